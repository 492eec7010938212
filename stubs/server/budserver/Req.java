// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One request: its parameters from the query, a form, JSON or multipart body (text values with
 * the app's \\uXXXX escapes decoded), its uploaded files, and its session.
 */
public class Req {

    final BudServer server;
    final Map<String, String> params = new HashMap<>();
    /** Uploaded files by form field: the paths they are served back at, in order. */
    final Map<String, java.util.List<String>> files = new HashMap<>();
    String sessionId;
    boolean newSession;
    boolean expired;

    Req(BudServer server, HttpExchange ex) throws IOException {
        this.server = server;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    sessionId = kv[1];
                }
            }
        }
        if (sessionId != null && !server.sessions.containsKey(sessionId)) {
            expired = true;
            sessionId = null;
        }
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(sessionId, 0);
            newSession = true;
        }
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type != null && type.startsWith("application/json")) {
            Map<?, ?> json = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<?, ?> e : json.entrySet()) {
                params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- parameters ----

    public boolean has(String key) {
        return params.containsKey(key) && !params.get(key).isEmpty();
    }

    public String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int pageNumber() {
        return num("pageNumber", 1);
    }

    /** The first file of a form field, as its served path, or null. */
    public String file(String field) {
        List<String> list = files.get(field);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<String> fileList(String field) {
        List<String> list = files.get(field);
        return list == null ? new java.util.ArrayList<String>() : list;
    }

    // ---- session ----

    /** The logged-in user's row, or null. */
    public Map<String, Object> userOrNull() {
        Integer id = server.sessions.get(sessionId);
        return id == null || id == 0 ? null : server.db.users.get(id);
    }

    /** The logged-in user's row; a request without one is refused as not logged in. */
    public Map<String, Object> user() {
        Map<String, Object> u = userOrNull();
        if (u == null) {
            throw new BudServer.NeedLogin();
        }
        return u;
    }

    public int userId() {
        return Db.id(user());
    }

    public void login(int userId) {
        server.sessions.put(sessionId, userId);
    }

    // ---- parsing ----

    private void parseUrlEncoded(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], "UTF-8");
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            params.put(key, unescape(value));
        }
    }

    private void parseMultipart(byte[] body, String boundary) throws IOException {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    if (!files.containsKey(name)) {
                        files.put(name, new java.util.ArrayList<String>());
                    }
                    files.get(name).add(server.keep(content, fileName));
                } else {
                    params.put(name, unescape(new String(content, StandardCharsets.UTF_8)));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + key.length());
        return headers.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes the \\uXXXX escapes that the app's NetManager.getUnicode writes. */
    static String unescape(String text) {
        if (text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u'
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                b.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                b.append(c);
                i++;
            }
        }
        return b.toString();
    }
}
