/*
 * Stands in for the bus-tracking backend that com.solravex talks to: the config server
 * (gapn.solravex.example), the App Engine "engine" (svx-engine.appspot.com) and "service"
 * (svx-service.appspot.com) hosts named by the config, and the Firebase realtime tree
 * (svx-track.firebaseio.com) over REST. A small working replacement answering from
 * stubs/tracking-data.json and the request; it listens where stubs/hosts points its host names, ports 80 and 443.
 *
 * Plain sockets rather than com.sun.net.httpserver: the library sends the subscribe call's
 * "deids" JSON array unencoded in the query, which that server refuses with 400.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackingServer {
    /** The key SolraVexConnector hands XorCipher.decrypt for the config token. */
    static final String CONFIG_KEY = "CONFIG_KEY_PLACEHOLDER";
    /**
     * Recorded subscriptions and tokens, as JSON text in a system property, so that the copies of
     * this class in other Robolectric sandboxes read what the running copy recorded.
     */
    static final String RECORDED = "replacement.tracking.recorded";

    private static boolean started;
    private static JsonObject groups;
    private static JsonObject tree;
    private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "tracking-server");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress address = InetAddress.getByName("gapn.solravex.example"); // where stubs/hosts points it
        ServerSocket http;
        try {
            http = new ServerSocket(80, 50, address);
        } catch (BindException e) {
            // another class loader's copy of this server is already serving
            started = true;
            return;
        }
        try (FileReader reader = new FileReader("stubs/tracking-data.json", StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            groups = data.getAsJsonObject("groups");
            tree = data.getAsJsonObject("firebase");
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        listen(http);
        listen(tls.getServerSocketFactory().createServerSocket(443, 50, address));
        started = true;
    }

    /** Subscriptions recorded so far: {"id": user id, "gapn", "deids": [vehicle ids]}. */
    public static JsonArray getSubscriptions() {
        return recorded().getAsJsonArray("subscriptions");
    }

    /** Push tokens recorded so far: {"token", "id": user id, "gapn"}. */
    public static JsonArray getTokens() {
        return recorded().getAsJsonArray("tokens");
    }

    private static JsonObject recorded() {
        return JsonParser.parseString(System.getProperty(RECORDED, "{\"subscriptions\":[],\"tokens\":[]}")).getAsJsonObject();
    }

    private static void record(String kind, JsonObject entry) {
        JsonObject all = recorded();
        all.getAsJsonArray(kind).add(entry);
        System.setProperty(RECORDED, all.toString());
    }

    private static void listen(ServerSocket server) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "tracking-server-accept");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket connection) {
        try (Socket socket = connection) {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String host = "";
            int length = 0;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                String name = line.substring(0, Math.max(colon, 0)).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("host")) {
                    host = value.replaceFirst(":\\d+$", "").toLowerCase();
                } else if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("expect") && value.equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String[] request = requestLine.split(" ");
            Reply reply = answer(request[0], host, request[1], body);
            String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + reply.type + "\r\n"
                    + "Content-Length: " + reply.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
    }

    static synchronized Reply answer(String method, String host, String target, String body) throws IOException {
        int mark = target.indexOf('?');
        // the library writes some URLs with a double slash (//admin/, //subscribe/)
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        if (mark >= 0) {
            for (String pair : target.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        JsonObject group = query.containsKey("gapn") ? groups.getAsJsonObject(query.get("gapn")) : null;
        String id = query.getOrDefault("id", "");
        String type = query.getOrDefault("type", "");

        switch (host + path) {
            case "gapn.solravex.example/b64gapn/":
                if (!"gct".equals(query.get("service"))) {
                    return error(400, "unknown service");
                }
                if (group == null) {
                    return error(404, "unknown gapn");
                }
                JsonObject token = new JsonObject();
                token.addProperty("token", encodeConfig(group.getAsJsonObject("config").toString()));
                return json(token);

            case "svx-engine.appspot.com/admin/":
                if (group == null) {
                    return error(404, "unknown gapn");
                }
                if ("gut".equals(query.get("service"))) {
                    JsonObject user = group.getAsJsonObject("users").getAsJsonObject(id);
                    if (user == null) {
                        // not a user of this group: neither a user type nor active
                        user = new JsonObject();
                        user.addProperty("usertype", 0);
                        user.addProperty("abct", false);
                    }
                    return json(user);
                }
                if ("gsd".equals(query.get("service"))) {
                    return json(group.get("setup"));
                }
                return error(400, "unknown service");

            case "svx-engine.appspot.com/pps/":
                for (Map.Entry<String, JsonElement> each : groups.entrySet()) {
                    for (JsonElement bus : each.getValue().getAsJsonObject().getAsJsonObject("setup").getAsJsonArray("buses")) {
                        if (bus.getAsJsonObject().get("id").getAsString().equals(id)) {
                            return new Reply(200, "image/png", photo());
                        }
                    }
                }
                return error(404, "unknown vehicle");

            case "svx-service.appspot.com/routes/":
                JsonObject routes = group == null ? null : group.getAsJsonObject("routes").getAsJsonObject(id);
                if (routes == null || !routes.has(type)) {
                    return error(404, "unknown route");
                }
                return json(routes.get(type));

            case "svx-service.appspot.com/vees/":
                if (group == null) {
                    return error(404, "unknown gapn");
                }
                JsonObject reports = group.getAsJsonObject("vees").getAsJsonObject(id);
                if (reports == null || !reports.has(type)) {
                    return json(JsonParser.parseString("{\"stops\":[]}"));
                }
                return json(reports.get(type));

            case "svx-service.appspot.com/vt/":
                if (group == null) {
                    return error(404, "unknown gapn");
                }
                JsonObject fcm = new JsonObject();
                fcm.addProperty("token", query.get("token"));
                fcm.addProperty("id", id);
                fcm.addProperty("gapn", query.get("gapn"));
                record("tokens", fcm);
                return json(JsonParser.parseString("{\"success\":true}"));

            case "svx-service.appspot.com/subscribe/":
                if (group == null) {
                    return error(404, "unknown gapn");
                }
                JsonObject subscription = new JsonObject();
                subscription.addProperty("id", id);
                subscription.addProperty("gapn", query.get("gapn"));
                try {
                    subscription.add("deids", JsonParser.parseString(query.get("deids")).getAsJsonArray());
                } catch (RuntimeException e) {
                    return error(400, "deids must be a JSON array");
                }
                record("subscriptions", subscription);
                return json(JsonParser.parseString("{\"success\":true}"));
        }

        // Firebase query parameters such as shallow, orderBy or auth are never read on this path,
        // so every GET returns the whole node as stored, unlike the Firebase Realtime Database
        // REST API, which applies them.
        if (host.equals("svx-track.firebaseio.com") && path.endsWith(".json")) {
            String[] keys = path.substring(0, path.length() - ".json".length()).split("/");
            JsonElement node = tree;
            JsonObject parent = null;
            String last = null;
            for (String key : keys) {
                if (key.isEmpty()) {
                    continue;
                }
                if (method.equals("PUT") && !(node instanceof JsonObject)) {
                    JsonObject created = new JsonObject();
                    parent.add(last, created);
                    node = created;
                }
                parent = node instanceof JsonObject ? (JsonObject) node : null;
                last = key;
                node = parent == null ? null : parent.get(key);
            }
            if (method.equals("GET")) {
                return json(node == null ? JsonNull.INSTANCE : node);
            }
            if (method.equals("PUT")) {
                JsonElement value = JsonParser.parseString(body);
                // A PUT to the root path gives 400 here, while the Firebase REST API accepts a PUT
                // to /.json and replaces the whole database with the body.
                if (parent == null) {
                    return error(400, "cannot replace the root");
                }
                if (value.isJsonNull()) {
                    parent.remove(last);
                } else {
                    parent.add(last, value);
                }
                return json(value);
            }
            // POST, PATCH and DELETE, which the Firebase REST API supports for adding, merging and
            // removing data, all get 405 here.
            return error(405, "only GET and PUT");
        }
        return error(404, "not found");
    }

    /** The config token: the config JSON XOR-ed byte-wise with the key, base64-encoded. */
    static String encodeConfig(String config) {
        byte[] plain = config.getBytes(StandardCharsets.UTF_8);
        byte[] key = CONFIG_KEY.getBytes(StandardCharsets.UTF_8);
        byte[] cipher = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            cipher[i] = (byte) (plain[i] ^ key[i % key.length]);
        }
        return Base64.getEncoder().encodeToString(cipher);
    }

    /** A driver's photo: a small PNG of one solid colour. */
    static byte[] photo() throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[] {(byte) 0x60, (byte) 0x7d, (byte) 0x8b});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static Reply json(JsonElement value) {
        return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Reply(status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
