// Stand-in for the app's backend (test only): contacts, discussion groups and notices (contact/my, group/*, notice/*).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * db "groups": {id, name, remark, max, owner, members: [user ids]} (ChatRoutes reads the members of a group chat).
 * db "notices": {id, type (1 系统消息, 2 学校通知, 3 动态通知), title, content, signature, ptime, from (sender id,
 * absent for the system), to (receiver ids, absent = everyone), read: [user ids]}.
 */
class ContactRoutes {

    static void register(StubServer s) {
        // A parent with children in two classes this user leads or teaches in is listed under both
        // classes. The user is left out of the teacher list.
        s.route("contact/my", req -> {
            Object me = req.user().get("id");
            JSONArray groups = new JSONArray(), teachers = new JSONArray(), parents = new JSONArray();
            for (Object o : s.list("groups"))
                if (has(members((JSONObject) o), me)) groups.add(Data.pick((JSONObject) o, "id", "name"));
            for (Object o : s.list("teachers")) {
                JSONObject t = (JSONObject) o, d = Data.pick(t, "id", "name");
                if (Data.same(t.get("id"), me)) continue;
                d.put("stat", t.getBooleanValue("cert") ? 1 : 3); // 3 = 未注册
                teachers.add(d);
            }
            for (Object o : s.list("classes")) { // 我任教或担任班主任的班级的家长
                JSONObject c = (JSONObject) o;
                if (!teaches(s, me, c)) continue;
                JSONArray sons = new JSONArray();
                for (Object p : s.list("parents"))
                    if (hasChildIn(s, (JSONObject) p, c.get("id"))) sons.add(Data.pick((JSONObject) p, "id", "name"));
                JSONObject d = Data.pick(c, "grade", "ix");
                d.put("sonParentsBean", sons);
                parents.add(d);
            }
            JSONObject d = new JSONObject();
            d.put("groups", groups);
            d.put("teachers", teachers);
            d.put("parents", parents);
            return d;
        });

        // group() fails for an unknown id, so this route and the routes below that use it never
        // see a null group.
        s.route("group/", req -> Data.pick(group(s, req.param("id")), "id", "name", "remark"));
        // The owner is moved to the front and the others keep their stored order. A member id with
        // no record gives an empty name, and ids are always returned as strings.
        s.route("group/mem", req -> {
            JSONObject g = group(s, req.param("id"));
            JSONArray list = new JSONArray();
            for (Object id : members(g)) {
                JSONObject u = AccountRoutes.user(s, id), d = new JSONObject();
                d.put("id", String.valueOf(id));
                d.put("name", u == null ? "" : u.get("name"));
                d.put("owner", Data.same(id, g.get("owner")) ? 1 : 0);
                if (Data.same(id, g.get("owner"))) list.add(0, d);
                else list.add(d);
            }
            return list;
        });
        // The creator is always the first member. addUsers skips ids already in, so mem=[creator's
        // own id] leaves one member and fails the size check. An unknown id fails before the group
        // is stored, so nothing is left half made. max defaults to 200, and the new id is returned
        // as a string.
        s.route("group/add", req -> {
            Object me = req.user().get("id");
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) throw new Fail("请输入群组名称");
            JSONArray members = new JSONArray();
            members.add(me);
            addUsers(s, members, req.params("mem"));
            if (members.size() < 2) throw new Fail("组员人数不能为0");
            JSONObject g = new JSONObject();
            g.put("id", s.nextId());
            g.put("name", name);
            g.put("remark", req.param("description"));
            g.put("max", req.intParam("max", 200));
            g.put("owner", me);
            g.put("members", members);
            s.list("groups").add(g);
            return String.valueOf(g.get("id"));
        });
        s.route("group/mod", req -> {
            // Only the owner may change the group. An absent name or description keeps the old
            // value, and an absent max keeps the current one.
            JSONObject g = owned(s, req, req.param("id"));
            if (req.param("name") != null) g.put("name", req.param("name"));
            if (req.param("description") != null) g.put("remark", req.param("description"));
            g.put("max", req.intParam("max", g.getIntValue("max")));
            return null;
        });
        s.route("group/del", req -> {
            // owned() fails first for an unknown group or a non-owner, so remove only ever sees a
            // stored record.
            s.list("groups").remove(owned(s, req, req.param("id")));
            return null;
        });
        s.route("group/exit", req -> {
            JSONObject g = group(s, req.param("group"));
            Object me = req.user().get("id");
            // removeIf edits the group's own member array, because members() returns the stored
            // array.
            if (!members(g).removeIf(m -> Data.same(m, me))) throw new Fail("不在该群组中");
            // The last member leaving deletes the group. An owner who leaves hands ownership to
            // the first remaining member, who was the earliest added.
            if (members(g).isEmpty()) s.list("groups").remove(g);
            else if (Data.same(g.get("owner"), me)) g.put("owner", members(g).get(0)); // 群主退出: 转给下一位成员
            return null;
        });
        // Any member, not only the owner, may add users. At least one user id is required.
        s.route("group/uadd", req -> {
            JSONObject g = group(s, req.param("group"));
            if (!has(members(g), req.user().get("id"))) throw new Fail("不在该群组中");
            if (req.params("user").isEmpty()) throw new Fail("未选择群组成员");
            addUsers(s, members(g), req.params("user"));
            return null;
        });
        s.route("group/udel", req -> {
            JSONObject g = owned(s, req, req.param("group"));
            if (req.params("user").isEmpty()) throw new Fail("未选择群组成员");
            // Members are removed one by one in the order given, so user=[a, owner] removes a and
            // then fails. An id that is not a member is ignored.
            for (String id : req.params("user")) {
                if (Data.same(id, g.get("owner"))) throw new Fail("不能移除群主");
                members(g).removeIf(m -> Data.same(m, id));
            }
            return null;
        });

