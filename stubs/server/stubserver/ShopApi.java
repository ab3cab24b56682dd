/*
 * Part of the stand-in for the app's backend, which cannot be had: service products and banners,
 * the customer's service orders (book, list, detail, cancel, refund, payment requests) and the
 * order messages.
 */
package stubserver;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class ShopApi {
    private ShopApi() {
    }

    static final String[] STATUS = {"已预约", "待支付", "已支付", "已取消", "服务中", "已完成", "退款"};

    static void register(StubServer s) {
        s.on("serviceProduct/findImageByType", r ->
                s.where("banners", b -> b.is("relationType", r.str("relationType") == null ? "5" : r.str("relationType"))));
        s.on("serviceProduct/findServiceProductList", r -> {
            String name = r.str("serviceProductName");
            return r.page(s.where("products", p -> name == null || p.s("serviceProductName").contains(name)));
        });
        s.on("serviceProduct/findServiceProductDetail", r -> {
            Row p = s.must("products", "serviceProductId", r.need("serviceProductId"), "服务不存在").copy();
            List<Row> types = s.where("productTypes", t -> t.is("serviceProductId", p.s("serviceProductId")));
            p.put("relationImageOutDtoList", s.where("banners", b -> b.is("relationType", "1") && b.is("relationKeyId", p.s("serviceProductId"))));
            p.put("productTypeOutDtoList", types);
            if (!types.isEmpty()) {
                p.put("serviceProductTypeId", types.get(0).s("serviceProductTypeId"));
                p.put("serviceProductTypeName", types.get(0).s("serviceProductTypeName"));
            }
            return p;
        });

        s.on("order/submitOrder", r -> {
            Row u = r.user();
            Row p = s.must("products", "serviceProductId", r.need("serviceProductId"), "服务不存在");
            Row t = s.must("productTypes", "serviceProductTypeId", r.need("serviceProductTypeId"), "请选择套餐类型");
            if (!t.is("serviceProductId", p.s("serviceProductId"))) throw fail("套餐类型不属于该服务");
            long start = StubServer.parseTime(r.need("startTime"), "开始时间");
            long end = StubServer.parseTime(r.need("endTime"), "结束时间");
            if (end <= start) throw fail("结束时间不能小于开始时间");
            Row a = s.must("addresses", "consigneeAddressId", r.need("consigneeAddressId"), "请选择服务地址");
            if (!a.is("userId", u.s("userInfoId"))) throw fail("请选择服务地址");
            String no = "SO" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + s.seq();
            Row o = row("serviceOrderNo", no, "userId", u.get("userInfoId"), "orderStatus", "0",
                    "serviceProductId", p.s("serviceProductId"), "serviceTypeId", t.s("serviceProductTypeId"),
                    "serviceTypeName", t.s("serviceProductTypeName"), "orderPrice", t.s("price"),
                    "serviceStartTime", start, "serviceEndTime", end, "remark", r.str("remark"),
                    "consigneeAddressId", a.get("consigneeAddressId"));
            for (String k : new String[]{"consigneeName", "phone", "provinceName", "cityName", "areaName", "detailAddress"}) o.put(k, a.get(k));
            s.t("serviceOrders").add(o);
            message(s, o, "您已成功预约" + p.s("serviceProductName") + "，订单号" + no + "，请等待客服确认");
            return no;
        });
        s.on("order/findServiceOrderList", r -> {
            String uid = r.user().s("userInfoId"), status = r.str("orderStatus");
            List<Row> l = s.where("serviceOrders", o -> o.is("userId", uid) && (status == null || o.is("orderStatus", status)));
            Collections.reverse(l);
            l.replaceAll(o -> view(s, o));
            return r.page(l);
        });
        s.on("order/findServiceOrderDetail", r -> view(s, order(s, r)));
        s.on("order/cancelOrder", r -> {
            Row o = order(s, r);
            if (!o.is("orderStatus", "0") && !o.is("orderStatus", "1")) throw fail("当前订单状态不能取消");
            o.put("reason", need(r, "reason", "请选择取消原因"));
            o.put("orderStatus", "3");
            message(s, o, "您的订单" + o.s("serviceOrderNo") + "已取消");
            return null;
        });
        s.on("order/applyRefund", r -> {
            Row o = order(s, r);
            if (!o.is("orderStatus", "2")) throw fail("当前订单状态不能申请退款");
            o.put("reason", need(r, "reason", "请选择退款原因"));
            o.put("orderStatus", "6");
            o.put("refundStatusName", "退款审核中");
            message(s, o, "您的订单" + o.s("serviceOrderNo") + "退款申请已提交");
            return null;
        });
        s.on("order/front/aliPayServiceOrder", r -> {
            Row o = payable(s, r).with("payChannel", "alipay");
            // Alipay's app-pay order string puts out_trade_no, total_amount and subject inside
            // biz_content, adds sign_type, timestamp and version, and is signed with the
            // merchant's private key. This string puts those fields at the top level and carries a
            // fixed sign, so it cannot pass Alipay's signature check.
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.s("serviceOrderNo")
                    + "&total_amount=" + o.s("orderPrice") + "&subject=" + o.s("serviceTypeName") + "&sign=stand-in";
        });
        s.on("order/wxPayServiceOrder", r -> {
            Row o = payable(s, r).with("payChannel", "wechat").with("prepayId", "wx" + s.seq());
            String ts = String.valueOf(StubServer.now() / 1000);
            // WeChat Pay's app parameters need a prepay id issued by WeChat's order API and a sign
            // computed over the fields with the merchant key. Here the prepay id is a local
            // sequence value, and the app id, merchant id and sign are fixed text, so a payment
            // started with them cannot go through.
            return row("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_MCH_ID", "prepayid", o.s("prepayId"),
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(s.seq() * 7919),
                    "timestamp", ts, "sign", "stand-in");
        });

        s.on("order/findOrderMessage", r -> {
            String uid = r.user().s("userInfoId");
            List<Row> l = s.where("messages", m -> m.is("userId", uid));
            l.sort((a, b) -> Long.compare(b.l("createdAt"), a.l("createdAt")));
            return r.page(l);
        });
    }

    static String need(Req r, String k, String msg) {
        if (r.str(k) == null) throw fail(msg);
        return r.str(k);
    }

    private static Row order(StubServer s, Req r) {
        Row o = s.must("serviceOrders", "serviceOrderNo", r.need("serviceOrderNo"), "订单不存在");
        if (r.id("userId") != null && !o.is("userId", r.id("userId"))) throw fail("订单不存在");
        return o;
    }

    private static Row payable(StubServer s, Req r) {
        Row o = order(s, r);
        if (!o.is("orderStatus", "1")) throw fail("该订单不是待支付状态");
        return o;
    }

    private static void message(StubServer s, Row o, String text) {
        s.t("messages").add(row("messageRemindId", s.seq(), "userId", o.get("userId"), "messageContent", text,
                "messageStatus", "0", "createdAt", StubServer.now()));
    }

    /** The order as the lists and the detail read it: product, address and status names joined in. */
    static Row view(StubServer s, Row o) {
        Row v = o.copy();
        Row p = s.one("products", "serviceProductId", o.s("serviceProductId"));
        if (p != null) {
            for (String k : new String[]{"serviceProductName", "productImgUrl", "briefInfo", "minPrice", "maxPrice"}) v.put(k, p.get(k));
        }
        Row a = s.one("addresses", "consigneeAddressId", o.s("consigneeAddressId"));
        if (o.s("consigneeName") == null && a != null) {
            for (String k : new String[]{"consigneeName", "phone", "provinceName", "cityName", "areaName", "detailAddress"}) v.put(k, a.get(k));
        }
        int st = (int) o.l("orderStatus");
        v.put("orderStatusName", st >= 0 && st < STATUS.length ? STATUS[st] : "未知");
        return v;
    }
}
