/*
 * Part of the stand-in for the app's backend, which cannot be had: the clients' weekly duty slots
 * (schedules) — list by client, check before adding, week days, add, edit, delete.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class ScheduleApi {
    private ScheduleApi() {
    }

    static final String[] KEYS = {"weekNum", "dutyStartTime", "dutyStartMinute", "dutyEndTime", "dutyEndMinute"};

    static List<Row> duties(StubServer s, String clientId) {
        List<Row> l = s.where("duties", d -> d.is("clientId", clientId));
        l.sort((a, b) -> Long.compare(a.l("weekNum") * 10000 + minutes(a.copy(), "dutyStart"), b.l("weekNum") * 10000 + minutes(b.copy(), "dutyStart")));
        l.replaceAll(d -> d.copy().with("dutyTimeRange", d.s("dutyStartTime") + ":" + d.s("dutyStartMinute") + "-"
                + d.s("dutyEndTime") + ":" + d.s("dutyEndMinute")));
        return l;
    }

    /** Minutes of the day of a slot's start or end; writes the hour and minute back two-digit. */
    static int minutes(Row n, String pre) {
        String h = n.s(pre + "Time"), m = n.s(pre + "Minute");
        if (h == null) throw fail("dutyStart".equals(pre) ? "请选择开始时间" : "请选择结束时间");
        if (h.contains(":")) {
            m = h.substring(h.indexOf(':') + 1);
            h = h.substring(0, h.indexOf(':'));
        }
        int hh, mm;
        try {
            hh = Integer.parseInt(h.trim());
            mm = m == null ? 0 : Integer.parseInt(m.trim());
        } catch (NumberFormatException e) {
            throw fail("时间格式不正确");
        }
        if (hh < 0 || hh > 23 || mm < 0 || mm > 59) throw fail("时间格式不正确");
        n.put(pre + "Time", String.format("%02d", hh));
        n.put(pre + "Minute", String.format("%02d", mm));
        return hh * 60 + mm;
    }

    /** The slot d with the request's values applied, checked for order of times and overlap with the client's other slots. */
    static Row slot(StubServer s, Req r, Row d, String week) {
        Row n = d.copy();
        for (String k : KEYS) if (r.str(k) != null) n.put(k, r.str(k));
        if (week != null) n.put("weekNum", week);
        int w = (int) n.l("weekNum"), from = minutes(n, "dutyStart"), to = minutes(n, "dutyEnd");
        if (w < 1 || w > 7) throw fail("请选择服务日期");
        if (to <= from) throw fail("结束时间必须晚于开始时间");
        Row clash = s.first("duties", x -> x != d && x.is("clientId", n.s("clientId")) && x.is("weekNum", n.s("weekNum"))
                && minutes(x.copy(), "dutyStart") < to && from < minutes(x.copy(), "dutyEnd"));
        if (clash != null) throw fail(WorkApi.WEEK[w - 1] + "该时间段已有排班");
        return n;
    }

    static void register(StubServer s) {
        s.on("workorder/findWorkorderDuty", r -> {
            List<Row> l = WorkApi.clientsOf(s, r.staff());
            l.replaceAll(c -> row("clientId", c.s("clientId"), "clientName", c.s("clientName"), "clientCard", c.s("simpleCard"),
                    "clientGrade", c.s("clientGrade"), "clientGradeName", c.s("clientGradeName"),
                    "clientNursingplanId", c.s("clientNursingplanId"), "nursingTime", c.s("nursingPlanName"),
                    "workorderInfoDutyList", duties(s, c.s("clientId"))));
            return r.page(l);
        });
        s.on("workorder/findClientWorkorderStatus", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
            if (!c.is("hasClientNursingPlan", "1")) throw fail(c.s("clientName") + "还没有创建护理计划");
            if (s.first("privileges", p -> p.is("clientId", c.s("clientId"))) == null) throw fail(c.s("clientName") + "还没有指派护理员");
            return null;
        });
        s.on("workorder/findScheduleDate", r -> {
            String cid = r.str("clientId");
            List<Row> l = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                String w = String.valueOf(i);
                boolean busy = cid != null && s.first("duties", d -> d.is("clientId", cid) && d.is("weekNum", w)) != null;
                l.add(row("weekNum", w, "weekChinese", WorkApi.WEEK[i - 1], "dutyStatus", busy ? "0" : "1"));
            }
            return l;
        });
        s.on("workorder/addSchedule", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
            Row st = r.id("staffId") == null ? null : s.one("staff", "staffId", r.id("staffId"));
            String weeks = ShopApi.need(r, "weekNum", "请选择服务日期");
            Row base = row("clientId", c.s("clientId"), "staffId", st == null ? null : st.s("staffId"),
                    "clientNursingplanId", c.s("clientNursingplanId"));
            List<Row> add = new ArrayList<>();
            for (String w : weeks.split("[,，\\s]+")) {
                Row n = slot(s, r, base, w.trim());
                for (Row o : add) {
                    if (o.is("weekNum", n.s("weekNum"))) throw fail("服务日期重复");
                }
                add.add(n.with("workorderDutyId", "D" + s.seq()));
            }
            s.t("duties").addAll(add);
            return null;
        });
        s.on("workorder/updateSchedule", r -> {
            Row d = s.must("duties", "workorderDutyId", r.need("workorderDutyId"), "排班不存在");
            d.putAll(slot(s, r, d, null));
            return null;
        });
        s.on("workorder/deleteSchedule", r -> {
            s.t("duties").remove(s.must("duties", "workorderDutyId", r.need("workorderDutyId"), "排班不存在"));
            return null;
        });
    }
}
