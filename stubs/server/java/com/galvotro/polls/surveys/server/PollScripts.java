// Part of the small replacement of the app's PHP backend: poll scripts (create, send, lists, inbox, vote, results).
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Shapes of the poll screen's scripts (all GET; every answer also has "error" ("" = OK) and "auth" (false = unknown
 * authkey, then error "Session expired")). Option indexes are 0-based positions in "options".
 *
 * getpolldetail.php?pollid&authkey&isAddViewCount=0|1  (pollid may be any question of a survey)
 *   {"error":"","auth":true,"status":"true","data":{
 *     "pollid":<first question id>,"userid":<creator, 0 when anonymous>,"username":<"Anonymous" when anonymous>,
 *     "profilepic":"profile/nopic.jpg","polltitle":<first question title>,"updatedon":"yyyy-MM-dd HH:mm:ss",
 *     "isanonymous":0|1,"hidefromvoter":1 (1 = counts shown to voters, 0 = hidden),"isCommentHide":0|1,
 *     "closed":0|1,"isfav":0|1,"iscreator":0|1,"iscash":false,"iscashused":false,"viewCount":n,"commentCount":n,
 *     "likeCount":n,"votecount":n,"issurvey":0|1,"totalquestions":n,
 *     "questions":[{"pollid":id,"questionno":1,"polltitle":"..","closed":0|1,"totalvotes":n,
 *                   "optionindex":<the caller's vote, or -1>,
 *                   "options":[{"optionid":id,"optionindex":0,"optiontitle":"..","filetype":""|"image"|"video"|
 *                               "audio"|"pdf"|"link","filepath":"uploads/options/x.jpg" or the link,"votes":n}]}]}}
 *   Opens the poll: marks the caller's inbox / sponsored inbox entry read; isAddViewCount=1 counts one view.
 *   Unknown poll: status "false", error "Poll not found", data {}.
 * setvote.php?authkey&pollid=<question id>&optionindex=<0-based>
 *   {"error":"","auth":true,"status":"true","data":{"pollid":id,"optionindex":i,"totalvotes":n,
 *     "options":[{"optionid":id,"optionindex":0,"votes":n}]}}
 *   errors (status "false"): "You have already voted on this poll", "This poll is closed", "Invalid option",
 *   "Poll not found". A cash poll pays its cash per response to the voter of its first question (creator excepted).
 * advancestats.php?pollid=<question id>&authkey[&minage&maxage][&gender=Male|Female][&occupationid][&locationid]
 *   {"error":"","auth":true,"status":"true","data":{"pollid":id,"polltitle":"..","totalvotes":n,"male":n,
 *     "female":n,"options":[{"optionid":id,"optionindex":0,"optiontitle":"..","votes":n,"male":n,"female":n}]}}
 *   (counts of the voters whose profile matches: age from yearofbirth, location = city or its country)
 * closepoll.php?authkey&pollid  (creator only; closes every question of a survey)
 *   {"error":"","auth":true,"status":"true","data":{"pollid":id,"closed":1}}; others: status "false",
 *   error "Only the creator can close this poll".
 * addRemoveFav.php?authkey&pollid  (toggles)  {"error":"","auth":true,"status":"true","isfav":0|1,
 *   "data":{"pollid":id,"isfav":0|1}}
 * reportpoll.php?authkey&pollid[&comment_id]  {"error":"","auth":true,"status":"true","data":{"reports":n}}
 * getpolldetailnew.php?pollid=<first question>&authkey&pollidlast=<last id of the range>
 *   {"error":"","auth":true,"data":[{"pollid":id,"polltitle":"..","pollstatus":1,
 *     "results":[{"optionid":id,"optiontitle":"..","vote":n}]}]}  (questions of the survey with id <= pollidlast)
 */
public class PollScripts {

