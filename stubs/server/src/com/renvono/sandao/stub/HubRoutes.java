// Stand-in for the app's backend (test only): endpoints of the main screen, work platform and settings
// (info/base, stroke/period, school/info, ver/check, right/pending_list, push/regetc, feedback/add).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Seed keys: "strokes" (a teacher's trips and leaves: id, teacher, type = strokeTypes id, content, remark,
 * stime, etime "yyyy-MM-dd HH:mm:ss"), "versions" (os, alias, ver_d, ver_n, pkg, force, remark),
 * "rightApplies" (parents asking to join a class: id, name, mobi, student, clazz, stat 0 = pending).
 * Written here: a user's "push" (the push registration id) and db list "feedbacks".
 */
class HubRoutes {

    static void register(StubServer s) {
        // 课程表、年级班级、节次时间、行程类型(主界面据此设上课/行程提醒)
        s.route("info/base", req -> {
            Object uid = req.user().get("id");
            JSONArray course = new JSONArray();
            for (Object o : s.list("lessons")) {
                JSONObject l = (JSONObject) o;
                if (!Data.same(l.get("teacher"), uid)) continue;
                JSONObject c = new JSONObject();
                c.put("id", String.valueOf(l.get("id")));
                c.put("day", l.get("day"));
                c.put("lesson", l.get("lesson"));
                c.put("clazz", String.valueOf(l.get("clazz")));
                JSONObject sub = s.find("subjects", l.get("subject"));
                c.put("subject_name", sub == null ? null : sub.get("name"));
                course.add(c);
            }
            JSONArray grade = new JSONArray();
            for (Object o : s.list("grades")) {
                JSONObject g = (JSONObject) o, r = new JSONObject();
                JSONArray clazz = new JSONArray();
                for (Object k : s.list("classes")) {
                    JSONObject c = (JSONObject) k;
                    if (Data.same(c.get("grade"), g.get("id"))) clazz.add(AccountRoutes.clazz(s, c.get("id")));
                }
                r.put("id", g.get("id"));
                r.put("clazz", clazz);
                grade.add(r);
            }
            JSONObject type = new JSONObject();
            type.put("stroke", s.list("strokeTypes"));
            JSONObject d = new JSONObject();
            d.put("course", course);
            d.put("grade", grade);
            d.put("lesson", s.list("lessonTimes"));
            d.put("type", type);
            return d;
        });
        // 本人在 start..end (yyyy-MM-dd, 含两端) 之间开始的行程
        s.route("stroke/period", req -> {
            Object uid = req.user().get("id");
            String start = req.param("start"), end = req.param("end");
            if (start == null || end == null) throw new Fail("缺少日期");
            JSONArray list = new JSONArray();
            for (Object o : s.list("strokes")) {
                JSONObject t = (JSONObject) o;
                String day = t.getString("stime").substring(0, 10);
                if (Data.same(t.get("teacher"), uid) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                    JSONObject r = new JSONObject();
                    for (String k : new String[]{"type", "content", "remark", "stime", "etime"}) r.put(k, t.get(k));
                    r.put("id", String.valueOf(t.get("id")));
                    list.add(r);
                }
            }
            return list;
        });
        s.route("school/info", req -> s.db().getJSONObject("school"));
        // 该系统(os)、应用(alias)的最新版本, 没有则 data 为空
        s.route("ver/check", req -> {
            JSONObject best = null;
            for (Object o : s.list("versions")) {
                JSONObject v = (JSONObject) o;
                if (Data.same(v.get("os"), req.param("os")) && Data.same(v.get("alias"), req.param("alias"))
                        && (best == null || v.getIntValue("ver_d") > best.getIntValue("ver_d"))) best = v;
            }
            return best;
        });
        // 待本人(班主任)审核的家长申请
        s.route("right/pending_list", req -> {
            Object uid = req.user().get("id");
            JSONArray list = new JSONArray();
            for (Object o : s.list("rightApplies")) {
                JSONObject a = (JSONObject) o;
                JSONObject c = s.find("classes", a.get("clazz"));
                if (a.getIntValue("stat") == 0 && c != null && Data.same(c.get("leader"), uid)) list.add(a);
            }
            return list;
        });
        s.route("push/regetc", req -> {
            req.user().put("push", req.param("id"));
            return null;
        });
        s.route("feedback/add", req -> {
            JSONObject u = req.user();
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) throw new Fail("请输入反馈内容");
            JSONObject f = new JSONObject();
            f.put("id", s.nextId());
            f.put("uid", u.get("id"));
            f.put("content", content);
            f.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.list("feedbacks").add(f);
            return f.get("id");
        });
    }
}
