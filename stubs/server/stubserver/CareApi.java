/*
 * Part of the stand-in for the app's backend, which cannot be had: the customer's long-term care
 * side — followed clients, binding a client with a code sent to the client's phone, the client's
 * service records and their evaluations.
 */
package stubserver;

import java.util.List;

import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class CareApi {
    private CareApi() {
    }

    /** An untouched rating bar is sent as nothing: it is stored as 0 stars. */
    private static String star(String v) {
        return v == null ? "0" : v;
    }

    static void register(StubServer s) {
        s.on("workOrder/myAttention", r -> {
            String uid = r.user().s("userInfoId");
            List<Row> l = s.where("clients", c -> s.where("attentions", a -> a.is("userId", uid) && a.is("clientId", c.s("clientId"))).size() > 0);
            return r.page(l);
        });
        s.on("workOrder/findClientDetail", r -> {
            String uid = r.user().s("userInfoId");
            String name = ShopApi.need(r, "clientName", "请输入老人姓名"), card = ShopApi.need(r, "clientCard", "请输入身份证号");
            List<Row> l = s.where("clients", c -> c.is("clientName", name) && card.equalsIgnoreCase(c.s("clientCard")));
            if (l.isEmpty()) throw fail("未找到该老人信息，请核对姓名和身份证号");
            Row c = l.get(0);
            if (!s.where("attentions", a -> a.is("userId", uid) && a.is("clientId", c.s("clientId"))).isEmpty()) throw fail("您已绑定该老人");
            s.newCode(c.s("clientPhone"));
            return row("clientId", c.s("clientId"), "clientName", c.s("clientName"), "clientSex", c.s("clientSex"),
                    "clientSexName", c.s("clientSexName"), "clientAge", c.s("clientAge"), "simpleCard", c.s("simpleCard"));
        });
        s.on("workOrder/bindClientInfo", r -> {
            Row u = r.user();
            Row c = s.must("clients", "clientId", r.need("relationId"), "未找到该老人信息");
            s.checkCode(c.s("clientPhone"), ShopApi.need(r, "verificationCode", "请输入验证码"));
            s.t("attentions").add(row("userId", u.get("userInfoId"), "clientId", c.s("clientId")));
            return null;
        });
        s.on("workOrder/findWorkOrderList", r -> {
            String cid = s.must("clients", "clientId", r.need("clientId"), "未找到该老人信息").s("clientId");
            boolean served = "1".equals(r.str("type"));
            List<Row> l = s.where("workorders", w -> w.is("clientId", cid) && (served ? w.is("workorderStatus", "3")
                    : w.is("workorderStatus", "1") || w.is("workorderStatus", "2")));
            l.sort((a, b) -> served ? Long.compare(b.l("workorderStartTime"), a.l("workorderStartTime"))
                    : Long.compare(a.l("workorderStartTime"), b.l("workorderStartTime")));
            l.replaceAll(w -> {
                Row st = s.one("staff", "staffId", w.s("staffId")), c = s.one("clients", "clientId", cid);
                return row("workOrderId", w.s("workorderId"), "staffName", st == null ? null : st.s("staffName"),
                        "startTime", w.get("workorderStartTime"), "endTime", w.get("workorderEndTime"),
                        "nursingPlanName", c.s("nursingPlanName"), "workorderEvaluationId", w.l("workorderEvaluationId"));
            });
            return r.page(l);
        });
        s.on("workOrder/evaluationWorkOrder", r -> {
            Row u = r.user();
            Row w = s.must("workorders", "workorderId", r.need("workorderId"), "工单不存在");
            if (!w.is("workorderStatus", "3")) throw fail("服务完成后才能评价");
            if (w.l("workorderEvaluationId") > 0) throw fail("该服务已评价");
            long id = s.seq();
            s.t("evaluations").add(row("workorderEvaluationId", id, "workorderId", w.s("workorderId"), "userId", u.get("userInfoId"),
                    "serviceAttitude", star(r.str("serviceAttitude")), "aging", star(r.str("aging")),
                    "overallService", star(r.str("overallService")),
                    "remark", r.str("remark"), "createdAt", StubServer.now()));
            w.put("workorderEvaluationId", id);
            return null;
        });
        s.on("workOrder/findEvaluationById", r -> s.must("evaluations", "workorderEvaluationId", r.need("workorderEvaluationId"), "评价不存在"));
    }
}
