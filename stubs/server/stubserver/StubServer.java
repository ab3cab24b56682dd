/*
 * Stands in for the app's backend (".../appuser/"), which cannot be had: every call is a POST
 * with a JSON body answered as {statusCode, statusMsg, totalCount, responseData}, "200" for
 * success. State lives in memory, seeded from stubs/server/data.json. SMS codes (the SMS
 * gateway's part) are printed to stdout. Uploads are kept and served back under /files/, and a
 * small test page is served under /h5/. Binds 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    /** One endpoint: returns the responseData (or a Paged) or throws a Fail. */
    interface Api { Object call(Req r); }

    /** A non-"200" answer with its message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** responseData with the totalCount to report. */
    static final class Paged {
        final Object data; final int total;
        Paged(Object data, int total) { this.data = data; this.total = total; }
    }

    /** A table row (or any JSON object): a map with a few readers. */
    static final class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
        String s(String k) { return str(get(k)); }
        boolean is(String k, Object v) { String t = s(k); return v == null ? t == null : String.valueOf(v).equals(t); }
        long l(String k) { String t = s(k); try { return t == null ? 0 : (long) Double.parseDouble(t); } catch (NumberFormatException e) { return 0; } }
        Row with(String k, Object v) { put(k, v); return this; }
        Row copy() { Row r = new Row(); r.putAll(this); return r; }
    }

    /** The params object of one request, with readers that answer a Fail when a field is missing. */
    static final class Req {
        final StubServer s;
        final Row p = new Row();
        final List<Object[]> parts = new ArrayList<>();   // {name, filename, bytes}
        Req(StubServer s) { this.s = s; }
        String str(String k) { return p.s(k); }
        String need(String k) { String v = id(k); if (v == null) throw fail("缺少参数：" + k); return v; }
        /** Like str, but 0 (an unset long id) counts as missing. */
        String id(String k) { String v = str(k); return "0".equals(v) || "0.0".equals(v) ? null : v; }
        String first(String... ks) { for (String k : ks) { String v = id(k); if (v != null) return v; } return null; }
        int num(String k) { return (int) p.l(k); }
        double dbl(String k) { String v = str(k); try { return v == null ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
        Paged page(List<?> all) { return s.page(this, all); }
        Row staff() { return s.must("staff", "staffId", need("staffId"), "员工不存在"); }
        Row user() {
            String id = id("userId");
            if (id == null) throw fail("请先登录");
            return s.must("users", "userInfoId", id, "用户不存在");
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String FMT = "yyyy-MM-dd HH:mm";

    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new SecureRandom();
    private Headers lastHeaders = new Headers();
    private HttpServer http;
    private File h5Dir;
    private long seq = 1000;
    String base;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
            String prop = System.getProperty("fsk.serverData");
            File data = new File(prop != null ? prop : "stubs/server/data.json");
            s.h5Dir = new File(data.getAbsoluteFile().getParentFile(), "h5");
            s.load(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        UserApi.register(s);
        ShopApi.register(s);
        CareApi.register(s);
        WorkApi.register(s);
        TeamApi.register(s);
        MedicApi.register(s);
        s.http.createContext("/appuser/", s::api);
        s.http.createContext("/files/", s::file);
        s.http.createContext("/h5/", s::h5);
        s.http.start();
        System.out.println("[server] stand-in listening on " + s.base + "/appuser/");
        return s;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last code made for this phone (null if none is pending). */
    public synchronized String smsCode(String phone) { return codes.get(phone); }

    /** A header of the last request under /appuser/. */
    public synchronized String lastHeader(String name) { return lastHeaders.getFirst(name); }

    /** The live rows of a seeded table (an empty new table if unknown). */
    public synchronized List<Map<String, Object>> table(String name) { return t(name); }

    // ---- helpers for the endpoint classes ----

    void on(String path, Api api) { routes.put(path, api); }

    static Fail fail(String msg) { return new Fail("400", msg); }

    static String str(Object v) {
        if (v == null) return null;
        String t = v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v).trim();
        return t.isEmpty() ? null : t;
    }

    static Row row(Object... kv) {
        Row r = new Row();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    List<Map<String, Object>> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    List<Row> where(String table, Predicate<Row> p) {
        return t(table).stream().map(m -> (Row) m).filter(p).collect(Collectors.toList());
    }

    Row one(String table, String key, Object v) {
        return first(table, r -> v != null && r.is(key, v));
    }

    Row first(String table, Predicate<Row> p) {
        List<Row> l = where(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    Row must(String table, String key, Object v, String msg) {
        Row r = one(table, key, v);
        if (r == null) throw fail(msg);
        return r;
    }

    long seq() { return ++seq; }

    Paged page(Req r, List<?> all) {
        int p = r.num("page"), n = r.num("pageSize");
        if (p <= 0) return new Paged(all, all.size());
        if (n <= 0) n = 20;
        int from = Math.min((p - 1) * n, all.size());
        return new Paged(new ArrayList<>(all.subList(from, Math.min(from + n, all.size()))), all.size());
    }

    String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    void checkCode(String phone, String code) {
        if (codes.get(phone) == null) throw fail("请先获取验证码");
        if (!codes.get(phone).equals(code)) throw fail("验证码错误");
        codes.remove(phone);
    }

    /** Gives the row a fresh token and answers a copy of it. */
    Row issue(Row who) {
        who.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(seq()));
        return who.copy();
    }

    static long now() { return System.currentTimeMillis(); }

    static long parseTime(String t, String what) {
        try {
            return new SimpleDateFormat(FMT).parse(t).getTime();
        } catch (ParseException | NullPointerException e) {
            throw fail(what + "格式不正确");
        }
    }

    static Calendar day(int addDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c;
    }

    /** Seed times: "@m-45" minutes from now, "@d1 08:00" a day from today, "@M-1 10 08:00" a day of a month. */
    static long when(String spec) {
        String[] a = spec.substring(2).split(" ");
        if (spec.charAt(1) == 'm') return now() + Long.parseLong(a[0]) * 60000L;
        Calendar c = day(0);
        int i = 1;
        if (spec.charAt(1) == 'd') c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(a[0]));
        else { c.set(Calendar.DAY_OF_MONTH, 1); c.add(Calendar.MONTH, Integer.parseInt(a[0])); c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(a[1])); i = 2; }
        String[] hm = a[i].split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return c.getTimeInMillis();
    }

    // ---- JSON ----

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Row m = new Row();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String t = p.getAsString();
            return t.matches("-?\\d{1,18}") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
        }
        return p.getAsString();
    }

    private Object resolve(Object v) {
        if (v instanceof String && ((String) v).startsWith("@")) return when((String) v);
        if (v instanceof String && ((String) v).startsWith("/files/")) return base + v;
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) v) l.add(resolve(x));
            return l;
        }
        if (v instanceof Row) {
            Row r = (Row) v;
            for (Map.Entry<String, Object> x : r.entrySet()) x.setValue(resolve(x.getValue()));
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private void load(String json) {
        Row all = (Row) plain(GSON.fromJson(json, JsonElement.class));
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            List<Map<String, Object>> rows = t(e.getKey());
            for (Object o : (List<Object>) e.getValue()) rows.add((Row) resolve(o));
        }
    }

    // ---- HTTP ----

    private void api(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring("/appuser/".length());
        byte[] body = readAll(x.getRequestBody());
        Row answer;
        byte[] out;
        synchronized (this) {
            lastHeaders = x.getRequestHeaders();
            Api api = routes.get(path);
            if (api == null || !"POST".equals(x.getRequestMethod())) {
                System.out.println("[server] no such endpoint: " + x.getRequestMethod() + " " + path);
                send(x, 404, "text/plain;charset=UTF-8", "接口不存在".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = x.getRequestHeaders().getFirst("Content-Type");
            boolean multi = type != null && type.startsWith("multipart/");
            String shown = multi ? "(multipart)" : new String(body, StandardCharsets.UTF_8);
            Req r = new Req(this);
            try {
                if (multi) {
                    multipart(body, type, r);
                } else {
                    Object o = body.length == 0 ? new Row() : plain(GSON.fromJson(shown, JsonElement.class));
                    if (!(o instanceof Row)) throw fail("请求格式错误");
                    r.p.putAll((Row) o);
                }
                Object data = api.call(r);
                Paged pg = data instanceof Paged ? (Paged) data : new Paged(data, data instanceof List ? ((List<?>) data).size() : 0);
                answer = row("statusCode", "200", "statusMsg", "操作成功", "totalCount", pg.total, "responseData", pg.data);
            } catch (Fail f) {
                answer = row("statusCode", f.code, "statusMsg", f.getMessage(), "totalCount", 0);
            } catch (RuntimeException e) {
                boolean bad = e instanceof com.google.gson.JsonParseException;
                if (!bad) e.printStackTrace();
                answer = row("statusCode", bad ? "400" : "500", "statusMsg", bad ? "请求格式错误" : "服务器内部错误", "totalCount", 0);
            }
            System.out.println("[server] " + path + " " + (shown.length() > 300 ? shown.substring(0, 300) + "…" : shown)
                    + " -> " + answer.get("statusCode") + " " + answer.get("statusMsg"));
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        send(x, 200, "application/json;charset=UTF-8", out);
    }

    /** Stores every file part of a multipart/form-data body; plain fields go into the params. */
    private void multipart(byte[] b, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) throw fail("请求格式错误");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, gap, start);
            if (headEnd < 0) break;
            int next = indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = group(head, "(?<!file)name=\"([^\"]*)\""), fileName = group(head, "filename=\"([^\"]*)\"");
            if (fileName != null) r.parts.add(new Object[]{name, fileName, content});
            else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            i = next;
        }
    }

    /** Keeps an uploaded file and answers its URL. */
    String store(String fileName, byte[] bytes) {
        String clean = fileName == null ? "file" : fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = seq() + "_" + clean;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    private void file(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/files/".length());
        byte[] b;
        synchronized (this) { b = files.get(name); }
        if (b != null) send(x, 200, mime(name), b);
        else if (name.matches("[A-Za-z0-9_.-]+\\.(png|jpg|jpeg)")) send(x, 200, "image/png", png(name));
        else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private void h5(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/h5/".length());
        File f = new File(h5Dir, name.isEmpty() ? "index.html" : name);
        if (name.contains("..") || !f.isFile()) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, mime(name.isEmpty() ? "index.html" : name), Files.readAllBytes(f.toPath()));
    }

    /** A small plain picture coloured after its name, for seeded image URLs that were never uploaded. */
    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        if (n.endsWith(".js")) return "application/javascript;charset=UTF-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
