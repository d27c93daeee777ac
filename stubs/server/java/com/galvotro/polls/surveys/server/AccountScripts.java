// Part of the small replacement of the app's PHP backend: account, profile, lookup, friend, group and points scripts.
package com.galvotro.polls.surveys.server;

import static com.galvotro.polls.surveys.server.PollScripts.answer;
import static com.galvotro.polls.surveys.server.PollScripts.expired;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Each script is a lambda registered on the server under a PHP file name. Scripts that act for a
 * signed-in user first look the caller up by the authkey parameter. When no user matches, they
 * return expired with an empty object or array of the same shape as their normal answer.
 */
public class AccountScripts {

    /**
     * One Store is captured by the scripts, so users, friendships, groups and balances changed by
     * one script are what the next one reads.
     */
    public static void register(PollServer s) {
        Store st = s.store;

        // ---- accounts

        s.register("signup.php", req -> {
            // The name is trimmed before the uniqueness check, but the password is stored as sent.
            // A password with surrounding spaces must be sent the same way to auth.php.
            String username = req.get("username", "").trim();
            String password = req.get("password", "");
            if (username.isEmpty() || password.isEmpty()) return answer("Username and password are required", new JsonObject());
            // The check runs before addUser, so a refused signup creates no account.
            if (st.userByName(username) != null) return answer("Username already exists", new JsonObject());
            User u = st.addUser(username, password);
            // Category is lower-cased and defaults to personal. Gender and year of birth are only
            // taken for personal accounts, so other categories leave them unset by this call.
            u.category = req.get("usercategory", "personal").toLowerCase();
            if (u.category.equals("personal")) {
                u.gender = req.get("gender", "");
                u.yearofbirth = num(req.get("yearofbirth"));
            }
            u.occupationid = num(req.get("occupationid"));
            u.locationid = num(req.get("locationid"));
            u.token = req.get("token", "");
            u.primaryid = req.get("primaryid", "");
            u.source = req.get("source", "");
            String pic = req.upload("profilepic", "profile");
            // A null from upload, when no picture was sent, leaves profilepic as addUser made it.
            if (pic != null) u.profilepic = pic;
            // Signup gets the short session answer: id, name, membership and authkey, without the
            // profile fields auth.php adds.
            return session(st, u, false);
        });

        s.register("auth.php", req -> {
            User u = st.userByName(req.get("username", ""));
            // A missing password parameter never matches, since equals(null) is false.
            if (u == null || !u.password.equals(req.get("password"))) return answer("Invalid username or password", new JsonObject());
            // Each login stores a fresh authkey. token and primaryid below change only when sent,
            // whereas signup sets them to empty when absent.
            u.authkey = Store.newAuthkey();
            if (req.get("token") != null) u.token = req.get("token");
            if (req.get("primaryid") != null) u.primaryid = req.get("primaryid");
            return session(st, u, true);
        });

        s.register("forgotpassword.php", req -> {
            String email = req.get("email", "").trim();
            for (User u : st.users()) {
                // This only reports whether some account has this address, ignoring case. No mail
                // is sent, and an empty address never matches, even accounts with no e-mail.
                if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return answer("");
            }
            return answer("No account found for this email address");
        });

        s.register("returnusername.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            JsonObject o = ok();
            // Unlike the other user scripts, an unknown key does not go through expired. auth is
            // false and status reads Invalid, while error stays empty from ok().
            o.addProperty("auth", me != null);
            o.addProperty("status", me == null ? "Invalid" : me.username);
            return o;
        });

