// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's backend server (the real one can't be had): a small HTTP server on
 * 127.0.0.1 whose state lives in memory for its lifetime. Each endpoint of the app's BudService
 * is a route that computes its reply from the request and the stored state; replies are JSON in
 * the shapes the app's beans read. Sessions go by the JSESSIONID cookie; a request whose session
 * is unknown, or that needs a login its session doesn't have, gets the cookie status=3.
 */
public class BudServer {

    /** A route: returns the object written as JSON (or a File to send as it is). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a route that needs a logged-in user. */
    static class NeedLogin extends RuntimeException {
    }

    public final Db db = new Db();
    public Catalog catalog;
    public final File uploads;
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final Gson gson = new GsonBuilder().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public BudServer(int port) throws IOException {
        uploads = Files.createTempDirectory("budserver").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        Catalog.load(this);
        AccountApi.register(this);
        HomeApi.register(this);
        DynamicApi.register(this);
        CreateApi.register(this);
        ChatApi.register(this);
        ProfileApi.register(this);
        UserApi.register(this);
        PayApi.register(this);
        CircleApi.register(this);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BudServer start() {
        try {
            return new BudServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** How many sessions are logged in as the user. */
    public int sessionsOf(int userId) {
        int n = 0;
        for (Integer id : sessions.values()) {
            if (id == userId) {
                n++;
            }
        }
        return n;
    }

    /** The server forgets every session, as after a restart or when sessions time out. */
    public void forgetSessions() {
        sessions.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File f = new File(uploads, path.substring(6));
                if (f.isFile() && f.getParentFile().equals(uploads)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Operator.review(this);
            Req req = new Req(this, ex);
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            try {
                out = route.handle(req);
            } catch (NeedLogin e) {
                req.expired = true;
                out = fail(-1, "未登录");
            }
            List<String> cookies = new ArrayList<>();
            if (req.newSession) {
                cookies.add("JSESSIONID=" + req.sessionId + "; Path=/");
            }
            if (req.expired) {
                cookies.add("status=3; Path=/");
            }
            for (String c : cookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            if (out instanceof File) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(((File) out).toPath()));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Keeps an uploaded file and returns the path it is served back at. */
    String keep(byte[] data, String fileName) throws IOException {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? fileName.substring(dot) : "");
        Files.write(new File(uploads, name).toPath(), data);
        return "files/" + name;
    }

    // ---- reply shapes ----

    /** NetResponse: code 0 with its data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** PageInfo of the given page (from 1) of a list, ten to a page. */
    public static Map<String, Object> page(List<?> all, int pageNumber) {
        int size = 10;
        int pages = Math.max(1, (all.size() + size - 1) / size);
        int num = Math.max(1, pageNumber);
        int from = Math.min(all.size(), (num - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageNum", num);
        m.put("prePage", num > 1 ? num - 1 : 0);
        m.put("nextPage", num < pages ? num + 1 : 0);
        m.put("total", all.size());
        m.put("hasNextPage", num < pages);
        m.put("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
        return m;
    }

    static String readText(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8);
        char[] buf = new char[4096];
        int n;
        while ((n = r.read(buf)) > 0) {
            b.append(buf, 0, n);
        }
        return b.toString();
    }
}
