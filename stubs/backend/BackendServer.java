package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tyzhzxl.wxdkqijian.util.HttpUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's back end at service.example, which can't be had: a small HTTP server on
 * loopback. The app reaches it with no URL changed, through the JVM's proxy settings that
 * useAsProxy sets. It answers the version check, keeps device reports and orders, makes the
 * clone files AppMake asks for and serves them.
 */
public class BackendServer {
    static final String BASE = "http://service.example/quabetix/";

    private final HttpServer server;
    private final String versionName;
    private final int versionCode;
    /** The forms of the accepted device reports. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    /** Starts the server on a free loopback port; it offers versionName / versionCode as current. */
    public BackendServer(String versionName, int versionCode) throws IOException {
        this.versionName = versionName;
        this.versionCode = versionCode;
        files.put("update.apk", ("update " + versionName + " (" + versionCode + ")").getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/quabetix/api/", this::api);
        server.createContext("/quabetix/files/", this::file);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server, so that requests for service.example reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Stops the server and clears the proxy settings. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(HttpUtil.read(exchange.getRequestBody())));
        try {
            JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
            if (answer == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(String method, Map<String, String> form) throws JSONException {
        if (method.equals("version.aspx")) {
            return result("000", "").put("version_name", versionName)
                    .put("version_code", String.valueOf(versionCode)).put("url", BASE + "files/update.apk");
        }
        String timestamp = form.get("timestamp");
        if (timestamp == null || form.get("client_id") == null
                || !SignUtil.sign(SignUtil.signKey + timestamp).equals(form.get("sign"))) {
            return result("101", "签名错误");
        }
        switch (method) {
            case "ClientReport.aspx":
                reports.add(form);
                return result("000", "");
            case "Order.aspx":
                String orderNo = "DKQ" + timestamp + orderCount.incrementAndGet();
                orders.add(orderNo);
                return result("000", "").put("order_no", orderNo);
            case "AppMake.aspx":
                return make(form);
            default:
                return null;
        }
    }

    /** Makes the clone's APK and its md5 file for package com.tyzhzxl.wxdkqijian<app_num>. */
    private JSONObject make(Map<String, String> form) throws JSONException {
        int appNum;
        try {
            appNum = Integer.parseInt(form.get("app_num"));
        } catch (NumberFormatException e) {
            return result("102", "分身编号错误");
        }
        if (appNum > 1 && !orders.contains(form.get("order_no"))) {
            return result("103", "订单不存在");
        }
        String pkg = "com.tyzhzxl.wxdkqijian" + appNum;
        String apk = "package=" + pkg + "\nlabel=" + form.get("app_name") + appNum
                + "\nsource=" + form.get("pakegename") + "\nclient_id=" + form.get("client_id") + "\n";
        files.put(pkg + ".apk", apk.getBytes(StandardCharsets.UTF_8));
        files.put(pkg + ".md5", SignUtil.sign(apk).getBytes(StandardCharsets.UTF_8));
        return result("000", "").put("apk_url", BASE + "files/" + pkg + ".apk")
                .put("md5file_url", BASE + "files/" + pkg + ".md5");
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = files.get(path.substring(path.lastIndexOf('/') + 1));
        send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
    }

    private static JSONObject result(String code, String desc) throws JSONException {
        return new JSONObject().put("result_code", code).put("result_desc", desc);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
