/*
 * Part of the stand-in for the app's backend, which cannot be had: a lead's group — assigning
 * clients to nurses, the team and its members' weeks, the staff's elders and their vital signs.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class TeamApi {
    private TeamApi() {
    }

    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    /** A client with the counts of assigned nurses and remaining places. */
    static Row client(StubServer s, Row c) {
        int assigned = s.where("privileges", p -> p.is("clientId", c.s("clientId"))).size();
        return c.copy().with("dutyNum", String.valueOf(assigned)).with("useAbleNum", String.valueOf(Math.max(0, c.l("gradeNum") - assigned)))
                .with("appointStatus", assigned > 0 ? "1" : "0");
    }

    static Row staff(StubServer s, Row st) {
        int n = s.where("privileges", p -> p.is("staffId", st.s("staffId"))).size();
        Row v = st.copy().with("serviceClientNum", String.valueOf(n)).with("staffGrade", st.s("staffGrade"));
        v.remove("token");
        return v;
    }

    static List<Row> search(List<Row> l, String key, String name) {
        if (name != null) l.removeIf(x -> x.s(key) == null || !x.s(key).contains(name));
        return l;
    }

    static Row plannedClient(StubServer s, Req r) {
        Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
        if (!c.is("hasClientNursingPlan", "1")) throw fail(c.s("clientName") + "还没有创建护理计划");
        return c;
    }

    static void register(StubServer s) {
        s.on("client/myGroupClientList", r -> {
            Row st = r.staff();
            String status = r.str("appointStatus");
            List<Row> l = s.where("clients", c -> c.is("leadId", WorkApi.leadId(st)));
            l.replaceAll(c -> client(s, c));
            l.removeIf(c -> status != null && !c.is("appointStatus", status));
            return r.page(search(l, "clientName", r.str("clientName")));
        });
        s.on("client/findClientDutyWeekStatusList", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
            List<Row> l = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                String w = String.valueOf(i);
                boolean busy = s.first("duties", d -> d.is("clientId", c.s("clientId")) && d.is("weekNum", w)) != null;
                l.add(row("weekNum", w, "weekChinese", WorkApi.WEEK[i - 1], "dutyStatus", busy ? "0" : "1"));
            }
            return l;
        });
        s.on("client/findClientDutyDetail", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
            List<Row> l = new ArrayList<>();
            for (Row p : s.where("privileges", p -> p.is("clientId", c.s("clientId")))) {
                Row st = s.one("staff", "staffId", p.s("staffId"));
                StringBuilder days = new StringBuilder();
                for (Row d : ScheduleApi.duties(s, c.s("clientId"))) {
                    if (d.is("staffId", st.s("staffId"))) days.append(days.length() > 0 ? "、" : "").append(WorkApi.WEEK[(int) d.l("weekNum") - 1]);
                }
                l.add(row("staffId", st.s("staffId"), "staffName", st.s("staffName"), "staffPositionName", st.s("staffPositionName"),
                        "staffTel", st.s("staffTel"), "weekNumAll", days.length() > 0 ? days.toString() : "暂无排班"));
            }
            return r.page(l);
        });
        s.on("client/findStaffTeamByAppointList", r -> {
            Row lead = r.staff();
            String cid = r.str("clientId");
            List<Row> l = s.where("staff", x -> WorkApi.group(s, lead).contains(x.s("staffId"))
                    && s.first("privileges", p -> p.is("clientId", cid) && p.is("staffId", x.s("staffId"))) == null);
            l.replaceAll(x -> staff(s, x));
            return r.page(search(l, "staffName", r.str("staffName")));
        });
        s.on("client/addWorkorderPrivilege", r -> {
            Row c = plannedClient(s, r), st = r.staff();
            if (s.first("privileges", p -> p.is("clientId", c.s("clientId")) && p.is("staffId", st.s("staffId"))) != null) {
                throw fail(st.s("staffName") + "已指派给该老人");
            }
            if (client(s, c).l("useAbleNum") <= 0) throw fail("该老人的指派名额已满");
            s.t("privileges").add(row("clientId", c.s("clientId"), "staffId", st.s("staffId")));
            return null;
        });
        s.on("client/deleteWorkorderPrivilege", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息"), st = r.staff();
            Row p = s.first("privileges", x -> x.is("clientId", c.s("clientId")) && x.is("staffId", st.s("staffId")));
            if (p == null) throw fail("该护理员未指派给该老人");
            s.t("privileges").remove(p);
            s.t("duties").removeAll(s.where("duties", d -> d.is("clientId", c.s("clientId")) && d.is("staffId", st.s("staffId"))));
            return null;
        });

        s.on("staffteam/myteam", r -> {
            Row me = r.staff();
            List<Row> l = s.where("staff", x -> WorkApi.group(s, me).contains(x.s("staffId")) && x != me);
            l.replaceAll(x -> staff(s, x));
            return r.page(search(l, "staffName", r.str("staffName")));
        });
        s.on("staff/scheduling", r -> {
            Row st = r.staff();
            Row week = new Row();
            for (String d : DAYS) week.put(d, new ArrayList<Row>());
            for (Row d : s.where("duties", d -> d.is("staffId", st.s("staffId")))) {
                Row c = s.one("clients", "clientId", d.s("clientId"));
                @SuppressWarnings("unchecked")
                List<Row> day = (List<Row>) week.get(DAYS[(int) d.l("weekNum") - 1]);
                day.add(row("clientId", c.s("clientId"), "clientName", c.s("clientName"),
                        "dutyStartTime", d.s("dutyStartTime") + ":" + d.s("dutyStartMinute")));
            }
            return week;
        });
        s.on("oldman/list", r -> {
            Row st = r.staff();
            List<Row> l = WorkApi.clientsOf(s, st);
            return r.page(search(l, "clientName", r.str("clientName")));
        });
        s.on("clientphysicalcharacteristics/insert", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息"), st = r.staff();
            Row v = row("clientId", c.s("clientId"), "staffId", st.s("staffId"), "createdAt", StubServer.now());
            for (String k : new String[]{"clientHeartBeat", "clientTemperature", "clientWeight", "highPressure", "lowPressure", "clientWaterNum"}) {
                if (r.dbl(k) != 0) v.put(k, r.dbl(k));
            }
            if (r.str("clientSleeppingScore") != null) v.put("clientSleeppingScore", r.str("clientSleeppingScore"));
            if (v.size() == 3) throw fail("请填写老人体征数据");
            s.t("vitals").add(v);
            return "提交成功";
        });
    }
}