    public static void register(PollServer s) {
        Store st = s.store;
        s.register("createpoll.php", r -> savePoll(st, r, false));
        s.register("updatePoll.php", r -> savePoll(st, r, true));
        s.register("addpollmeta.php", r -> addPollMeta(st, r));
        s.register("sponsoredusercount.php", r -> sponsoredUserCount(st, r));
        s.register("listpolls.php", r -> listPolls(st, r));
        s.register("listinbox.php", r -> listInbox(st, r, false, null));
        s.register("listsponsoredinbox.php", r -> listInbox(st, r, true, null));
        s.register("searchListinbox.php", r -> listInbox(st, r, false, r.get("query", "")));
        s.register("searchListsponsoredinbox.php", r -> listInbox(st, r, true, r.get("query", "")));
        s.register("searchpolls.php", r -> searchPolls(st, r));
        s.register("deletepoll.php", r -> deletePoll(st, r));
        s.register("getoptionimage.php", r -> optionImage(st, r));
        s.register("getpolldetail.php", r -> pollDetail(st, r));
        s.register("setvote.php", r -> setVote(st, r));
        s.register("advancestats.php", r -> advanceStats(st, r));
        s.register("closepoll.php", r -> closePoll(st, r));
        s.register("addRemoveFav.php", r -> toggleFav(st, r));
        s.register("reportpoll.php", r -> reportPoll(st, r));
        s.register("getpolldetailnew.php", r -> exportData(st, r));
    }

    // ---- answers

    static JsonObject answer(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("auth", true);
        o.addProperty("status", error.isEmpty() ? "true" : "false");
        return o;
    }

    static JsonObject answer(String error, JsonElement data) {
        JsonObject o = answer(error);
        o.add("data", data);
        return o;
    }

