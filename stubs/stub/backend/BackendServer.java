/*
 * Each request runs on a pooled thread through handle. params merges the query-string fields with
 * the body, which it reads as multipart parts, a JSON object or a URL-encoded form according to
 * its Content-Type. dispatch then picks an endpoint from the last path segment while the server's
 * monitor is held, so no two calls to dispatch, and the token map it alone uses, ever run at once.
 * Every reply is a JSON object with success and msg, and data on success. An unknown or malformed
 * path gives 404, while a RuntimeException thrown during parsing or dispatch becomes a failure
 * reply with status 200. Login issues a random UUID token and drops the user's earlier one; the
 * endpoints named in AUTHED then match the authorization header's exact value against those
 * tokens. getPageLargeCredit returns ten matching orders per page, treating a page number below
 * one or one that does not parse as page one. Red packets whose expireDate string sorts before
 * today's ISO date are left out.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine
 * (loopback only) that answers the app's endpoints under /system/, /consume/ and /loan/
 * from the made-up data in stubs/backend-data.json, kept and changed in memory only.
 */
public class BackendServer {
    private static final Set<String> AUTHED = Set.of("getPointTotal", "getAllLargeCreditType",
            "getPageLargeCredit", "clientRefundRequest", "updatePushSet", "getAllRedPacketValid");
    private static final String[] LOGIN_FIELDS = {"userId", "name", "phone", "userInformationStateId",
            "canBuy", "regionCodes", "pushTypeCodes", "openPush", "money"};
    private static final String[] PACKET_FIELDS = {"id", "type", "name", "amount", "expireDate"};
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    /** The whole data file; endpoints change it in place. Synchronize on the server to touch it. */
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>(); // token -> userId
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/backend-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.matches("/(system|consume|loan)/\\w+") ? path.substring(path.lastIndexOf('/') + 1) : "";
        int code = 200;
        String body;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) {
                JsonObject reply = dispatch(name, p, ex.getRequestHeaders().getFirst("authorization"));
                if (reply == null) {
                    code = 404;
                    reply = fail("接口不存在");
                }
                body = reply.toString();
            }
        } catch (RuntimeException e) {
            body = fail("请求有误: " + e.getMessage()).toString();
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // No kept-alive connections: the tests start and stop a server on the same port.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject dispatch(String name, Map<String, String> p, String auth) {
        switch (name) {
            case "login": return login(p);
            case "getAndroidCreditSetting": return setting(p);
            case "getNewVersion": return ok("", data.get("version"));
        }
        if (!AUTHED.contains(name)) return null;
        if (auth == null || auth.isEmpty()) return fail("请先登录");
        JsonObject u = find("users", "userId", tokens.get(auth));
        if (u == null) return fail("令牌失效，您的账号在其他地方登录了");
        switch (name) {
            case "getPointTotal": return ok("", obj("money", str(u, "money")));
            case "getAllLargeCreditType": return ok("", obj("list", data.get("creditTypes")));
            case "getPageLargeCredit": return page(p);
            case "clientRefundRequest": return refund(p, str(u, "userId"));
            case "updatePushSet":
                u.addProperty("openPush", p.getOrDefault("openPush", str(u, "openPush")));
                u.addProperty("pushTypeCodes", p.getOrDefault("typeCodes", str(u, "pushTypeCodes")));
                return ok("保存成功", null);
            default: return redPackets(str(u, "userId"));
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = find("users", "phone", p.get("phone"));
        if (u == null || !str(u, "password").equals(p.get("password"))) return fail("手机号或密码错误");
        String token = UUID.randomUUID().toString();
        tokens.values().removeIf(str(u, "userId")::equals);
        tokens.put(token, str(u, "userId"));
        JsonObject d = obj("token", token);
        for (String k : LOGIN_FIELDS) d.addProperty(k, str(u, k));
        return ok("登录成功", d);
    }

    private JsonObject setting(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("switches")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "name").equals(p.get("name")) && str(s, "storeName").equals(p.get("storeName"))) {
                JsonObject d = obj("content", str(s, "content"));
                d.addProperty("version", str(s, "version"));
                return ok("", obj("data", d));
            }
        }
        return fail("没有该设置");
    }

    private JsonObject page(Map<String, String> p) {
        String type = p.getOrDefault("creditType", "");
        String region = p.getOrDefault("regionCode", "");
        List<String> regions = Arrays.asList(region.split(","));
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.get("listCurrentPage")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ((type.isEmpty() || type.equals("all") || type.equals(str(o, "creditType")))
                    && (region.isEmpty() || regions.contains(str(o, "regionCode")))
                    && i++ / 10 == page - 1) list.add(o);
        }
        return ok("", obj("pageDate", obj("list", list)));
    }

    private JsonObject refund(Map<String, String> p, String userId) {
        JsonObject o = find("orders", "id", p.get("id"));
        if (o == null) return fail("订单不存在");
        if (!str(o, "buyerId").equals(userId)) return fail("不是您的订单");
        if (!data.has("refunds")) data.add("refunds", new JsonArray());
        if (find("refunds", "orderId", p.get("id")) != null) return fail("该订单已申请退单");
        JsonObject r = obj("orderId", p.get("id"));
        r.addProperty("userId", userId);
        r.addProperty("refundReason", p.getOrDefault("refundReason", ""));
        r.addProperty("refundReasonRemark", p.getOrDefault("refundReasonRemark", ""));
        data.getAsJsonArray("refunds").add(r);
        return ok("申请已提交", null);
    }

    private JsonObject redPackets(String userId) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("redPackets")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(userId) && !str(r, "used").equals("true")
                    && str(r, "expireDate").compareTo(today) >= 0) {
                JsonObject c = new JsonObject();
                for (String k : PACKET_FIELDS) c.add(k, r.get(k));
                list.add(c);
            }
        }
        return ok("", obj("list", list));
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement d) {
        JsonObject o = fail(msg);
        o.addProperty("success", true);
        o.add("data", d);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String v = part.substring(h + 4);
                p.put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
            }
        } else if (type.toLowerCase().startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
