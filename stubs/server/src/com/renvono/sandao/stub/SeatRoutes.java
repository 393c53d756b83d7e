// Stand-in for the app's backend (test only): seat table endpoints (seat/show, seat/exchange, clazz/student).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * db "seats": {clazz, student, x, y}, one record per seated student; x is the column, y the row (0 = front).
 * A class's seats are changed by its head teacher only.
 */
class SeatRoutes {

    static void register(StubServer s) {
        s.route("clazz/student", req -> {
            JSONObject c = Data.need(s.find("classes", req.param("clazz")), "班级不存在");
            JSONArray list = new JSONArray();
            for (Object o : s.list("students")) {
                JSONObject st = (JSONObject) o, d = new JSONObject();
                if (!Data.same(st.get("clazz"), c.get("id"))) continue;
                for (String k : new String[]{"id", "name", "gender", "stuid"}) d.put(k, st.get(k));
                list.add(d);
            }
            return list;
        });
        s.route("seat/show", req -> {
            JSONObject c = Data.need(s.find("classes", req.param("clazz")), "班级不存在");
            JSONArray list = new JSONArray();
            for (Object o : s.list("seats")) {
                JSONObject seat = (JSONObject) o, st = s.find("students", seat.get("student")), d = new JSONObject();
                if (!Data.same(seat.get("clazz"), c.get("id")) || st == null || !Data.same(st.get("clazz"), c.get("id"))) continue;
                for (String k : new String[]{"student", "x", "y"}) d.put(k, seat.get(k));
                list.add(d);
            }
            return list;
        });
        s.route("seat/exchange", req -> { // {"clazz": id, "seat": [{student, x, y}]}: the class's whole new plan
            JSONObject body = req.json(), c = Data.need(s.find("classes", req.param("clazz")), "班级不存在");
            if (!Data.same(c.get("leader"), req.user().get("id"))) throw new Fail("非班主任 无调整座位权限");
            JSONArray seat = body == null ? null : body.getJSONArray("seat");
            if (seat == null) throw new Fail("缺少座位信息");
            JSONArray plan = new JSONArray();
            for (Object o : seat) {
                JSONObject in = (JSONObject) o, st = s.find("students", in.get("student")), r = new JSONObject();
                if (st == null || !Data.same(st.get("clazz"), c.get("id"))) throw new Fail("学生不在此班级");
                for (Object q : plan) {
                    JSONObject p = (JSONObject) q;
                    if (Data.same(p.get("student"), st.get("id")) || p.getIntValue("x") == in.getIntValue("x")
                            && p.getIntValue("y") == in.getIntValue("y")) throw new Fail("座位重复");
                }
                r.put("clazz", c.get("id"));
                r.put("student", st.get("id"));
                r.put("x", in.getIntValue("x"));
                r.put("y", in.getIntValue("y"));
                plan.add(r);
            }
            JSONArray seats = s.list("seats");
            for (int i = seats.size() - 1; i >= 0; i--)
                if (Data.same(seats.getJSONObject(i).get("clazz"), c.get("id"))) seats.remove(i);
            seats.addAll(plan);
            return null;
        });
    }
}
