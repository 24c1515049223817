// Stand-in for the app's REST back end, which can't be had here: a small HTTP server on this
// machine (the JDK's com.sun.net.httpserver). Each of the app's five services is mounted under its
// own prefix (/user/, /partner/, /man/, /moment/, /mission/); a PUT of any other path keeps the
// uploaded file there (the app's OSS uploads, path-style /bucket/key), and a GET serves it back.
// Answers are computed from what it stores in memory; the envelope is {code, msg, data}.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String[] SERVICES = {"user", "partner", "man", "moment", "mission"};

    /** One endpoint: returns the envelope's data (or null), or throws ApiException for another code. */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Store store = new Store();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        //应用的默认分享图（Urls.logoUrl）：一块纯色占位图
        seedImage("assets/logo.png", 120, 120, 0xE53935);
        UserService.register(this);
        WalletService.register(this);
        RedPacketService.register(this);
        PartnerService.register(this);
        CommonService.register(this);
        MomentService.register(this);
        MissionService.register(this);
    }

    /** Starts on the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        System.out.println("[backend] listening on " + server.root());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT, the value of the app's setting moment.server */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String service, String path, Handler handler) {
        routes.put(service + "/" + path.trim().replaceFirst("/+$", ""), handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if ("PUT".equals(ex.getRequestMethod()) || files.containsKey(path)) {
                serveFile(ex, path, body);
                return;
            }
            String key = path;
            Handler handler = null;
            while (true) {
                handler = routes.get(decode(key).trim());
                if (handler != null || key.indexOf('/') < 0) break;
                key = key.substring(0, key.lastIndexOf('/'));
            }
            if (handler == null) {
                System.out.println("[backend] no endpoint " + ex.getRequestMethod() + " /" + path);
                send(ex, 404, "text/plain", "no endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(this, ex, path.length() > key.length() ? decode(path.substring(key.length() + 1)) : "", body);
            JSONObject envelope = new JSONObject(true);
            try {
                Object data = handler.handle(call);
                envelope.put("code", 200);
                envelope.put("msg", "成功");
                envelope.put("data", data);
            } catch (ApiException e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
            if (call.responseToken != null) ex.getResponseHeaders().add("token", call.responseToken);
            send(ex, 200, "application/json;charset=UTF-8",
                    JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Uploaded files: PUT stores the bytes at the path, GET returns them. */
    private void serveFile(HttpExchange ex, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            files.put(path, body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(ex, 200, "text/plain", new byte[0]);
        } else if (files.containsKey(path)) {
            send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", files.get(path));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Puts a plain one-colour PNG at the path, as the operator's uploads of art would be */
    public void seedImage(String path, int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(path, out.toByteArray());
    }

    /** An uploaded file by its URL or path, or null */
    public byte[] file(String url) {
        return files.get(url.replaceFirst("^https?://[^/]+", "").replaceFirst("^/+", ""));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Starts the stand-in alone: java backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
