// Part of the small replacement of the app's PHP backend: opinions, likes, bookmarks and comments.
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Opinion row "O" (OpinionListAdapter / OpiniunClass / OpinionDeeplinkingActivity): {"pollid":id,"userid":id,
 * "username":"..","profilepic":"profile/nopic.jpg","polltitle":"..","file_type":""|"image"|"video"|"audio"|"pdf"|
 * "link","filePath":<relative to uploads/, e.g. "opinions/x.jpg", or the link>,"commentCount":n,"likeCount":n,
 * "dislikeCount":n,"updatedon":"yyyy-MM-dd HH:mm:ss","is_bookmark":0|1,"isliked":0|1,"isdisliked":0|1}
 *
 * createopinun.php (authkey, polltitle, file_type, file part "file" or text "filePath" for a link)
 *   {"error":"","auth":true,"status":"true","data":O}
 * getOpinunById.php (authkey, opinunID)      {"error":"","auth":true,"status":"true","data":[O]}
 * listmyopinun.php (authkey, userid (default: the caller), page)   {..,"totalPages":n,"data":[O]} newest first
 * listmybookmark.php (authkey, page)          {..,"totalPages":n,"data":[O]} the caller's bookmarks, newest first
 * addbookmark.php / removebookmark.php (authkey, pollid)  {..,"status":"true","is_bookmark":1|0,
 *   "data":{"pollid":id,"is_bookmark":1|0}}
 * polllike.php (authkey, pollid, like, dislike) toggles: {..,"status":"true","message":"successfully like"|
 *   "successfully unlike"|"successfully dis-like"|"successfully undis-like","data":{"likeCount":n,"dislikeCount":n}}
 * Comments: addcomment.php (multipart), listcomments.php (20 a page), commentlike.php, addflag.php, deletecomment.php.
 */
public class CommentScripts {

    public static void register(PollServer s) {
        Store st = s.store;
        s.register("createopinun.php", r -> createOpinion(st, r));
        s.register("getOpinunById.php", r -> opinionById(st, r));
        s.register("listmyopinun.php", r -> myOpinions(st, r));
        s.register("listmybookmark.php", r -> myBookmarks(st, r));
        s.register("addbookmark.php", r -> bookmark(st, r, true));
        s.register("removebookmark.php", r -> bookmark(st, r, false));
        s.register("polllike.php", r -> likePoll(st, r));
        s.register("addcomment.php", r -> addComment(st, r));
        s.register("listcomments.php", r -> listComments(st, r));
        s.register("commentlike.php", r -> likeComment(st, r));
        s.register("addflag.php", r -> flagComment(st, r));
        s.register("deletecomment.php", r -> deleteComment(st, r));
    }

    // ---- opinions

