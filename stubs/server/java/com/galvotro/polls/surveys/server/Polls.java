// Part of the small replacement of the app's PHP backend: poll state (filled by the polls side of the server).
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Polls {
    final Store store;

    /** One poll question, or an opinion (type "opinun"). A survey is a chain of questions by prevId/nextId. */
    public static class Poll {
        public int id, userid, prevId, nextId;
        public String type = "poll", title = "", createdon, updatedon;
        public List<Option> options = new ArrayList<>();
        public boolean sent, closed, isworld, isarchive, isanonymous, isvisible = true, isCommentHide, isInvitationOnly,
                issponsored, iscash;
        /** 1 = vote counts visible to voters (the app's inverted name). */
        public int hidefromvoter = 1;
        public int categoryid, countryid, cashresponses, cashpaid, views, reports;
        public double cashper;
        /** voter id -> 0-based option index */
        public Map<Integer, Integer> votes = new LinkedHashMap<>();
        public Set<Integer> likes = new HashSet<>(), dislikes = new HashSet<>(), favs = new HashSet<>(),
                bookmarks = new HashSet<>();
        /** opinions: "" (text), image, video, audio, pdf, link; path relative to uploads/ (or the link) */
        public String fileType = "", filePath = "";
    }

    public static class Option {
        public int id, votes;
        public String title = "", filetype = "", filepath = "";
    }

    /** A poll in someone's inbox or sponsored inbox. */
    public static class Delivery {
        public int pollid;
        public String color;
        public boolean read;
    }

    public static class Comment {
        public int id, pollid, userid, responseId;
        public String comment = "", commenttype = "add", file = "", fileType = "", addedon;
        public Set<Integer> likes = new HashSet<>(), dislikes = new HashSet<>(), flags = new HashSet<>();
    }

    public final Map<Integer, Poll> polls = new LinkedHashMap<>();
    public final Map<Integer, Option> options = new HashMap<>();
    public final Map<Integer, List<Delivery>> inbox = new HashMap<>(), sponsored = new HashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private int nextPollId, nextOptionId, nextCommentId;

    public Polls(Store store) {
        this.store = store;
        reset();
    }

    public void reset() {
        polls.clear();
        options.clear();
        inbox.clear();
        sponsored.clear();
        comments.clear();
        nextPollId = 1;
        nextOptionId = 1;
        nextCommentId = 1;
    }

    // ---- state changes

    public Poll addPoll(int userid, String type) {
        Poll p = new Poll();
        p.id = nextPollId++;
        p.userid = userid;
        p.type = type;
        p.createdon = p.updatedon = Store.now();
        polls.put(p.id, p);
        return p;
    }

    public Option addOption(Poll p) {
        Option o = new Option();
        o.id = nextOptionId++;
        options.put(o.id, o);
        p.options.add(o);
        return o;
    }

    public Comment addComment(int pollid, int userid) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.pollid = pollid;
        c.userid = userid;
        c.addedon = Store.now();
        comments.put(c.id, c);
        return c;
    }

    /** Puts the poll in the user's inbox (or sponsored inbox) once; a repeated delivery moves it to the top, unread. */
    public void deliver(int userid, int pollid, boolean sponsoredInbox) {
        List<Delivery> list = (sponsoredInbox ? sponsored : inbox).computeIfAbsent(userid, k -> new ArrayList<>());
        list.removeIf(d -> d.pollid == pollid);
        Delivery d = new Delivery();
        d.pollid = pollid;
        d.color = sponsoredInbox ? "#FFF3E0" : "#E3F2FD";
        list.add(0, d);
    }

    public Delivery delivery(int userid, int pollid, boolean sponsoredInbox) {
        for (Delivery d : (sponsoredInbox ? sponsored : inbox).getOrDefault(userid, Collections.<Delivery>emptyList()))
            if (d.pollid == pollid) return d;
        return null;
    }

    /** The poll is in the user's inbox or sponsored inbox. */
    public boolean delivered(int userid, int pollid) {
        return delivery(userid, pollid, false) != null || delivery(userid, pollid, true) != null;
    }

    /** Removes the poll (for a survey every question), its options, comments and deliveries. */
    public void removePoll(Poll p) {
        for (Poll q : chain(p)) {
            polls.remove(q.id);
            for (Option o : q.options) options.remove(o.id);
            comments.values().removeIf(c -> c.pollid == q.id);
            for (List<Delivery> l : inbox.values()) l.removeIf(d -> d.pollid == q.id);
            for (List<Delivery> l : sponsored.values()) l.removeIf(d -> d.pollid == q.id);
        }
    }

    // ---- queries

    public Poll poll(int id) {
        return polls.get(id);
    }

    /** The first question of the survey the poll belongs to (the poll itself when it stands alone). */
    public Poll first(Poll p) {
        Set<Integer> seen = new HashSet<>();
        while (p.prevId != 0 && polls.containsKey(p.prevId) && seen.add(p.id)) p = polls.get(p.prevId);
        return p;
    }

    /** Every question of the poll's survey in order, starting from the first. */
    public List<Poll> chain(Poll p) {
        List<Poll> list = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Poll q = first(p); q != null && seen.add(q.id); q = q.nextId == 0 ? null : polls.get(q.nextId)) list.add(q);
        return list;
    }

    public int commentCount(int pollid) {
        int n = 0;
        for (Comment c : comments.values()) if (c.pollid == pollid) n++;
        return n;
    }

    /** Listed for everyone (world lists, world search): sent, world or archive, visible, not invitation-only. */
    public boolean isPublic(Poll p) {
        return p.sent && p.isvisible && !p.isInvitationOnly && (p.isworld || p.isarchive);
    }

    /** The viewer may see the poll: its creator, anyone it was delivered to, or everyone when public. */
    public boolean canSee(Poll p, User viewer) {
        Poll f = first(p);
        if (viewer != null && (f.userid == viewer.id || delivered(viewer.id, f.id))) return true;
        return "opinun".equals(f.type) || f.sent;
    }

    /** Anonymous polls hide their author from everyone but the creator. */
    public boolean hidesAuthor(Poll p, User viewer) {
        return p.isanonymous && (viewer == null || viewer.id != p.userid);
    }

    /** The common poll row "P" of every poll list; d = the viewer's inbox entry, if any. */
    public JsonObject row(Poll p, User viewer, Delivery d) {
        JsonObject o = new JsonObject();
        User u = store.user(p.userid);
        boolean anon = hidesAuthor(p, viewer);
        o.addProperty("pollid", p.id);
        o.addProperty("userid", anon ? 0 : p.userid);
        o.addProperty("profilepic", anon || u == null ? "profile/nopic.jpg" : u.profilepic);
        o.addProperty("username", anon ? "Anonymous" : u == null ? "" : u.username);
        o.addProperty("iscash", p.iscash);
        o.addProperty("iscashused", p.iscash && p.cashpaid >= p.cashresponses);
        o.addProperty("polltitle", p.title);
        o.addProperty("commentCount", commentCount(p.id));
        o.addProperty("likeCount", p.likes.size());
        o.addProperty("viewCount", p.views);
        o.addProperty("votecount", p.votes.size());
        o.addProperty("hidefromvoter", p.hidefromvoter);
        o.addProperty("updatedon", p.updatedon);
        JsonArray att = new JsonArray();
        for (Option op : p.options) {
            if (op.filetype.isEmpty()) continue;
            JsonObject a = new JsonObject();
            a.addProperty("filetype", op.filetype);
            a.addProperty("optionid", op.id);
            a.addProperty("filepath", op.filepath);
            att.add(a);
        }
        o.add("options", att.size() == 0 ? new JsonPrimitive(false) : att);
        o.addProperty("color", d == null ? "" : d.color);
        o.addProperty("is_read", d == null || d.read ? "1" : "0");
        return o;
    }

    /** The opinion row as OpinionListAdapter / OpinionDeeplinkingActivity read it. */
    public JsonObject opinionRow(Poll p, User viewer) {
        JsonObject o = new JsonObject();
        User u = store.user(p.userid);
        o.addProperty("pollid", p.id);
        o.addProperty("userid", p.userid);
        o.addProperty("username", u == null ? "" : u.username);
        o.addProperty("profilepic", u == null ? "profile/nopic.jpg" : u.profilepic);
        o.addProperty("polltitle", p.title);
        o.addProperty("file_type", p.fileType);
        o.addProperty("filePath", p.filePath);
        o.addProperty("commentCount", commentCount(p.id));
        o.addProperty("likeCount", p.likes.size());
        o.addProperty("dislikeCount", p.dislikes.size());
        o.addProperty("updatedon", p.updatedon);
        o.addProperty("is_bookmark", viewer != null && p.bookmarks.contains(viewer.id) ? 1 : 0);
        o.addProperty("isliked", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
        o.addProperty("isdisliked", viewer != null && p.dislikes.contains(viewer.id) ? 1 : 0);
        return o;
    }

    /** Newest first (by updatedon, then id). */
    public static final Comparator<Poll> NEWEST =
            Comparator.comparing((Poll p) -> p.updatedon).thenComparingInt(p -> p.id).reversed();

    /** The sent polls (first questions) of a user that the viewer may see, newest first. */
    public List<Poll> userPolls(int userid, User viewer) {
        boolean own = viewer != null && viewer.id == userid;
        List<Poll> list = new ArrayList<>();
        for (Poll p : polls.values()) {
            if (p.userid != userid || p.prevId != 0 || !p.sent || !"poll".equals(p.type)) continue;
            if (!own && (p.isanonymous || !(isPublic(p) || (viewer != null && delivered(viewer.id, p.id))))) continue;
            list.add(p);
        }
        list.sort(NEWEST);
        return list;
    }

    /** Sponsor / result filter on a user's profile (age from yearofbirth); null or empty values match everyone. */
    public boolean matchesFilter(User u, String minage, String maxage, String gender, String occupationid,
            String locationid) {
        int min = num(minage, -1), max = num(maxage, -1);
        if (min >= 0 || max >= 0) {
            if (u.yearofbirth <= 0) return false;
            int age = Year.now().getValue() - u.yearofbirth;
            if (min >= 0 && age < min) return false;
            if (max >= 0 && age > max) return false;
        }
        if (gender != null && !gender.isEmpty() && !gender.equalsIgnoreCase(u.gender)) return false;
        int occ = num(occupationid, 0);
        if (occ > 0 && u.occupationid != occ) return false;
        int loc = num(locationid, 0);
        if (loc > 0 && u.locationid != loc && store.countryOf(u.locationid) != loc) return false;
        return true;
    }

    public static int num(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int pages(int n, int size) {
        return Math.max(1, (n + size - 1) / size);
    }

    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Poll rows [P] of a 1-based page of 10 of the list, seen by viewer (with the viewer's inbox entry). */
    public JsonArray rows(List<Poll> list, User viewer, int page) {
        JsonArray a = new JsonArray();
        for (Poll p : page(list, page, 10))
            a.add(row(p, viewer, viewer == null ? null : delivery(viewer.id, p.id, false)));
        return a;
    }

    public int unreadInbox(int userid) {
        int n = 0;
        for (Delivery d : inbox.getOrDefault(userid, Collections.<Delivery>emptyList())) if (!d.read && polls.containsKey(d.pollid)) n++;
        return n;
    }
}
