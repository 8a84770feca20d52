/*
 * Stand-in for the app's backend (invites.example, vendor.example, invites-api.example,
 * sms-backend.example, videohost.example): a small server that keeps functions, events,
 * invitations, uploaded files, sent SMS and mails in memory; users come from stubs/users.json.
 * HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with stubs/backend.p12 (password changeit);
 * stubs/hosts points the host names here. Routing is by path only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps functions, events, invitations, uploaded files and the text of sent SMS and mails in
 * static in-memory collections, with users read from a JSON file by start(). start() serves HTTP
 * and HTTPS on loopback through the same handler, and returns at once on any later call after a
 * successful start. handle routes by request path alone: /files/ returns stored upload bytes,
 * /upload.php parses a multipart body, and any other path decodes a form body and passes it to
 * reply. reply's result is sent as Gson JSON, and a null result gives a 404. A single counter,
 * nextId, numbers functions, events and uploaded files alike.
 */
public class BackendServer {
    public static final List<Map<String, String>> users = new ArrayList<>();
    /** {functionid, hostname, functionname, hostmobileno, videolink, functiontype} */
    public static final List<Map<String, String>> functions = Collections.synchronizedList(new ArrayList<>());
    /** {eventid, functionid, eventname, venue, date_time, end_date_time, imagelink, additionalmessage, latitude, longtitude} */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    /** {eventid, mobile} */
    public static final List<Map<String, String>> invites = Collections.synchronizedList(new ArrayList<>());
    /** "mobile: text" */
    public static final List<String> sms = Collections.synchronizedList(new ArrayList<>());
    /** "email: text" */
    public static final List<String> mails = Collections.synchronizedList(new ArrayList<>());
    /** uploaded file name -> bytes */
    public static final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());

    static final String[] EVENT_FIELDS = {"eventname", "venue", "date_time", "end_date_time", "imagelink",
            "additionalmessage", "latitude", "longtitude"};
    static final Gson gson = new Gson();
    static int nextId;
    static boolean started;

    public static synchronized void start() {
        if (started) return;
        try {
            users.addAll(gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/users.json")), StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() { }.getType()));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/backend.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", BackendServer::handle);
                s.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        started = true;
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json";
            if (path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = "application/octet-stream";
            } else if (path.equals("/upload.php")) {
                out = json(upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                Object reply = reply(path, form(new String(body, StandardCharsets.UTF_8)));
                out = reply == null ? null : json(reply);
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return f;
    }

    static synchronized Object reply(String path, Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "");
        String kind = f.getOrDefault("functiontypeid", "");
        switch (path) {
            case "/login.php":
                for (Map<String, String> u : users)
                    if (u.get("mobile").equals(mobile) && u.get("password").equals(f.get("password")))
                        return Map.of("info", "true", "uid", u.get("uid"), "name", u.get("name"),
                                "email", u.get("email"), "mobile", u.get("mobile"));
                return info(false);
            case "/forgotpassword.php":
                for (Map<String, String> u : users)
                    if (u.get("mobile").equals(mobile)) {
                        mails.add(u.get("email") + ": Dear " + u.get("name") + ", your password is " + u.get("password") + ".");
                        return info(true);
                    }
                return info(false);
            case "/addfunction.php":
                return addFunction(f);
            case "/myfunctions.php":
                return list(fn -> fn.get("hostmobileno").equals(mobile));
            case "/getallinvites.php":
                return list(fn -> invited(fn, mobile));
            case "/public.php":
                return list(fn -> fn.get("functiontype").equals(kind));
            case "/private.php":
                return list(fn -> fn.get("functiontype").equals(kind)
                        && (fn.get("hostmobileno").equals(mobile) || invited(fn, mobile)));
            case "/deletefunction.php": {
                JsonObject j = gson.fromJson(f.get("json"), JsonObject.class);
                String id = j.get("eventid").getAsString();
                boolean ok = functions.removeIf(fn -> fn.get("functionid").equals(id)
                        && fn.get("hostmobileno").equals(j.get("mobile").getAsString()));
                if (ok) events.removeIf(e -> e.get("functionid").equals(id));
                return info(ok);
            }
            case "/sendall.php":
                return sendAll(f);
            case "/events.php":
                return events.stream().filter(e -> e.get("functionid").equals(f.get("functionid")))
                        .collect(Collectors.toList());
            default:
                return null;
        }
    }

    static Map<String, String> info(boolean ok) {
        return Map.of("info", String.valueOf(ok));
    }

    static List<Map<String, String>> list(Predicate<Map<String, String>> which) {
        return functions.stream().filter(which).collect(Collectors.toList());
    }

    /** Whether mobile is invited to one of the function's events. */
    static boolean invited(Map<String, String> fn, String mobile) {
        for (Map<String, String> i : invites)
            if (i.get("mobile").equals(mobile))
                for (Map<String, String> e : events)
                    if (e.get("eventid").equals(i.get("eventid")) && e.get("functionid").equals(fn.get("functionid")))
                        return true;
        return false;
    }

    static Object addFunction(Map<String, String> f) {
        Map<String, String> fn = new LinkedHashMap<>();
        fn.put("functionid", String.valueOf(++nextId));
        for (String k : new String[]{"hostname", "functionname", "hostmobileno", "videolink", "functiontype"})
            fn.put(k, f.getOrDefault(k, ""));
        functions.add(fn);
        for (JsonElement el : gson.fromJson(f.getOrDefault("events[]", "[]"), JsonArray.class)) {
            JsonObject o = el.getAsJsonObject();
            Map<String, String> e = new LinkedHashMap<>();
            e.put("eventid", String.valueOf(++nextId));
            e.put("functionid", fn.get("functionid"));
            for (String k : EVENT_FIELDS)
                e.put(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "");
            events.add(e);
        }
        return info(true);
    }

    static Object sendAll(Map<String, String> f) {
        String id = f.getOrDefault("eventid", "");
        Map<String, String> event = events.stream().filter(e -> e.get("eventid").equals(id)).findFirst().orElse(null);
        if (event == null) return info(false);
        int count = 0;
        for (JsonElement group : gson.fromJson(f.getOrDefault("mobile[]", "[]"), JsonArray.class))
            for (JsonElement number : group.getAsJsonArray()) {
                String n = number.getAsString();
                invites.add(Map.of("eventid", id, "mobile", n));
                String text = n + ": You are invited to " + event.get("eventname") + " at " + event.get("venue")
                        + " on " + event.get("date_time") + ".";
                sms.add(text);
                System.out.println("SMS " + text);
                count++;
            }
        return Map.of("info", "true", "count", count);
    }

    /** Stores the multipart part named "file" under a new name that keeps its extension. */
    static Object upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (int at = s.indexOf(boundary); at >= 0; ) {
            int head = at + boundary.length() + 2, start = s.indexOf("\r\n\r\n", head) + 4;
            int end = s.indexOf("\r\n" + boundary, start);
            if (start < 4 || end < 0) break;
            String headers = s.substring(head, start);
            if (headers.contains("name=\"file\"")) {
                int fnAt = headers.indexOf("filename=\"");
                String original = fnAt < 0 ? "" : headers.substring(fnAt + 10, headers.indexOf('"', fnAt + 10));
                int dot = original.lastIndexOf('.');
                String name;
                synchronized (BackendServer.class) {
                    name = "file" + (++nextId) + (dot < 0 ? "" : original.substring(dot));
                }
                files.put(name, s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
                return Map.of("url", "http://videohost.example/files/" + name);
            }
            at = end + 2;
        }
        return info(false);
    }
}