    static JsonObject createOpinion(Store st, Req r) throws Exception {
        Polls ps = st.polls;
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonObject());
        String title = r.get("polltitle", "").trim();
        String type = r.get("file_type", "").trim().toLowerCase();
        String file = r.upload("file", "opinions");
        String link = r.get("filePath", "").trim();
        if (title.isEmpty() && file == null && link.isEmpty())
            return PollScripts.answer("Please write your opinion", new JsonObject());
        Polls.Poll p = ps.addPoll(u.id, "opinun");
        p.title = title;
        p.sent = true;
        p.categoryid = Polls.num(r.get("categoryid"), 0);
        if (file != null) {
            p.fileType = type.isEmpty() || type.equals("link") ? "image" : type;
            p.filePath = file.substring("uploads/".length());
        } else if (!link.isEmpty()) {
            p.fileType = "link";
            p.filePath = link;
        }
        return PollScripts.answer("", ps.opinionRow(p, u));
    }

    static Polls.Poll opinion(Store st, String id) {
        Polls.Poll p = st.polls.poll(Polls.num(id, 0));
        return p != null && "opinun".equals(p.type) ? p : null;
    }

    static JsonObject opinionById(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonArray());
        Polls.Poll p = opinion(st, r.get("opinunID"));
        if (p == null) return PollScripts.answer("Opinion not found", new JsonArray());
        JsonArray data = new JsonArray();
        data.add(st.polls.opinionRow(p, u));
        return PollScripts.answer("", data);
    }

    static JsonObject opinionPage(Store st, Req r, User u, List<Polls.Poll> list) {
        list.sort(Polls.NEWEST);
        JsonArray rows = new JsonArray();
        for (Polls.Poll p : Polls.page(list, Polls.num(r.get("page"), 1), 10)) rows.add(st.polls.opinionRow(p, u));
        return PollScripts.paged(rows, Polls.pages(list.size(), 10));
    }

    static JsonObject myOpinions(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonArray());
        int userid = Polls.num(r.get("userid"), u.id);
        List<Polls.Poll> list = new ArrayList<>();
        for (Polls.Poll p : st.polls.polls.values()) if ("opinun".equals(p.type) && p.userid == userid) list.add(p);
        return opinionPage(st, r, u, list);
    }

    static JsonObject myBookmarks(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonArray());
        List<Polls.Poll> list = new ArrayList<>();
        for (Polls.Poll p : st.polls.polls.values())
            if ("opinun".equals(p.type) && p.bookmarks.contains(u.id)) list.add(p);
        return opinionPage(st, r, u, list);
    }

    static JsonObject bookmark(Store st, Req r, boolean add) {
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonObject());
        Polls.Poll p = st.polls.poll(Polls.num(r.get("pollid"), 0));
        if (p == null) return PollScripts.answer("Poll not found", new JsonObject());
        if (add) p.bookmarks.add(u.id);
        else p.bookmarks.remove(u.id);
        JsonObject data = new JsonObject();
        data.addProperty("pollid", p.id);
        data.addProperty("is_bookmark", add ? 1 : 0);
        JsonObject o = PollScripts.answer("", data);
        o.addProperty("is_bookmark", add ? 1 : 0);
        return o;
    }

    static JsonObject likePoll(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) {
            JsonObject o = PollScripts.expired(new JsonObject());
            o.addProperty("message", "");
            return o;
        }
        Polls.Poll p = st.polls.poll(Polls.num(r.get("pollid"), 0));
        if (p == null || !st.polls.canSee(p, u)) {
            JsonObject o = PollScripts.answer("Poll not found", new JsonObject());
            o.addProperty("message", "");
            return o;
        }
        p = st.polls.first(p);
        String message;
        if ("1".equals(r.get("like"))) {
            message = p.likes.remove(u.id) ? "successfully unlike" : "successfully like";
            if (message.equals("successfully like")) p.likes.add(u.id);
        } else if ("1".equals(r.get("dislike"))) {
            message = p.dislikes.remove(u.id) ? "successfully undis-like" : "successfully dis-like";
            if (message.equals("successfully dis-like")) p.dislikes.add(u.id);
        } else {
            JsonObject o = PollScripts.answer("Nothing to change", new JsonObject());
            o.addProperty("message", "");
            return o;
        }
        JsonObject data = new JsonObject();
        data.addProperty("likeCount", p.likes.size());
        data.addProperty("dislikeCount", p.dislikes.size());
        JsonObject o = PollScripts.answer("", data);
        o.addProperty("message", message);
        return o;
    }

    // ---- comments

    static JsonObject addComment(Store st, Req r) throws Exception {
        Polls ps = st.polls;
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonObject());
        Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
        if (p == null || !ps.canSee(p, u)) return PollScripts.answer("Poll not found", new JsonObject());
        String text = r.get("comment", "").trim();
        String type = r.get("file_type", "").trim().toLowerCase();
        String file = "";
        if (!type.isEmpty()) {
            if (type.equals("link")) {
                file = r.get("comment_attach", "").trim(); // the last comment_attach text part is the link
                if (file.startsWith("[")) file = "";
            } else {
                String saved = r.upload("comment_attach", "comments");
                file = saved == null ? "" : saved.substring("uploads/comments/".length());
            }
            if (file.isEmpty()) type = "";
        }
        if (text.isEmpty() && file.isEmpty()) return PollScripts.answer("Please enter a comment", new JsonObject());
        Polls.Comment c = ps.addComment(p.id, u.id);
        c.comment = text;
        c.commenttype = r.get("commenttype", "add");
        c.fileType = type;
        c.file = file;
        Polls.Comment to = ps.comments.get(Polls.num(r.get("responseCommentId"), 0));
        if (to != null && to.pollid == p.id) c.responseId = to.id;
        JsonObject data = new JsonObject();
        data.addProperty("id", c.id);
        data.addProperty("pollid", p.id);
        return PollScripts.answer("", data);
    }

    static JsonObject commentRow(Store st, Polls.Comment c) {
        JsonObject o = new JsonObject();
        User u = st.user(c.userid);
        o.addProperty("id", c.id);
        o.addProperty("userid", c.userid);
        o.addProperty("username", u == null ? "" : u.username);
        o.addProperty("profilepic", u == null ? "profile/nopic.jpg" : u.profilepic);
        o.addProperty("pollid", c.pollid);
        o.addProperty("commenttype", c.commenttype);
        o.addProperty("comment", c.comment);
        o.addProperty("comment_file", c.file);
        o.addProperty("file_type", c.fileType);
        o.addProperty("addedon", c.addedon);
        o.addProperty("likes", c.likes.size());
        o.addProperty("dislikes", c.dislikes.size());
        Polls.Comment to = c.responseId == 0 ? null : st.polls.comments.get(c.responseId);
        User tu = to == null ? null : st.user(to.userid);
        o.addProperty("responseCommentId", to == null ? 0 : to.id);
        o.addProperty("responseComment", to == null ? "" : to.comment);
        o.addProperty("responseAddedOn", to == null ? c.addedon : to.addedon);
        o.addProperty("responseCommentType", to == null ? "" : to.commenttype);
        o.addProperty("responseUserId", to == null ? 0 : to.userid);
        o.addProperty("responseUserName", tu == null ? "" : tu.username);
        o.addProperty("responseUserPic", tu == null ? "" : tu.profilepic);
        return o;
    }

    static JsonObject listComments(Store st, Req r) {
        Polls ps = st.polls;
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonArray());
        Polls.Poll p = ps.poll(Polls.num(r.get("pollid"), 0));
        if (p == null || !ps.canSee(p, u)) return PollScripts.answer("Poll not found", new JsonArray());
        // hidden comments: only the poll creator sees them all, others their own
        boolean hidden = ps.first(p).isCommentHide && ps.first(p).userid != u.id;
        List<Polls.Comment> list = new ArrayList<>();
        for (Polls.Comment c : ps.comments.values())
            if (c.pollid == p.id && (!hidden || c.userid == u.id)) list.add(c);
        Comparator<Polls.Comment> newest = Comparator.comparingInt((Polls.Comment c) -> c.id).reversed();
        String sort = r.get("shortOption", "");
        if (sort.equals("oldest")) list.sort(Comparator.comparingInt(c -> c.id));
        else if (sort.equals("hottest"))
            list.sort(Comparator.comparingInt((Polls.Comment c) -> c.likes.size()).reversed().thenComparing(newest));
        else list.sort(newest);
        JsonArray rows = new JsonArray();
        for (Polls.Comment c : Polls.page(list, Polls.num(r.get("currentPage"), 1), 20)) {
            JsonObject row = commentRow(st, c);
            row.addProperty("flagReport", c.flags.contains(u.id) ? "1" : "0"); // "1" once the caller reported it
            rows.add(row);
        }
        return PollScripts.paged(rows, Polls.pages(list.size(), 20));
    }

    static JsonObject likeComment(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) {
            JsonObject o = PollScripts.expired(new JsonObject());
            o.addProperty("statusCode", 0);
            return o;
        }
        Polls.Comment c = st.polls.comments.get(Polls.num(r.get("commentid"), 0));
        int code;
        String error = "";
        if (c == null) {
            error = "Comment not found";
            code = 0;
        } else if ("1".equals(r.get("like"))) {
            code = c.likes.remove(u.id) ? 201 : 200;
            if (code == 200) c.likes.add(u.id);
        } else if ("1".equals(r.get("dislike"))) {
            code = c.dislikes.remove(u.id) ? 202 : 200;
            if (code == 200) c.dislikes.add(u.id);
        } else {
            error = "Nothing to change";
            code = 0;
        }
        JsonObject data = new JsonObject();
        if (c != null) {
            data.addProperty("likes", c.likes.size());
            data.addProperty("dislikes", c.dislikes.size());
        }
        JsonObject o = PollScripts.answer(error, data);
        o.addProperty("statusCode", code);
        return o;
    }

    static JsonObject flagComment(Store st, Req r) {
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonObject());
        Polls.Comment c = st.polls.comments.get(Polls.num(r.get("comment_id"), 0));
        if (c == null) return PollScripts.answer("Comment not found", new JsonObject());
        if ("0".equals(r.get("flag_status"))) c.flags.remove(u.id);
        else c.flags.add(u.id);
        JsonObject data = new JsonObject();
        data.addProperty("flags", c.flags.size());
        return PollScripts.answer("", data);
    }

    static JsonObject deleteComment(Store st, Req r) {
        Polls ps = st.polls;
        User u = PollScripts.me(st, r);
        if (u == null) return PollScripts.expired(new JsonObject());
        Polls.Comment c = ps.comments.get(Polls.num(r.get("id"), 0));
        if (c == null) return PollScripts.answer("Comment not found", new JsonObject());
        Polls.Poll p = ps.poll(c.pollid);
        if (c.userid != u.id && (p == null || ps.first(p).userid != u.id))
            return PollScripts.answer("You can only delete your own comment", new JsonObject());
        ps.comments.remove(c.id);
        return PollScripts.answer("", new JsonObject());
    }
}
