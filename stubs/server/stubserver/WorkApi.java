/*
 * Part of the stand-in for the app's backend, which cannot be had: the staff's work orders
 * (list, history, check-in/sign-out, service items, elapsed time), time-change requests and their
 * audit, the review of completed work orders, and the clients' duty slots (schedules).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class WorkApi {
    private WorkApi() {
    }

    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] STATUS = {"", "待服务", "服务中", "已完成", "无效"};

    static String leadId(Row st) {
        return st.is("isLead", "1") ? st.s("staffId") : st.s("leadId");
    }

    /** Staff ids of the staff member's group (the lead and the lead's members). */
    static List<String> group(StubServer s, Row st) {
        List<String> ids = new ArrayList<>();
        for (Row x : s.where("staff", x -> x.is("leadId", leadId(st)) || x.is("staffId", leadId(st)))) ids.add(x.s("staffId"));
        return ids;
    }

    /** A lead's clients are the group's clients; a nurse's are those assigned to the nurse. */
    static List<Row> clientsOf(StubServer s, Row st) {
        if (st.is("isLead", "1")) return s.where("clients", c -> c.is("leadId", st.s("staffId")));
        return s.where("clients", c -> s.first("privileges", p -> p.is("clientId", c.s("clientId")) && p.is("staffId", st.s("staffId"))) != null);
    }

    /** A work order as the lists read it, with client and staff joined in. */
    static Row wo(StubServer s, Row w) {
        Row v = w.copy().with("id", w.s("workorderId"));
        Row c = s.one("clients", "clientId", w.s("clientId")), st = s.one("staff", "staffId", w.s("staffId"));
        if (c != null) {
            v.put("clientName", c.s("clientName"));
            v.put("clientPhone", c.s("clientPhone"));
            v.put("clientAddress", c.s("clientAddres"));
            v.put("nursingPlanName", c.s("nursingPlanName"));
        }
        if (st != null) {
            v.put("staffName", st.s("staffName"));
            v.put("staffTel", st.s("staffTel"));
        }
        int i = (int) w.l("workorderStatus");
        v.put("workorderStatusName", w.is("reviewStatus", "2") ? "审核未通过" : i > 0 && i < STATUS.length ? STATUS[i] : "");
        return v;
    }

    static long[] month(int add) {
        Calendar c = StubServer.day(0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, add);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    static void register(StubServer s) {
        s.on("workorder/list", r -> {
            Row st = r.staff();
            String status = r.str("workorderStatus");
            List<Row> l = s.where("workorders", w -> w.is("staffId", st.s("staffId")) && (status == null
                    ? w.is("workorderStatus", "1") || w.is("workorderStatus", "2") : w.is("workorderStatus", status)));
            l.sort((a, b) -> Long.compare(a.l("workorderStartTime"), b.l("workorderStartTime")));
            l.replaceAll(w -> wo(s, w));
            return r.page(l);
        });
        s.on("workorder/getWorkOrderHistoryList", r -> {
            Row st = r.staff();
            String type = r.need("type");
            long[] m = month("2".equals(type) ? -1 : 0);
            List<Row> l = s.where("workorders", w -> {
                if (!w.is("staffId", st.s("staffId"))) return false;
                boolean done = w.is("workorderStatus", "3");
                switch (type) {
                    case "4": return done && w.is("reviewStatus", "0");
                    case "3": return w.is("workorderStatus", "4") || w.is("reviewStatus", "2");
                    default: return done && w.is("reviewStatus", "1") && w.l("workorderStartTime") >= m[0] && w.l("workorderStartTime") < m[1];
                }
            });
            l.sort((a, b) -> Long.compare(b.l("workorderStartTime"), a.l("workorderStartTime")));
            l.replaceAll(w -> wo(s, w));
            return r.page(l);
        });
        s.on("workorder/changeStatus", r -> {
            Row w = order(s, r);
            String to = r.need("workorderStatus");
            long now = StubServer.now();
            if ("2".equals(to)) {
                if (!w.is("workorderStatus", "1")) throw fail("该工单不是待服务状态");
                if (!s.where("workorders", x -> x.is("staffId", w.s("staffId")) && x.is("workorderStatus", "2")).isEmpty()) throw fail("您还有服务中的工单");
                w.with("workorderStatus", "2").with("checkinStartTime", now).with("checkInAddress", r.str("checkinAddressByPhone"))
                        .with("checkinLatitude", r.dbl("checkinLatitude")).with("checkinLongitude", r.dbl("checkinLongitude"));
                return "签入成功";
            }
            if (!"3".equals(to)) throw fail("不支持的工单状态");
            if (!w.is("workorderStatus", "2")) throw fail("该工单不在服务中");
            for (String k : new String[]{"nursingplanCode", "serviceAttitude", "serviceQuality", "facecolour", "sleep"}) w.put(k, r.str(k));
            w.with("workorderStatus", "3").with("reviewStatus", "0").with("checkoutEndTime", now)
                    .with("checkoutAddress", r.str("checkoutAddressByPhone"))
                    .with("checkoutLatitude", r.dbl("checkoutLatitude")).with("checkoutLongitude", r.dbl("checkoutLongitude"));
            if (r.dbl("highPressure") > 0 || r.dbl("lowPressure") > 0) {
                s.t("vitals").add(row("clientId", w.s("clientId"), "staffId", w.s("staffId"), "workorderId", w.s("workorderId"),
                        "highPressure", r.dbl("highPressure"), "lowPressure", r.dbl("lowPressure"),
                        "facecolour", r.str("facecolour"), "sleep", r.str("sleep"), "createdAt", now));
            }
            return "签出成功";
        });
        s.on("workorder/checkInWithdraw", r -> {
            Row w = order(s, r);
            if (!w.is("workorderStatus", "2")) throw fail("该工单不在服务中");
            w.put("workorderStatus", "1");
            for (String k : new String[]{"checkinStartTime", "checkInAddress", "checkinLatitude", "checkinLongitude"}) w.remove(k);
            return null;
        });
        s.on("workorder/getServiceItems", r -> {
            Row c = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息");
            return s.where("planItems", p -> p.is("clientId", c.s("clientId")));
        });
        s.on("workorder/countDown", r -> {
            Row w = order(s, r);
            if (!w.is("workorderStatus", "2")) throw fail("该工单不在服务中");
            return Math.max(0, StubServer.now() - w.l("checkinStartTime"));
        });
        s.on("workorder/checkExistWorkorderAssessThisWeek", r -> {
            String cid = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息").s("clientId");
            Calendar c = StubServer.day(0);
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (c.getTimeInMillis() > StubServer.now()) c.add(Calendar.DAY_OF_MONTH, -7);
            long monday = c.getTimeInMillis();
            return !s.where("vitals", v -> v.is("clientId", cid) && v.l("createdAt") >= monday).isEmpty();
        });

        s.on("workorder/addSubmitEditWorkOrder", r -> {
            Row w = order(s, r), st = r.staff();
            if (!w.is("workorderStatus", "1")) throw fail("只能修改待服务的工单");
            String type = r.str("auditType") == null ? "0" : r.str("auditType");
            String reason = ShopApi.need(r, "auditRemark", "请先输入原因");
            long start = r.p.l("newWorkorderStartTime"), end = r.p.l("newWorkorderEndTime");
            if ("0".equals(type) && (start <= 0 || end <= start)) throw fail("修改后的时间不正确");
            if (!s.where("editAudits", a -> a.is("workorderId", w.s("workorderId")) && a.is("auditStatus", "0")).isEmpty()) {
                throw fail("该工单已有待审核的修改申请");
            }
            s.t("editAudits").add(row("id", "A" + s.seq(), "workorderId", w.s("workorderId"), "staffId", st.s("staffId"),
                    "clientId", w.s("clientId"), "auditType", type, "auditStatus", "0", "auditRemark", reason,
                    "newWorkorderStartTime", start > 0 ? start : null, "newWorkorderEndTime", end > 0 ? end : null,
                    "createdAt", StubServer.now()));
            return null;
        });
        s.on("workorder/selectWorkorderEditAuditList", r -> {
            List<String> g = group(s, r.staff());
            String name = r.str("staffName");
            List<Row> l = new ArrayList<>();
            for (Row a : s.where("editAudits", a -> a.is("auditStatus", "0") && g.contains(a.s("staffId")))) {
                Row v = wo(s, s.one("workorders", "workorderId", a.s("workorderId")));
                v.putAll(a);
                Row st = s.one("staff", "staffId", a.s("staffId"));
                v.put("staffName", st.s("staffName"));
                v.put("staffTel", st.s("staffTel"));
                if (name == null || st.s("staffName").contains(name)) l.add(v);
            }
            return r.page(l);
        });
        s.on("workorder/countLeadEditAudit", r -> {
            List<String> g = group(s, r.staff());
            return s.where("editAudits", a -> a.is("auditStatus", "0") && g.contains(a.s("staffId"))).size();
        });
        s.on("workorder/checkWorkorderEditAudit", r -> {
            Row lead = r.staff();
            Row a = s.must("editAudits", "id", r.need("id"), "审核申请不存在");
            if (!a.is("auditStatus", "0")) throw fail("该申请已审核");
            String to = r.need("auditStatus");
            Row w = s.one("workorders", "workorderId", a.s("workorderId"));
            if ("1".equals(to)) {
                if (a.is("auditType", "1")) w.with("workorderStatus", "4").with("remark", a.s("auditRemark"));
                else w.with("workorderStartTime", a.get("newWorkorderStartTime")).with("workorderEndTime", a.get("newWorkorderEndTime"));
            } else if ("2".equals(to)) {
                a.put("auditReason", ShopApi.need(r, "remark", "请输入审核不通过原因"));
            } else {
                throw fail("审核状态不正确");
            }
            a.with("auditStatus", to).with("auditUserId", lead.s("staffId")).with("auditTime", StubServer.now());
            return null;
        });

        s.on("workorder/findWorkOrderReviewList", r -> {
            List<String> g = group(s, r.staff());
            String name = r.str("staffName");
            List<Row> l = s.where("workorders", w -> w.is("workorderStatus", "3") && w.is("reviewStatus", "0") && g.contains(w.s("staffId")));
            l.replaceAll(w -> wo(s, w));
            l.removeIf(v -> name != null && !v.s("staffName").contains(name));
            return r.page(l);
        });
        s.on("workorder/updateWorkOrderReview", r -> {
            Row lead = r.staff();
            String id = r.first("id", "workorderId");
            Row w = s.must("workorders", "workorderId", id == null ? "" : id, "工单不存在");
            if (!w.is("workorderStatus", "3") || !w.is("reviewStatus", "0")) throw fail("该工单已审核");
            String to = r.need("auditStatus");
            if ("2".equals(to)) {
                String reason = r.first("remark", "auditReason");
                if (reason == null) throw fail("请输入审核不通过原因");
                w.put("remark", reason);
            } else if (!"1".equals(to)) {
                throw fail("审核状态不正确");
            }
            w.with("reviewStatus", to).with("reviewUserId", lead.s("staffId"));
            return null;
        });

        ScheduleApi.register(s);
    }

    static Row order(StubServer s, Req r) {
        String id = r.first("workorderId", "id");
        return s.must("workorders", "workorderId", id == null ? "" : id, "工单不存在");
    }
}