    static JsonObject expired(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "Session expired");
        o.addProperty("auth", false);
        o.addProperty("status", "false");
        o.add("data", data);
        return o;
    }

    static User me(Store st, Req r) {
        return st.userByAuth(r.get("authkey"));
    }

    static boolean flag(Req r, String name) {
        return "1".equals(r.get(name, "").trim());
    }

    static List<String> commaList(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        for (String x : s.split(",")) if (!x.trim().isEmpty()) list.add(x.trim());
        return list;
    }

    static JsonObject paged(JsonArray rows, int totalPages) {
        JsonObject o = answer("", rows);
        o.addProperty("totalPages", totalPages);
        return o;
    }

    // ---- create / update (multipart: polltitle, options JSON text, file<N> parts, prevpollid, pollid)

    static JsonObject savePoll(Store st, Req r, boolean update) throws Exception {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        String title = r.get("polltitle", "").trim();
        if (title.isEmpty()) return answer("Please enter poll title to create poll", new JsonObject());
        JsonArray opts;
        try {
            opts = JsonParser.parseString(r.get("options", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return answer("Invalid options", new JsonObject());
        }
        if (opts.size() < 2) return answer("You must enter minimum two options for creating a poll", new JsonObject());
        for (JsonElement e : opts) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "optiontitle").trim().isEmpty())
                return answer("You must enter the options", new JsonObject());
        }
        Polls.Poll p;
        if (update) {
            p = ps.poll(Polls.num(r.get("pollid"), 0));
            if (p == null || p.userid != u.id || !"poll".equals(p.type)) return answer("Poll not found", new JsonObject());
        } else {
            String prev = r.get("prevpollid", "").trim();
            Polls.Poll before = null;
            if (!prev.isEmpty() && !prev.equals("null") && !prev.equals("0")) {
                before = ps.poll(Polls.num(prev, 0));
                if (before == null || before.userid != u.id || !"poll".equals(before.type))
                    return answer("Previous question not found", new JsonObject());
            }
            p = ps.addPoll(u.id, "poll");
            if (before != null) {
                Polls.Poll oldNext = before.nextId == 0 ? null : ps.poll(before.nextId);
                if (oldNext != null) oldNext.prevId = 0;
                before.nextId = p.id;
                p.prevId = before.id;
            }
        }
        p.title = title;
        p.updatedon = Store.now();
        List<Polls.Option> old = new ArrayList<>(p.options);
        p.options.clear();
        for (int i = 0; i < opts.size(); i++) {
            JsonObject j = opts.get(i).getAsJsonObject();
            Polls.Option o;
            if (i < old.size()) {
                o = old.get(i);
                p.options.add(o);
            } else {
                o = ps.addOption(p);
            }
            String type = str(j, "filetype").toLowerCase();
            o.title = str(j, "optiontitle");
            String file = r.upload("file" + (i + 1), "options");
            if (type.equals("link") && !str(j, "filepath").isEmpty()) {
                o.filetype = "link";
                o.filepath = str(j, "filepath");
            } else if (file != null) {
                o.filetype = type.isEmpty() || type.equals("link") ? "image" : type;
                o.filepath = file;
            } else if (!type.isEmpty() && type.equals(o.filetype) && !o.filepath.isEmpty()) {
                // an update that does not send the file again keeps the stored one
            } else {
                o.filetype = "";
                o.filepath = "";
            }
        }
        for (int i = opts.size(); i < old.size(); i++) ps.options.remove(old.get(i).id);
        JsonObject data = new JsonObject();
        data.addProperty("pollid", p.id);
        return answer("", data);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- send (audience, flags, sponsor, cash)

    static JsonObject addPollMeta(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll given = ps.poll(Polls.num(r.get("pollid"), 0));
        if (given == null || given.userid != u.id || !"poll".equals(given.type)) return answer("Poll not found");
        Polls.Poll p = ps.first(given);

        // who receives it
        Set<Integer> receivers = new LinkedHashSet<>();
        for (String id : commaList(r.get("friendid"))) {
            int f = Polls.num(id, 0);
            if (st.user(f) != null && st.areFriends(u.id, f)) receivers.add(f);
        }
        for (String name : commaList(r.get("directuser"))) {
            User d = st.userByName(name);
            if (d == null) return answer("No user named " + name);
            receivers.add(d.id);
        }
        for (String id : commaList(r.get("groupid"))) {
            Group g = st.group(Polls.num(id, 0));
            if (g == null || g.ownerid != u.id) return answer("Group not found");
            receivers.addAll(g.members);
        }
        receivers.remove(u.id);
        boolean world = flag(r, "isworld"), archive = flag(r, "isarchive");
        boolean sponsoredPoll = flag(r, "issponsored"), invitation = flag(r, "isInvitationOnly");
        if (commaList(r.get("friendid")).isEmpty() && commaList(r.get("directuser")).isEmpty()
                && commaList(r.get("groupid")).isEmpty() && !world && !archive && !sponsoredPoll && !invitation)
            return answer("Please select where you want your poll sent.");

        int category = Polls.num(r.get("categoryid"), 0);
        if (archive && category <= 0) return answer("Please choose an archive category");

        // sponsoring: 10 poll points per requested response, from the sender's balance
        int responses = 0, cost = 0;
        List<User> sponsoredTo = new ArrayList<>();
        if (sponsoredPoll) {
            responses = Polls.num(r.get("responserequested"), 0);
            if (responses <= 0) return answer("Enter the number of responses requested.");
            cost = responses * 10;
            if (u.pollpoints < cost)
                return answer("You do not have enough poll points: " + cost + " needed, " + u.pollpoints + " left");
            for (User x : st.users())
                if (x.id != u.id && ps.matchesFilter(x, r.get("minage"), r.get("maxage"), r.get("gender"),
                        r.get("occupationid"), r.get("locationid"))) sponsoredTo.add(x);
        }
        boolean cash = !r.get("paypalkey", "").isEmpty() && r.get("cashpoints") != null;
        double cashper = 0;
        int cashresponses = 0;
        if (cash) {
            try {
                cashper = Double.parseDouble(r.get("cashpoints").trim());
            } catch (NumberFormatException e) {
                return answer("Invalid cash offer");
            }
            cashresponses = Polls.num(r.get("cashresponses"), 0);
        }

        String now = Store.now();
        for (Polls.Poll q : ps.chain(p)) {
            q.sent = true;
            q.updatedon = now;
            q.isworld = world || q.isworld;
            q.isarchive = archive || q.isarchive;
            if (archive) {
                q.categoryid = category;
                q.countryid = category == 2 ? Polls.num(r.get("countryid"), 0) : 0;
            }
            q.isanonymous = flag(r, "isanonymous");
            q.isvisible = !"0".equals(r.get("isvisible", "1").trim());
            q.hidefromvoter = "0".equals(r.get("hidefromvoter", "1").trim()) ? 0 : 1;
            q.isCommentHide = flag(r, "isCommentHide");
            q.isInvitationOnly = invitation;
            q.issponsored = sponsoredPoll || q.issponsored;
            if (cash) {
                q.iscash = true;
                q.cashper = cashper;
                q.cashresponses = cashresponses;
            }
        }
        for (int id : receivers) ps.deliver(id, p.id, false);
        if (sponsoredPoll) {
            u.pollpoints -= cost;
            u.pointlog.add(new String[] {now, "Sponsored poll (" + responses + " responses): -" + cost + " poll points"});
            for (User x : sponsoredTo) ps.deliver(x.id, p.id, true);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pollid", p.id);
        data.addProperty("delivered", receivers.size());
        data.addProperty("sponsored", sponsoredTo.size());
        return answer("", data);
    }

    // sponsoredusercount.php?authkey[&minage&maxage][&gender][&occupationid][&locationid] -> "data": n, the accounts
    // (the caller excepted) a sponsored poll sent with this filter reaches
    static JsonObject sponsoredUserCount(Store st, Req r) {
        User u = me(st, r);
        if (u == null) return expired(new JsonPrimitive(0));
        int n = 0;
        for (User x : st.users())
            if (x.id != u.id && st.polls.matchesFilter(x, r.get("minage"), r.get("maxage"), r.get("gender"),
                    r.get("occupationid"), r.get("locationid"))) n++;
        return answer("", new JsonPrimitive(n));
    }

    // ---- lists

    static JsonObject listPolls(Store st, Req r) {
        Polls ps = st.polls;
        String key = r.get("authkey", "0");
        User u = me(st, r);
        if (u == null && !key.isEmpty() && !key.equals("0")) return expired(new JsonArray());
        String type = r.get("type", "all");
        List<Polls.Poll> list = new ArrayList<>();
        if (type.equals("opinun")) {
            for (Polls.Poll p : ps.polls.values()) if ("opinun".equals(p.type)) list.add(p);
            return CommentScripts.opinionPage(st, r, u, list);
        }
        int category = Polls.num(r.get("categoryid"), 0), country = Polls.num(r.get("countryid"), 0);
        for (Polls.Poll p : ps.polls.values()) {
            if (!"poll".equals(p.type) || p.prevId != 0) continue;
            if (category == 23) { // Favourites: the polls the caller marked with addRemoveFav.php
                if (u != null && p.favs.contains(u.id)) list.add(p);
                continue;
            }
            if (!ps.isPublic(p)) continue;
            if (type.equals("all") || type.equals("hot") || type.equals("random")) {
                list.add(p);
            } else if (type.equals("news")) {
                // the news tab is local to the app
            } else if (p.isarchive && (category <= 0 || p.categoryid == category)
                    && (category != 2 || country <= 0 || p.countryid == country)) {
                list.add(p); // "archived" and the category types
            }
        }
        list.sort(Polls.NEWEST);
        if (type.equals("hot")) list.sort(Comparator.comparingInt((Polls.Poll p) -> p.votes.size() + ps.commentCount(p.id))
                .reversed().thenComparing(Polls.NEWEST));
        if (type.equals("random")) Collections.shuffle(list);
        return paged(ps.rows(list, u, Polls.num(r.get("page"), 1)), Polls.pages(list.size(), 10));
    }

    static boolean matches(Polls.Poll p, String query) {
        return query == null || p.title.toLowerCase().contains(query.trim().toLowerCase());
    }

    static JsonObject listInbox(Store st, Req r, boolean sponsoredInbox, String query) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonArray());
        List<Polls.Delivery> list = new ArrayList<>();
        for (Polls.Delivery d : (sponsoredInbox ? ps.sponsored : ps.inbox).getOrDefault(u.id, Collections.<Polls.Delivery>emptyList())) {
            Polls.Poll p = ps.poll(d.pollid);
            if (p != null && matches(p, query)) list.add(d);
        }
        JsonArray rows = new JsonArray();
        for (Polls.Delivery d : Polls.page(list, Polls.num(r.get("page"), 1), 10)) rows.add(ps.row(ps.poll(d.pollid), u, d));
        return paged(rows, Polls.pages(list.size(), 10));
    }

    static JsonObject searchPolls(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonArray());
        String userid = r.get("userid", "").trim();
        String query = r.get("query", "");
        List<Polls.Poll> list = new ArrayList<>();
        if (userid.isEmpty()) {
            for (Polls.Poll p : ps.polls.values())
                if ("poll".equals(p.type) && p.prevId == 0 && ps.isPublic(p) && matches(p, query)) list.add(p);
            list.sort(Polls.NEWEST);
        } else {
            for (Polls.Poll p : ps.userPolls(Polls.num(userid, 0), u)) if (matches(p, query)) list.add(p);
        }
        return paged(ps.rows(list, u, Polls.num(r.get("page"), 1)), Polls.pages(list.size(), 10));
    }

    static JsonObject deletePoll(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        int id = Polls.num(r.get("pollid"), 0);
        String type = r.get("type", "");
        if (type.equals("inbox") || type.equals("sponsoredInbox")) {
            List<Polls.Delivery> l = (type.equals("inbox") ? ps.inbox : ps.sponsored).getOrDefault(u.id, new ArrayList<>());
            if (!l.removeIf(d -> d.pollid == id)) return answer("Poll not found");
            return answer("");
        }
        if (type.equals("mypoll")) {
            Polls.Poll p = ps.poll(id);
            if (p == null) return answer("Poll not found");
            if (p.userid != u.id) return answer("You can only delete your own poll");
            ps.removePoll(p);
            return answer("");
        }
        return answer("Unknown type");
    }

    static JsonObject optionImage(Store st, Req r) {
        Polls.Option o = st.polls.options.get(Polls.num(r.get("optionid"), 0));
        if (o == null || o.filetype.isEmpty()) return answer("Attachment not found", new JsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("filetype", o.filetype);
        data.addProperty("filepath", o.filepath);
        data.addProperty("optionid", o.id);
        return answer("", data);
    }

    // ---- the poll screen

    static JsonObject pollDetail(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll given = ps.poll(Polls.num(r.get("pollid"), 0));
        if (given == null || !"poll".equals(given.type) || !ps.canSee(given, u)) return answer("Poll not found", new JsonObject());
        Polls.Poll p = ps.first(given);
        if ("1".equals(r.get("isAddViewCount", "0").trim())) p.views++;
        for (boolean sp : new boolean[] {false, true}) {
            Polls.Delivery d = ps.delivery(u.id, p.id, sp);
            if (d != null) d.read = true;
        }
        JsonObject row = ps.row(p, u, null);
        JsonObject data = new JsonObject();
        for (String k : new String[] {"pollid", "userid", "username", "profilepic", "polltitle", "updatedon"})
            data.add(k, row.get(k));
        data.addProperty("isanonymous", p.isanonymous ? 1 : 0);
        data.addProperty("hidefromvoter", p.hidefromvoter);
        data.addProperty("isCommentHide", p.isCommentHide ? 1 : 0);
        data.addProperty("closed", p.closed ? 1 : 0);
        data.addProperty("isfav", p.favs.contains(u.id) ? 1 : 0);
        data.addProperty("iscreator", p.userid == u.id ? 1 : 0);
        for (String k : new String[] {"iscash", "iscashused", "viewCount", "commentCount", "likeCount", "votecount"})
            data.add(k, row.get(k));
        List<Polls.Poll> chain = ps.chain(p);
        data.addProperty("issurvey", chain.size() > 1 ? 1 : 0);
        data.addProperty("totalquestions", chain.size());
        JsonArray questions = new JsonArray();
        int n = 1;
        for (Polls.Poll q : chain) {
            JsonObject qo = new JsonObject();
            qo.addProperty("pollid", q.id);
            qo.addProperty("questionno", n++);
            qo.addProperty("polltitle", q.title);
            qo.addProperty("closed", q.closed ? 1 : 0);
            qo.addProperty("totalvotes", q.votes.size());
            qo.addProperty("optionindex", q.votes.getOrDefault(u.id, -1));
            JsonArray oa = new JsonArray();
            for (int i = 0; i < q.options.size(); i++) {
                Polls.Option o = q.options.get(i);
                JsonObject oo = new JsonObject();
                oo.addProperty("optionid", o.id);
                oo.addProperty("optionindex", i);
                oo.addProperty("optiontitle", o.title);
                oo.addProperty("filetype", o.filetype);
                oo.addProperty("filepath", o.filepath);
                oo.addProperty("votes", o.votes);
                oa.add(oo);
            }
            qo.add("options", oa);
            questions.add(qo);
        }
        data.add("questions", questions);
        return answer("", data);
    }

    static JsonArray counts(Polls.Poll q) {
        JsonArray oa = new JsonArray();
        for (int i = 0; i < q.options.size(); i++) {
            JsonObject oo = new JsonObject();
            oo.addProperty("optionid", q.options.get(i).id);
            oo.addProperty("optionindex", i);
            oo.addProperty("votes", q.options.get(i).votes);
            oa.add(oo);
        }
        return oa;
    }

    static JsonObject setVote(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll q = ps.poll(Polls.num(r.get("pollid"), 0));
        if (q == null || !"poll".equals(q.type) || !ps.canSee(q, u)) return answer("Poll not found", new JsonObject());
        if (q.closed) return answer("This poll is closed", new JsonObject());
        if (q.votes.containsKey(u.id)) return answer("You have already voted on this poll", new JsonObject());
        int index = Polls.num(r.get("optionindex"), -1);
        if (index < 0 || index >= q.options.size()) return answer("Invalid option", new JsonObject());
        q.votes.put(u.id, index);
        q.options.get(index).votes++;
        if (q.iscash && q.prevId == 0 && u.id != q.userid && q.cashpaid < q.cashresponses) {
            q.cashpaid++;
            u.cashpoints += q.cashper;
            u.cashlog.add(new String[] {Store.now(), "Answered \"" + q.title + "\": +" + q.cashper});
        }
        JsonObject data = new JsonObject();
        data.addProperty("pollid", q.id);
        data.addProperty("optionindex", index);
        data.addProperty("totalvotes", q.votes.size());
        data.add("options", counts(q));
        return answer("", data);
    }

    static JsonObject advanceStats(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll q = ps.poll(Polls.num(r.get("pollid"), 0));
        if (q == null || !"poll".equals(q.type) || !ps.canSee(q, u)) return answer("Poll not found", new JsonObject());
        int n = q.options.size();
        int[] votes = new int[n], male = new int[n], female = new int[n];
        boolean filtered = r.get("minage") != null || r.get("maxage") != null || r.get("gender") != null
                || r.get("occupationid") != null || r.get("locationid") != null;
        for (Map.Entry<Integer, Integer> e : q.votes.entrySet()) {
            User v = st.user(e.getKey());
            int i = e.getValue();
            if (i < 0 || i >= n) continue;
            if (v == null) {
                if (!filtered) votes[i]++;
                continue;
            }
            if (!ps.matchesFilter(v, r.get("minage"), r.get("maxage"), r.get("gender"), r.get("occupationid"),
                    r.get("locationid"))) continue;
            votes[i]++;
            if ("Male".equalsIgnoreCase(v.gender)) male[i]++;
            if ("Female".equalsIgnoreCase(v.gender)) female[i]++;
        }
        JsonArray oa = new JsonArray();
        int total = 0, tm = 0, tf = 0;
        for (int i = 0; i < n; i++) {
            JsonObject oo = new JsonObject();
            oo.addProperty("optionid", q.options.get(i).id);
            oo.addProperty("optionindex", i);
            oo.addProperty("optiontitle", q.options.get(i).title);
            oo.addProperty("votes", votes[i]);
            oo.addProperty("male", male[i]);
            oo.addProperty("female", female[i]);
            oa.add(oo);
            total += votes[i];
            tm += male[i];
            tf += female[i];
        }
        JsonObject data = new JsonObject();
        data.addProperty("pollid", q.id);
        data.addProperty("polltitle", q.title);
        data.addProperty("totalvotes", total);
        data.addProperty("male", tm);
        data.addProperty("female", tf);
        data.add("options", oa);
        return answer("", data);
    }

    static JsonObject closePoll(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
        if (p == null) return answer("Poll not found", new JsonObject());
        if (p.userid != u.id) return answer("Only the creator can close this poll", new JsonObject());
        for (Polls.Poll q : ps.chain(p)) q.closed = true;
        JsonObject data = new JsonObject();
        data.addProperty("pollid", ps.first(p).id);
        data.addProperty("closed", 1);
        return answer("", data);
    }

    static JsonObject toggleFav(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
        if (p == null || !ps.canSee(p, u)) return answer("Poll not found", new JsonObject());
        p = ps.first(p);
        if (!p.favs.remove(u.id)) p.favs.add(u.id);
        int fav = p.favs.contains(u.id) ? 1 : 0;
        JsonObject data = new JsonObject();
        data.addProperty("pollid", p.id);
        data.addProperty("isfav", fav);
        JsonObject o = answer("", data);
        o.addProperty("isfav", fav);
        return o;
    }

    static JsonObject reportPoll(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonObject());
        JsonObject data = new JsonObject();
        String cid = r.get("comment_id", "").trim();
        if (!cid.isEmpty()) {
            Polls.Comment c = ps.comments.get(Polls.num(cid, 0));
            if (c == null) return answer("Comment not found", new JsonObject());
            c.flags.add(u.id);
            data.addProperty("reports", c.flags.size());
        } else {
            Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
            if (p == null) return answer("Poll not found", new JsonObject());
            p = ps.first(p);
            data.addProperty("reports", ++p.reports);
        }
        return answer("", data);
    }

    static JsonObject exportData(Store st, Req r) {
        Polls ps = st.polls;
        User u = me(st, r);
        if (u == null) return expired(new JsonArray());
        Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
        if (p == null || !"poll".equals(p.type) || !ps.canSee(p, u)) return answer("Poll not found", new JsonArray());
        int last = Polls.num(r.get("pollidlast"), Integer.MAX_VALUE);
        JsonArray data = new JsonArray();
        for (Polls.Poll q : ps.chain(p)) {
            if (q.id < p.id || q.id > last) continue;
            JsonObject qo = new JsonObject();
            qo.addProperty("pollid", q.id);
            qo.addProperty("polltitle", q.title);
            qo.addProperty("pollstatus", 1);
            JsonArray results = new JsonArray();
            for (Polls.Option o : q.options) {
                JsonObject ro = new JsonObject();
                ro.addProperty("optionid", o.id);
                ro.addProperty("optiontitle", o.title);
                ro.addProperty("vote", o.votes);
                results.add(ro);
            }
            qo.add("results", results);
            data.add(qo);
        }
        return answer("", data);
    }
}
