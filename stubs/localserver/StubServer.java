// Stand-in for the app's server: a small local HTTP server (JDK only, loopback) serving the five calls
// the app makes, each answer wrapped as {code, message, data}.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.Json.obj;

public final class StubServer {
    /** "moji" (default) or "hf": the provider shape of weather answers. */
    public volatile String provider = "moji";
    /** The newest app version, compared with the one an update request asks about. */
    public volatile String latestVersion = "1.0.0";
    /** Users refused by risk control (code 5000) and disabled users (code 5002). */
    public final Set<String> rejectedUsers = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> disabledUsers = Collections.synchronizedSet(new HashSet<>());
    public final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());
    public final AtomicInteger weatherRequests = new AtomicInteger();
    /** The place names it knows; empty = any place. */
    public final Set<String> places = Collections.synchronizedSet(new HashSet<>());
    private final HttpServer http;

    private StubServer(int port, String placesFile) throws IOException {
        if (placesFile != null && Files.exists(Path.of(placesFile))) {
            Matcher m = Pattern.compile("[\\u4e00-\\u9fff]+").matcher(Files.readString(Path.of(placesFile)));
            while (m.find()) places.add(m.group());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port); placesFile names the places it knows (null = any). */
    public static StubServer start(int port, String placesFile) throws IOException {
        return new StubServer(port, placesFile);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Arguments: port=8520 provider=moji|hf latest=1.0.0 places=src/main/assets/city.json rejected=u1,u2 disabled=u3 */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) a.put(arg.substring(0, Math.max(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
        StubServer s = start(Integer.parseInt(a.getOrDefault("port", "8520")), a.getOrDefault("places", "src/main/assets/city.json"));
        s.provider = a.getOrDefault("provider", s.provider);
        s.latestVersion = a.getOrDefault("latest", s.latestVersion);
        for (String u : a.getOrDefault("rejected", "").split(",")) if (!u.isEmpty()) s.rejectedUsers.add(u);
        for (String u : a.getOrDefault("disabled", "").split(",")) if (!u.isEmpty()) s.disabledUsers.add(u);
        System.out.println("stand-in server on " + s.baseUrl() + " provider=" + s.provider + " places=" + s.places.size());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            switch (path) {
                case "/api/agreement/config":
                    answer(ex, 200, "ok", List.of(obj("protocolType", 1, "protocolUrl", base + "agreement/privacy.html"),
                            obj("protocolType", 2, "protocolUrl", base + "agreement/user.html"),
                            obj("protocolType", 3, "protocolUrl", base + "agreement/sdk.html"),
                            obj("protocolType", 4, "protocolUrl", base + "agreement/info.html")));
                    break;
                case "/agreement/privacy.html":
                    page(ex, "隐私政策", "我们只为提供天气服务而使用您所选城市的名称；反馈内容与联系方式仅用于处理您的反馈。");
                    break;
                case "/agreement/user.html":
                    page(ex, "用户协议", "本应用提供天气、空气质量与黄历信息，内容仅供参考。使用本应用即表示您同意本协议。");
                    break;
                case "/agreement/sdk.html":
                    page(ex, "第三方SDK列表", "友盟统计：统计应用的使用情况；Retrofit 与 OkHttp：网络请求；Glide：图片加载；MMKV：本地存储。");
                    break;
                case "/agreement/info.html":
                    page(ex, "收集个人信息明示清单", "所选城市的名称：查询天气；位置：经您允许后确定所在城市；反馈内容与联系方式：处理您的反馈。");
                    break;
                case "/api/weather/info":
                    weather(ex, form(body));
                    break;
                case "/api/feedback":
                    if (ex.getRequestMethod().equals("GET")) {
                        answer(ex, 200, "ok", new ArrayList<>(feedback));
                        break;
                    }
                    Map<?, ?> fb = (Map<?, ?>) Json.read(body);
                    if (blank(fb.get("content")) || blank(fb.get("contactInformation"))) {
                        answer(ex, 400, "反馈内容或联系方式为空", null);
                    } else {
                        @SuppressWarnings("unchecked") Map<String, Object> kept = new LinkedHashMap<>((Map<String, Object>) fb);
                        feedback.add(kept);
                        answer(ex, 200, "ok", "反馈已收到，感谢您的支持（第" + feedback.size() + "条）");
                    }
                    break;
                case "/api/update":
                    Object asked = ((Map<?, ?>) Json.read(body)).get("appVersion");
                    if (blank(asked)) answer(ex, 400, "缺少版本号", null);
                    else {
                        boolean newer = compare(latestVersion, asked.toString()) > 0;
                        answer(ex, 200, "ok", obj("needUpdate", newer, "latestVersion", latestVersion,
                                "content", newer ? "发现新版本 " + latestVersion : "已是最新版本"));
                    }
                    break;
                case "/api/ip/region":
                    region(ex, form(ex.getRequestURI().getRawQuery()));
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            answer(ex, 400, "请求有误: " + e.getMessage(), null);
        } finally {
            ex.close();
        }
    }

    private void weather(HttpExchange ex, Map<String, String> f) throws IOException {
        weatherRequests.incrementAndGet();
        String province = f.get("province"), city = f.get("city"), area = f.get("area");
        if (province == null || area == null || blank(city)) {
            answer(ex, 400, "缺少 province/city/area", null);
        } else if (!places.isEmpty() && !(known(province) && places.contains(city) && known(area))) {
            answer(ex, 404, "未知地区: " + province + city + area, null);
        } else {
            Weather w = new Weather(province, city, area, ZonedDateTime.now());
            answer(ex, 200, "ok", "moji".equals(provider) ? w.moji() : w.hf());
        }
    }

    private boolean known(String name) { return name.isEmpty() || places.contains(name); }

    private void region(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = q.getOrDefault("userId", "");
        if (blank(q.get("token"))) answer(ex, 501, "token失效", null);
        else if (rejectedUsers.contains(user)) answer(ex, 5000, "该用户已被风控拒绝", null);
        else if (disabledUsers.contains(user)) answer(ex, 5002, "该用户已被禁用", null);
        else {
            InetAddress ip = q.containsKey("ip") ? ipv4(q.get("ip")) : ex.getRemoteAddress().getAddress();
            boolean local = ip.isLoopbackAddress() || ip.isSiteLocalAddress() || ip.isLinkLocalAddress() || ip.isAnyLocalAddress();
            answer(ex, 200, "ok", obj("ip", ip.getHostAddress(), "region", ip.isLoopbackAddress() ? "本机" : local ? "局域网" : "公网",
                    "windowEnable", !local));
        }
    }

    private static InetAddress ipv4(String ip) throws IOException {
        String[] p = ip.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            int v = p.length == 4 && p[i].matches("\\d{1,3}") ? Integer.parseInt(p[i]) : 256;
            if (v > 255) throw new IllegalArgumentException("ip " + ip);
            b[i] = (byte) v;
        }
        return InetAddress.getByAddress(b);
    }

    private static boolean blank(Object o) { return o == null || o.toString().trim().isEmpty(); }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("form");
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void answer(HttpExchange ex, int code, String message, Object data) throws IOException {
        send(ex, "application/json; charset=utf-8", Json.write(obj("code", code, "message", message, "data", data)));
    }

    private static void page(HttpExchange ex, String title, String text) throws IOException {
        send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
