/*
 * Part of the stand-in for the app's backend, which cannot be had: the staff's medical service
 * orders (pending, start of service, history, detail, the nurse's photos and description) and
 * the training home's videos.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class MedicApi {
    private MedicApi() {
    }

    static final String[] ITEM = {"orderNo", "checkStatus", "productName", "consigneeName", "phone", "province", "city", "area",
            "detailedAddress", "serviceConfirmTime"};

    static Row item(Row m) {
        Row v = new Row();
        for (String k : ITEM) v.put(k, m.get(k));
        return v;
    }

    /** A page of orders wrapped as the Medic model reads it. */
    static Object medic(Req r, List<Row> l, boolean newestFirst) {
        l.sort((a, b) -> (newestFirst ? -1 : 1) * Long.compare(a.l("serviceConfirmTime"), b.l("serviceConfirmTime")));
        l.replaceAll(MedicApi::item);
        StubServer.Paged p = r.page(l);
        int page = Math.max(1, r.num("page")), size = r.num("pageSize") > 0 ? r.num("pageSize") : 20;
        return new StubServer.Paged(row("list", p.data, "total", p.total, "page", page, "current_page", page,
                "pageSize", size, "per_page", size), p.total);
    }

    static Row order(StubServer s, Req r) {
        String no = r.first("orderNo", "serviceOrderNo", "id", "workorderId");
        return s.must("medicOrders", "orderNo", no == null ? "" : no, "订单不存在");
    }

    static List<Row> advice(Object images, String orderNo, String type) {
        List<Row> l = new ArrayList<>();
        if (images instanceof List) {
            for (Object i : (List<?>) images) l.add(row("docAdviceImage", i, "orderNo", orderNo, "orderRefundType", type));
        }
        return l;
    }

    static void register(StubServer s) {
        s.on("serviceOrder/serviceOrderPenddingList", r -> {
            String id = r.staff().s("staffId");
            return medic(r, s.where("medicOrders", m -> m.is("staffId", id) && !m.is("checkStatus", "2")), false);
        });
        s.on("serviceOrder/serviceOrderHistoryList", r -> {
            String id = r.staff().s("staffId");
            return medic(r, s.where("medicOrders", m -> m.is("staffId", id) && m.is("checkStatus", "2")), true);
        });
        s.on("serviceOrder/serviceOrderCheck", r -> {
            Row m = order(s, r);
            if (!m.is("checkStatus", "0")) throw fail("该订单已开始服务");
            if (s.first("medicOrders", x -> x.is("staffId", m.s("staffId")) && x.is("checkStatus", "1")) != null) {
                throw fail("请先完成服务中的订单");
            }
            m.with("checkStatus", "1").with("serviceStartTime", StubServer.now());
            return null;
        });
        s.on("serviceOrder/serviceOrderInfo", r -> {
            Row m = order(s, r);
            Row info = item(m).with("diseaseDes", m.s("diseaseDes")).with("staffDiseaseDes", m.s("staffDiseaseDes"));
            return row("orderInfoMap", info, "docAdviceList1", advice(m.get("docImages"), m.s("orderNo"), "1"),
                    "docAdviceList2", advice(m.get("staffImages"), m.s("orderNo"), "2"));
        });
        s.on("serviceOrder/staffUpDocAdvice", r -> {
            Row m = order(s, r);
            if (m.is("checkStatus", "2")) throw fail("该订单已上传病情资料");
            Object imgs = null;
            for (String k : new String[]{"docAdviceImage", "imageUrl", "images", "imgUrls", "fileUrl", "avatar"}) {
                if (r.p.get(k) != null) { imgs = r.p.get(k); break; }
            }
            List<Object> list = new ArrayList<>();
            if (imgs instanceof List) list.addAll((List<?>) imgs);
            else if (imgs != null) for (String u : String.valueOf(imgs).split(",")) if (!u.trim().isEmpty()) list.add(u.trim());
            if (list.isEmpty()) throw fail("请上传照片");
            String des = r.first("staffDiseaseDes", "diseaseDes", "description", "remark", "reason");
            if (des == null) throw fail("请填写病情描述");
            m.with("staffImages", list).with("staffDiseaseDes", des).with("checkStatus", "2").with("serviceEndTime", StubServer.now());
            return null;
        });

        s.on("video/homePageVideoList", r -> row("dataMapListBanner", s.where("videos", v -> v.is("banner", "1")),
                "dataMapListRecommend", s.where("videos", v -> true), "itemCount", 3));
    }
}
