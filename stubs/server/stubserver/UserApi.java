/*
 * Part of the stand-in for the app's backend, which cannot be had: sign-in (SMS codes, login,
 * registration, staff back door), the user's profile, addresses, city areas, the dictionary and
 * file upload.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.row;

final class UserApi {
    private UserApi() {
    }

    static String phone(Req r, String key) {
        String tel = r.need(key);
        if (!tel.matches("1\\d{10}")) throw fail("请输入正确手机号");
        return tel;
    }

    static void register(StubServer s) {
        s.on("user/getVerificationCode", r -> {
            String tel = phone(r, "userTel");
            boolean known = s.one("users", "userTel", tel) != null;
            if ("1".equals(r.str("type")) && known) throw fail("该手机号已注册，请直接登录");
            if (!"1".equals(r.str("type")) && !known) throw fail("该手机号尚未注册");
            s.newCode(tel);
            return "验证码已发送";
        });
        s.on("user/login", r -> {
            String tel = phone(r, "userTel");
            Row u = s.must("users", "userTel", tel, "该手机号尚未注册");
            s.checkCode(tel, r.need("verificationCode"));
            return s.issue(u);
        });
        s.on("user/registration", r -> {
            String tel = phone(r, "userTel");
            if (s.one("users", "userTel", tel) != null) throw fail("该手机号已注册，请直接登录");
            s.checkCode(tel, r.need("verificationCode"));
            Row u = row("userInfoId", s.seq(), "userTel", tel, "nickName", "用户" + tel.substring(7));
            s.t("users").add(u);
            return s.issue(u);
        });
        s.on("loginBackDoor", r -> {
            Row st = s.must("staff", "staffTel", phone(r, "mobile"), "该手机号不是员工账号");
            return s.issue(st).with("userTel", st.s("staffTel")).with("phone", st.s("staffTel"));
        });

        s.on("userInfo/findUserInfo", r -> {
            if (r.id("userId") == null && r.id("staffId") != null) {
                Row st = r.staff();
                return row("staffId", st.s("staffId"), "nickName", st.s("staffName"), "avatar", st.s("staffAvatar"),
                        "userTel", st.s("staffTel"), "staffName", st.s("staffName"), "isLead", st.get("isLead"));
            }
            Row u = r.user().copy();
            u.remove("token");
            return u;
        });
        s.on("userInfo/updateUserInfo", r -> {
            Row u = r.user();
            String gender = r.str("gender");
            if (gender != null && !gender.matches("[12]")) throw fail("性别不正确");
            for (String k : new String[]{"nickName", "avatar", "gender"}) if (r.str(k) != null) u.put(k, r.str(k));
            return null;
        });

        s.on("address/findCityAreaByPid", r ->
                r.str("pid") == null ? new ArrayList<>(s.t("areas")) : s.where("areas", a -> a.is("pid", r.str("pid"))));
        s.on("address/findAddressList", r -> {
            String uid = r.user().s("userInfoId");
            List<Row> l = s.where("addresses", a -> a.is("userId", uid));
            l.sort((a, b) -> Boolean.compare(b.is("isDefault", "1"), a.is("isDefault", "1")));
            return r.page(l);
        });
        s.on("address/addAddress", r -> {
            Row a = row("consigneeAddressId", s.seq(), "userId", r.user().get("userInfoId"), "isDefault", "0");
            fill(s, r, a);
            s.t("addresses").add(a);
            return "新增成功";
        });
        s.on("address/updateAddress", r -> {
            Row a = address(s, r), c = a.copy();
            fill(s, r, c);
            a.putAll(c);
            return "修改成功";
        });
        s.on("address/deleteAddressById", r -> {
            Row a = address(s, r);
            s.t("addresses").remove(a);
            List<Row> rest = s.where("addresses", x -> x.is("userId", a.s("userId")));
            if (a.is("isDefault", "1") && !rest.isEmpty()) rest.get(0).put("isDefault", "1");
            return "删除成功";
        });

        s.on("common/findDictionaryByType", r -> s.where("dictionary", d -> d.is("type", r.need("type"))));
        s.on("common/fileUpload", r -> {
            if (r.parts.isEmpty()) throw fail("请选择上传文件");
            return r.parts.stream().map(p -> s.store((String) p[1], (byte[]) p[2])).collect(Collectors.joining(","));
        });
    }

    private static Row address(StubServer s, Req r) {
        Row a = s.must("addresses", "consigneeAddressId", r.need("consigneeAddressId"), "地址不存在");
        if (r.id("userId") != null && !a.is("userId", r.id("userId"))) throw fail("地址不存在");
        return a;
    }

    /** Copies the given address fields (names looked up from the area ids when only ids come), then checks the whole. */
    private static void fill(StubServer s, Req r, Row a) {
        for (String k : new String[]{"consigneeName", "phone", "detailAddress", "isDefault",
                "provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName"}) {
            if (r.id(k) != null) a.put(k, r.id(k));
        }
        for (String k : new String[]{"province", "city", "area"}) {
            Row area = r.id(k + "Id") == null ? null : s.one("areas", "id", r.id(k + "Id"));
            if (r.str(k + "Name") == null && area != null) a.put(k + "Name", area.s("name"));
        }
        if (a.s("consigneeName") == null) throw fail("请输入收货人");
        if (a.s("phone") == null || !a.s("phone").matches("1\\d{10}")) throw fail("请输入正确手机号");
        if (a.s("areaName") == null) throw fail("请选择所在地区");
        if (a.s("detailAddress") == null) throw fail("请输入详细地址");
        if (a.is("isDefault", "1")) {
            for (Row o : s.where("addresses", x -> x.is("userId", a.s("userId")) && x != a)) o.put("isDefault", "0");
        }
    }
}