        s.route("notice/recent", req -> { // 每类通知: 最新一条及未读数
            Object me = req.user().get("id");
            JSONArray list = new JSONArray();
            // Types with nothing received are left out. got.get(0) is the newest notice because
            // received() keeps the newest-first order.
            for (int type = 1; type <= 3; type++) {
                List<JSONObject> got = received(s, me, type);
                if (got.isEmpty()) continue;
                int unread = 0;
                for (JSONObject n : got) if (!readBy(n, me)) unread++;
                JSONObject d = Data.pick(got.get(0), "type", "content", "ptime");
                d.put("num_unread", unread);
                list.add(d);
            }
            return list;
        });
        s.route("notice/page_receive", req -> {
            Object me = req.user().get("id");
            // type 0, also used when the parameter is missing, means every type.
            return page(req, received(s, me, req.intParam("type", 0)), me);
        });
        s.route("notice/page", req -> { // 我发出的通知
            Object me = req.user().get("id");
            List<JSONObject> sent = new ArrayList<>();
            // System notices have no from, so they never match any sender here.
            for (JSONObject n : sorted(s)) if (Data.same(n.get("from"), me) && typeIs(n, req.intParam("type", 0))) sent.add(n);
            return page(req, sent, me);
        });
        s.route("notice/read", req -> {
            Object me = req.user().get("id");
            // Unknown ids and notices not addressed to this user are skipped. An id sent twice is
            // still recorded once in read.
            for (String id : req.params("notice")) {
                JSONObject n = s.find("notices", id);
                if (n == null || !receives(n, me)) continue;
                if (n.getJSONArray("read") == null) n.put("read", new JSONArray());
                if (!readBy(n, me)) n.getJSONArray("read").add(me);
            }
            return null;
        });
    }

    /**
     * An unknown id fails with a message instead of returning null.
     */
    private static JSONObject group(StubServer s, String id) {
        JSONObject g = s.find("groups", id);
        if (g == null) throw new Fail("群组不存在");
        return g;
    }

    /** The group, when the signed-in user owns it. */
    private static JSONObject owned(StubServer s, Req req, String id) {
        JSONObject g = group(s, id);
        if (!Data.same(g.get("owner"), req.user().get("id"))) throw new Fail("非群主 无相关权限");
        return g;
    }

    /**
     * Puts an empty array on the record when members is absent, so callers can change the stored
     * list in place.
     */
    private static JSONArray members(JSONObject g) {
        if (g.getJSONArray("members") == null) g.put("members", new JSONArray());
        return g.getJSONArray("members");
    }

    /** Adds users by id (as their records spell the id), skipping those already in. */
    private static void addUsers(StubServer s, JSONArray members, List<String> ids) {
        for (String id : ids) {
            JSONObject u = AccountRoutes.user(s, id);
            if (u == null) throw new Fail("用户不存在");
            if (!has(members, u.get("id"))) members.add(u.get("id"));
        }
    }

    /**
     * True when me leads the class or any teaching record pairs me with it.
     */
    private static boolean teaches(StubServer s, Object me, JSONObject c) {
        if (Data.same(c.get("leader"), me)) return true;
        for (Object o : s.list("teaching"))
            if (Data.same(((JSONObject) o).get("teacher"), me) && Data.same(((JSONObject) o).get("clazz"), c.get("id"))) return true;
        return false;
    }

    /**
     * Child ids with no student record are skipped.
     */
    private static boolean hasChildIn(StubServer s, JSONObject parent, Object clazz) {
        JSONArray children = parent.getJSONArray("children");
        if (children != null) for (Object sid : children) {
            JSONObject st = s.find("students", sid);
            if (st != null && Data.same(st.get("clazz"), clazz)) return true;
        }
        return false;
    }

    /** All notices, newest first. */
    private static List<JSONObject> sorted(StubServer s) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("notices")) all.add((JSONObject) o);
        // ptime is compared as text, newest first. The order is right only for equal-width text:
        // "9" sorts ahead of "10", and a missing ptime becomes "null".
        all.sort((a, b) -> String.valueOf(b.get("ptime")).compareTo(String.valueOf(a.get("ptime"))));
        return all;
    }

    /** Notices this user receives, of one type (0 = any), newest first. */
    private static List<JSONObject> received(StubServer s, Object me, int type) {
        List<JSONObject> got = new ArrayList<>();
        for (JSONObject n : sorted(s)) if (receives(n, me) && typeIs(n, type)) got.add(n);
        return got;
    }

    /**
     * A notice without to is addressed to every user.
     */
    private static boolean receives(JSONObject n, Object me) {
        return n.getJSONArray("to") == null || has(n.getJSONArray("to"), me);
    }

    private static boolean typeIs(JSONObject n, int type) {
        return type == 0 || n.getIntValue("type") == type;
    }

    private static boolean readBy(JSONObject n, Object me) {
        return n.getJSONArray("read") != null && has(n.getJSONArray("read"), me);
    }

    /**
     * Ids are compared with Data.same, the same as everywhere else in this class.
     */
    private static boolean has(JSONArray ids, Object id) {
        for (Object o : ids) if (Data.same(o, id)) return true;
        return false;
    }

    /** {"list": [...]} of one page (page from 1); stat 1 = unread by this user. */
    private static JSONObject page(Req req, List<JSONObject> all, Object me) {
        // id is always turned into a string. stat is 0 once this user has read the notice and 1
        // before that.
        return Data.page(req, all, n -> {
            JSONObject d = Data.pick(n, "id", "type", "title", "content", "signature", "ptime");
            d.put("id", String.valueOf(n.get("id")));
            d.put("stat", readBy(n, me) ? 0 : 1);
            return d;
        });
    }
}