        s.register("deleteprofile.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            JsonObject o = ok();
            // Deleting needs the password again. A wrong one is reported in status, not in error,
            // which stays empty.
            if (me.password.equals(req.get("password"))) {
                st.removeUser(me.id);
                o.addProperty("status", "true");
            } else {
                o.addProperty("status", "Password incorrect");
            }
            return o;
        });

        // ---- profiles

        s.register("getprofile.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) {
                // Both failure answers still carry totalPages 0, so the reply keeps its paged
                // shape.
                JsonObject o = expired(new JsonObject());
                o.addProperty("totalPages", 0);
                return o;
            }
            String id = req.get("userid", "").trim();
            // With no userid the caller's own profile is shown. A userid that matches no user
            // gives User not found.
            User u = id.isEmpty() ? me : st.user(num(id));
            if (u == null) {
                JsonObject o = answer("User not found", new JsonObject());
                o.addProperty("totalPages", 0);
                return o;
            }
            // Missing or non-numeric page reads as 0 through num and becomes page 1.
            int page = Math.max(1, num(req.get("page")));
            // The viewer is passed along, so the listed polls may depend on who asks. totalRecords
            // and totalPages count this same list.
            List<Polls.Poll> polls = st.polls.userPolls(u.id, me);
            JsonObject data = new JsonObject();
            data.addProperty("username", u.username);
            data.addProperty("userid", u.id);
            data.addProperty("profilepic", u.profilepic);
            data.addProperty("isfriend", st.areFriends(me.id, u.id) ? 1 : 0);
            data.add("polls", st.polls.rows(polls, me, page));
            JsonObject o = answer("");
            o.addProperty("totalPages", Polls.pages(polls.size(), 10));
            // totalFriends counts the profile owner's friends, not the caller's.
            o.addProperty("totalFriends", st.friendsOf(u.id).size());
            o.addProperty("totalRecords", polls.size());
            o.add("data", data);
            return o;
        });

        s.register("editprofile.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            // A POST edits the account. Any other method sets email, paypal or ispublic when at
            // least one is given, and otherwise reads the profile back.
            if (req.method.equalsIgnoreCase("POST")) return editProfile(st, me, req);
            if (req.get("email") != null || req.get("paypal") != null || req.get("ispublic") != null) {
                if (req.get("email") != null) me.email = req.get("email").trim();
                if (req.get("paypal") != null) me.paypal = req.get("paypal").trim();
                // Only the exact value 1 makes the profile public; any other sent value makes it
                // private.
                if (req.get("ispublic") != null) me.ispublic = req.get("ispublic").trim().equals("1");
                return answer("", new JsonObject());
            }
            JsonObject data = new JsonObject();
            data.addProperty("username", me.username);
            data.addProperty("usercategory", me.category);
            data.addProperty("gender", me.gender);
            data.addProperty("yearofbirth", me.yearofbirth);
            data.addProperty("occupationid", me.occupationid);
            data.addProperty("occupation", st.occupationName(me.occupationid));
            data.addProperty("locationid", me.locationid);
            data.addProperty("location", st.locationName(me.locationid));
            data.addProperty("profilepic", me.profilepic);
            return answer("", data);
        });

        // ---- lookups

        s.register("list_locations.php", req -> {
            // With no locationid the countries are listed. With one, the cities of the matching
            // country are listed. A non-numeric value reads as 0 through num, and an id matching
            // no country gives an empty list.
            String country = req.get("locationid", "").trim();
            JsonArray list = new JsonArray();
            for (JsonElement c : st.lookups.getAsJsonArray("countries")) {
                JsonObject co = c.getAsJsonObject();
                if (country.isEmpty()) {
                    list.add(lookupRow(co, "location", "locationid"));
                } else if (co.get("locationid").getAsInt() == num(country)) {
                    for (JsonElement city : co.getAsJsonArray("cities"))
                        list.add(lookupRow(city.getAsJsonObject(), "location", "locationid"));
                }
            }
            return answer("", list);
        });

        // deepCopy keeps the reply from sharing the stored lookup arrays, so changing an answer
        // cannot alter the lookups.
        s.register("list_occupations.php", req -> answer("", st.lookups.getAsJsonArray("occupations").deepCopy()));
        s.register("list_businesses.php", req -> answer("", st.lookups.getAsJsonArray("businesses").deepCopy()));
        s.register("list_categories.php", req -> answer("", st.lookups.getAsJsonArray("categories").deepCopy()));

        // ---- friends

        s.register("searchusers.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            // This is a case-insensitive substring match, so an empty query lists every user
            // except the caller.
            String q = req.get("username", "").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (User u : st.users()) {
                if (u.id == me.id || !u.username.toLowerCase().contains(q)) continue;
                JsonObject row = userRow(u);
                // isfriend is a string here, while getprofile.php sends it as a number.
                row.addProperty("isfriend", st.areFriends(me.id, u.id) ? "1" : "0");
                list.add(row);
            }
            return answer("", list);
        });

        s.register("sendfriendrequest.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            User u = st.user(num(req.get("friendid")));
            if (u == null) return answer("User not found", new JsonObject());
            if (u.id == me.id) return answer("You cannot send a friend request to yourself", new JsonObject());
            if (st.areFriends(me.id, u.id)) return answer("You are already friends", new JsonObject());
            // Only a request in the caller's direction counts as a duplicate. One from the other
            // user falls through to the next step and makes them friends.
            if (st.hasRequest(me.id, u.id)) return answer("Friend request already sent", new JsonObject());
            // A request the other user already sent to me is answered by this one: both are friends.
            if (st.hasRequest(u.id, me.id)) st.befriend(me.id, u.id);
            else st.addRequest(me.id, u.id);
            return answer("", new JsonObject());
        });

        s.register("approvefriendrequest.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            int from = num(req.get("friendid"));
            // Only the recipient can approve: the request must run from friendid to the caller.
            if (!st.hasRequest(from, me.id)) return answer("No friend request from this user", new JsonObject());
            st.befriend(from, me.id);
            return answer("", new JsonObject());
        });

        s.register("removefriend.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            int other = num(req.get("friendid"));
            // This also cancels or declines. A pending request in either direction is dropped
            // first and counts as success; the short-circuit drops at most one. Only when there is
            // no request is a friendship removed.
            if (st.dropRequest(other, me.id) || st.dropRequest(me.id, other)) return answer("", new JsonObject());
            if (!st.areFriends(me.id, other)) return answer("You are not friends", new JsonObject());
            st.unfriend(me.id, other);
            return answer("", new JsonObject());
        });

        s.register("listfriends.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            // type=pending lists the users who asked the caller; any other type lists the caller's
            // friends.
            List<Integer> ids = "pending".equals(req.get("type")) ? st.requestsTo(me.id) : st.friendsOf(me.id);
            return answer("", userRows(st, ids));
        });

        s.register("getunreadcount.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            JsonObject data = new JsonObject();
            // Both counts are sent as strings.
            data.addProperty("friends", String.valueOf(st.requestsTo(me.id).size()));
            data.addProperty("inbox", String.valueOf(st.polls.unreadInbox(me.id)));
            return answer("", data);
        });

        s.register("invitefriends.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            int n = 0;
            // Addresses are split on runs of commas, semicolons or whitespace, so "a@x, b@y;c@z"
            // gives 3. A leading separator gives an empty first part, which is skipped. Duplicates
            // are counted, formats are not checked, and no mail is sent.
            for (String e : req.get("emails", "").split("[,;\\s]+")) {
                if (e.isEmpty()) continue;
                me.invited.add(e);
                n++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("invited", n);
            return answer("", data);
        });

        // ---- groups

        s.register("creategroup.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            String name = req.get("groupname", "").trim();
            // The name is trimmed, and a duplicate group name is not refused.
            if (name.isEmpty()) return answer("Group name is required", new JsonObject());
            Group g = st.addGroup(me.id, name);
            JsonObject data = new JsonObject();
            data.addProperty("groupid", g.id);
            data.addProperty("groupname", g.name);
            return answer("", data);
        });

        s.register("listgroups.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            JsonArray list = new JsonArray();
            for (Group g : st.groupsOf(me.id)) {
                JsonObject row = new JsonObject();
                row.addProperty("groupid", g.id);
                row.addProperty("groupname", g.name);
                // usercount is the member count sent as a string.
                row.addProperty("usercount", String.valueOf(g.members.size()));
                list.add(row);
            }
            return answer("", list);
        });

        s.register("deletegroup.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            Group g = st.group(num(req.get("groupid")));
            // Only the owner may use a group, so another user's group answers as if it did not
            // exist. The group scripts below do the same.
            if (g == null || g.ownerid != me.id) return answer("Group not found", new JsonObject());
            st.removeGroup(g.id);
            return answer("", new JsonObject());
        });

        s.register("listgroupfriends.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            Group g = st.group(num(req.get("groupid")));
            if (g == null || g.ownerid != me.id) return answer("Group not found", new JsonArray());
            return answer("", userRows(st, new ArrayList<>(g.members)));
        });

        s.register("addfriendstogroup.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            Group g = st.group(num(req.get("groupid")));
            if (g == null || g.ownerid != me.id) return answer("Group not found", new JsonArray());
            List<Integer> added = new ArrayList<>();
            // users is a comma list, and parts that read as 0 or less are dropped. Only the
            // caller's friends are added, and only new members are returned: users=3,x,5 with 5
            // already a member returns just 3, if 3 is a friend.
            for (int id : ids(req.get("users"))) {
                if (st.areFriends(me.id, id) && g.members.add(id)) added.add(id);
            }
            return answer("", userRows(st, added));
        });

        s.register("deletefriendfromgroup.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonArray());
            Group g = st.group(num(req.get("groupid")));
            if (g == null || g.ownerid != me.id) return answer("Group not found", new JsonArray());
            // friendid may also be a comma list. The answer lists the members left afterwards.
            for (int id : ids(req.get("friendid"))) g.members.remove(id);
            return answer("", userRows(st, new ArrayList<>(g.members)));
        });

        // ---- points and cash

        s.register("getuserpoints.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            // type=cash gives the cash balance and cash log; any other type gives poll points and
            // the point log.
            boolean cash = "cash".equals(req.get("type"));
            JsonObject data = new JsonObject();
            if (cash) data.addProperty("points", money(me.cashpoints));
            else data.addProperty("points", me.pollpoints);
            data.add("log", logRows(cash ? me.cashlog : me.pointlog));
            return answer("", data);
        });

        s.register("withdrawcash.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            JsonObject data = new JsonObject();
            data.addProperty("cashpoints", money(me.cashpoints));
            // At least 5 is needed, so a balance of 4.5 is refused. data still carries the balance
            // in every failure answer.
            if (me.cashpoints < 5) return answer("You need at least 5 € to withdraw", data);
            if (me.paypal.isEmpty()) return answer("Please add your PayPal e-mail address in Settings first", data);
            // The log entry is written before zeroing so it records the amount. Nothing here moves
            // money; the balance is only recorded and cleared.
            me.cashlog.add(new String[] {Store.now(), "Withdrawn " + money(me.cashpoints) + " € to " + me.paypal});
            me.cashpoints = 0;
            data.addProperty("cashpoints", money(me.cashpoints));
            return answer("", data);
        });

        // No push service here: the call is answered and nothing is sent.
        s.register("sendUserPushNotification.php", req -> {
            User me = st.userByAuth(req.get("authkey"));
            if (me == null) return expired(new JsonObject());
            JsonObject o = ok();
            o.add("data", new JsonObject());
            return o;
        });

        // Payments answer unpaid: no payment intent, no charge.
        Script unpaid = req -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", "");
            o.addProperty("error", "Payments are not available");
            return o;
        };
        s.register("new-stripe.php", unpaid);
        s.register("stripe-request.php", unpaid);
        // No payment or purchase receipt can be verified here: nothing is credited, the membership stays.
        Script unpaidForUser = req -> st.userByAuth(req.get("authkey")) == null
                ? expired(new JsonObject()) : answer("Payments are not available", new JsonObject());
        // The key is checked first, so an unknown one still answers as expired rather than as
        // unpaid.
        s.register("buypollpoints.php", unpaidForUser);
        s.register("upgrade.php", unpaidForUser);
    }

    private static JsonObject editProfile(Store st, User me, Req req) throws Exception {
        // Both refusals happen before any field changes, so a refused edit changes nothing.
        // Keeping one's own name passes, since only another user's match is refused.
        String username = req.get("username", "").trim();
        if (!username.isEmpty()) {
            User other = st.userByName(username);
            if (other != null && other.id != me.id) return answer("Username already exists", new JsonObject());
        }
        String newpassword = req.get("newpassword", "");
        // A new password needs the old one; without newpassword, oldpassword is ignored.
        if (!newpassword.isEmpty() && !me.password.equals(req.get("oldpassword")))
            return answer("Old password is incorrect", new JsonObject());
        if (!username.isEmpty()) me.username = username;
        if (!newpassword.isEmpty()) me.password = newpassword;
        if (!req.get("category", "").isEmpty()) me.category = req.get("category").toLowerCase();
        // gender is set whenever sent, even empty, while the other fields change only for a
        // non-empty value.
        if (req.get("gender") != null) me.gender = req.get("gender");
        if (!req.get("yearofbirth", "").isEmpty()) me.yearofbirth = num(req.get("yearofbirth"));
        if (!req.get("occupationid", "").isEmpty()) me.occupationid = num(req.get("occupationid"));
        if (!req.get("locationid", "").isEmpty()) me.locationid = num(req.get("locationid"));
        String pic = req.upload("profilepic", "profile");
        if (pic != null) me.profilepic = pic;
        JsonObject o = answer("", new JsonObject());
        // The key does not change on an edit, but it is sent back with the answer.
        o.addProperty("authkey", me.authkey);
        return o;
    }

    /** signup.php / auth.php answer: the session key and the account. */
    private static JsonObject session(Store st, User u, boolean full) {
        JsonObject data = new JsonObject();
        data.addProperty("userid", u.id);
        data.addProperty("username", u.username);
        data.addProperty("membership", u.membership);
        if (full) {
            data.addProperty("usercategory", u.category);
            data.addProperty("gender", u.gender);
            data.addProperty("yearofbirth", u.yearofbirth);
            data.addProperty("occupationid", u.occupationid);
            data.addProperty("occupation", st.occupationName(u.occupationid));
            data.addProperty("locationid", u.locationid);
            data.addProperty("location", st.locationName(u.locationid));
            data.addProperty("profilepic", u.profilepic);
            data.addProperty("email", u.email);
            data.addProperty("paypal", u.paypal);
            data.addProperty("ispublic", u.ispublic ? 1 : 0);
        }
        JsonObject o = answer("", data);
        o.addProperty("authkey", u.authkey);
        return o;
    }

    /**
     * This is the base reply for scripts that build their own answer: an empty error and auth
     * true.
     */
    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", "");
        o.addProperty("auth", true);
        return o;
    }

    private static JsonObject lookupRow(JsonObject from, String name, String id) {
        JsonObject row = new JsonObject();
        // Only the name and id fields are copied. A field missing in the source becomes a JSON
        // null in the row, as Gson's add stores null that way.
        row.add(name, from.get(name));
        row.add(id, from.get(id));
        return row;
    }

    private static JsonObject userRow(User u) {
        JsonObject row = new JsonObject();
        row.addProperty("username", u.username);
        row.addProperty("userid", u.id);
        row.addProperty("profilepic", u.profilepic);
        return row;
    }

    private static JsonArray userRows(Store st, List<Integer> ids) {
        JsonArray list = new JsonArray();
        // Ids that match no user are skipped, and the rest keep list order.
        for (int id : ids) {
            User u = st.user(id);
            if (u != null) list.add(userRow(u));
        }
        return list;
    }

    /** Newest entry first. */
    private static JsonArray logRows(List<String[]> log) {
        JsonArray list = new JsonArray();
        // Each entry is a date and summary pair, as withdrawcash.php appends them, and the log is
        // read from its end.
        for (int i = log.size() - 1; i >= 0; i--) {
            JsonObject row = new JsonObject();
            row.addProperty("transactiondate", log.get(i)[0]);
            row.addProperty("summary", log.get(i)[1]);
            list.add(row);
        }
        return list;
    }

    private static String money(double d) {
        // Trailing zeros are dropped: 7.0 gives 7 and 12.50 gives 12.5. toPlainString keeps 100.0
        // as 100 rather than the 1E+2 that stripping alone would print.
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static List<Integer> ids(String commaList) {
        List<Integer> list = new ArrayList<>();
        // A missing list gives no ids.
        if (commaList == null) return list;
        // Parts are split on commas and read with num, so "4, 7,abc,0" gives 4 and 7.
        for (String p : commaList.split(",")) {
            int id = num(p);
            if (id > 0) list.add(id);
        }
        return list;
    }

    static int num(String s) {
        if (s == null) return 0;
        try {
            // The text is parsed as a double and truncated: 1985.7 gives 1985 and -2.9 gives -2.
            // NaN gives 0, and values beyond int range clamp to the int limits.
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            // Null, blank and non-numeric text all give 0, which callers treat as no value.
            return 0;
        }
    }
}
