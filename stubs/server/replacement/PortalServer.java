/*
 * Stands in for the school portal (http and https://portal.example: /dashboard/WS/index_main.php,
 * /quiz_app/Student_api.php and the uploaded files) and for the YouTube Data API search list
 * (https://www.googleapis.com/youtube/v3/search). A small working replacement: it holds one
 * school's data (stubs/portal-data.json) and answers each request from that data and the
 * request's parameters. Where the portal would send an SMS it records it instead
 * (GET http://portal.example/outbox, or sentSms()). The date it tells at login is today's, or the
 * system property portal.today (dd-MM-yyyy) when that is set.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer implements HttpHandler {

    private static final String ADDRESS = "portal.example"; // where stubs/hosts points it
    private static boolean started;
    private static PortalServer running;

    private final JSONObject data;
    private final String schoolId;
    private final Set<String> files = new HashSet<>();
    private final List<Map<String, String>> outbox = new ArrayList<>();

    private PortalServer(JSONObject data) throws JSONException {
        this.data = data;
        this.schoolId = data.getString("schoolId");
        collectFiles(data);
        // The data counts the attendance months from the current one: each becomes its "yyyy-MM", without the days it lacks
        JSONObject attendance = data.getJSONObject("attendance");
        for (String student : sortedKeys(attendance)) {
            JSONObject months = attendance.getJSONObject(student), dated = new JSONObject();
            for (String offset : sortedKeys(months)) {
                YearMonth month = YearMonth.now().plusMonths(Integer.parseInt(offset));
                JSONObject days = months.getJSONObject(offset);
                for (String day : sortedKeys(days)) if (Integer.parseInt(day) > month.lengthOfMonth()) days.remove(day);
                dated.put(month.toString(), days);
            }
            attendance.put(student, dated);
        }
    }

    /** Starts the server once per JVM; a copy in another class loader finding the address taken leaves it to the running one. */
    public static synchronized void start() throws Exception {
        if (started) return;
        PortalServer portal = new PortalServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs", "portal-data.json")), StandardCharsets.UTF_8)));
        HttpServer http;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        } catch (BindException e) {
            started = true;
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", portal);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so the server's own thread is a daemon too and does not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        }
        running = portal;
        started = true;
    }

    /** The SMS the portal has sent so far, each with "to", "from" and "body". */
    public static List<Map<String, String>> sentSms() throws Exception {
        List<Map<String, String>> list = new ArrayList<>();
        if (running != null) {
            synchronized (running) {
                for (Map<String, String> sms : running.outbox) list.add(new LinkedHashMap<>(sms));
            }
            return list;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ADDRESS + "/outbox").openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONArray array = new JSONArray(new String(readAll(in), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject sms = array.getJSONObject(i);
                Map<String, String> map = new LinkedHashMap<>();
                map.put("to", sms.getString("to"));
                map.put("from", sms.getString("from"));
                map.put("body", sms.getString("body"));
                list.add(map);
            }
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            synchronized (this) {
                if (path.equals("/dashboard/WS/index_main.php")) {
                    indexMain(exchange, params);
                } else if (path.equals("/quiz_app/Student_api.php")) {
                    studentApi(exchange, params);
                } else if (path.equals("/youtube/v3/search")) {
                    send(exchange, 200, "application/json", youtubeSearch(params).toString());
                } else if (path.equals("/outbox")) {
                    send(exchange, 200, "application/json", new JSONArray(outbox).toString());
                } else if (files.contains(path)) {
                    sendFile(exchange, path);
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // index_main.php?action=... -------------------------------------------------------------------

    private void indexMain(HttpExchange exchange, Map<String, String> p) throws Exception {
        String action = String.valueOf(p.get("action"));
        boolean school = schoolId.equals(p.get("SCHOOL_ID"));
        JSONObject user = school ? userById(p.get("userId")) : null;
        switch (action) {
            case "news":
                sendJson(exchange, school ? encoded(data.getJSONArray("news"), "postAttachment") : new JSONArray());
                break;
            case "events":
                sendJson(exchange, school ? data.getJSONArray("events") : new JSONArray());
                break;
            case "newloginservice_registration_deviceId":
                send(exchange, 200, "text/plain", register(school, p.get("mobilenumber"), String.valueOf(p.get("deviceId"))));
                break;
            case "newloginservice":
                login(exchange, school, p);
                break;
            case "registrationservice_save":
                send(exchange, 200, "text/plain", "success");
                break;
            case "GetMessage_Member":
                sendJson(exchange, encoded(forChildren(user, "messages", "standard", "division"), "postAttachment"));
                break;
            case "GetHomework":
                sendJson(exchange, encoded(forChildren(user, "homework", "standard", "division"), "image"));
                break;
            case "GetCircular":
                sendJson(exchange, encoded(forChildren(user, "circulars", "classId", null), "postAttachment"));
                break;
            case "getTimeTable":
                sendJson(exchange, forChildren(user, "classTimetables", "standard", "division"));
                break;
            case "getExamTimeTable":
                sendJson(exchange, forChildren(user, "examTimetables", "standard", null));
                break;
            case "getDailyAttendance":
                sendJson(exchange, dailyAttendance(user, p.get("student_id")));
                break;
            default:
                send(exchange, 200, "text/plain", "Please check action parameter");
        }
    }

    /** Registers the device to the number (or finds it already there) and sends the credentials by SMS. */
    private String register(boolean school, String mobile, String deviceId) throws JSONException {
        JSONObject user = school ? userByMobile(mobile) : null;
        if (user == null) return "Mobile number is not register please contact school admin";
        JSONObject owner = deviceOwner(deviceId);
        if (owner != null && owner != user) return "DeviceRegisteredWithAnotherNumber";
        JSONObject device = device(user, deviceId);
        if (device == null) {
            JSONArray devices = user.getJSONArray("devices");
            if (devices.length() >= data.getInt("maxDevices")) return "UserMaxDeviceRegistered";
            device = new JSONObject().put("device_id", deviceId).put("sms_count", 0).put("sms_send_date", "");
            devices.put(device);
        }
        device.put("sms_count", device.getInt("sms_count") + 1);
        device.put("sms_send_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("to", user.getString("mobileNumber"));
        sms.put("from", data.getString("smsSender"));
        sms.put("body", "Dear Parent, your login for the school app is username " + user.getString("username")
                + " password " + user.getString("password") + " mobile " + user.getString("mobileNumber"));
        outbox.add(sms);
        return new JSONObject().put("message", "success").put("schoolID", schoolId)
                .put("mobileNumber", user.getString("mobileNumber")).toString();
    }

    /** Logs in by username and password, from a device registered to the user. */
    private void login(HttpExchange exchange, boolean school, Map<String, String> p) throws Exception {
        JSONObject user = null;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; school && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("username").equals(p.get("username")) && u.getString("password").equals(p.get("password"))) user = u;
        }
        if (user == null) {
            send(exchange, 401, "text/plain", "Invalid username or password");
            return;
        }
        JSONObject device = device(user, String.valueOf(p.get("deviceId")));
        if (device == null) {
            send(exchange, 403, "text/plain", "This device is not registered with this number");
            return;
        }
        JSONObject registered = new JSONObject(device.toString()).put("user_id", user.getString("id"));
        JSONObject account = new JSONObject()
                .put("userRegisterDevice", registered)
                .put("id", user.getString("id"))
                .put("displayName", user.getString("displayName"))
                .put("gaurdian", user.getString("gaurdian"))
                .put("role", user.getString("role"))
                .put("mobileNumber", user.getString("mobileNumber"))
                .put("studentPassword", user.getString("studentPassword"));
        sendJson(exchange, new JSONObject()
                .put("message", "success")
                .put("valid", "true")
                .put("user", account)
                .put("facility_details", data.getJSONArray("facilities"))
                .put("childData", user.getJSONArray("children"))
                .put("termEndDate", data.getString("termEndDate"))
                .put("currentDate", System.getProperty("portal.today", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date())))
                .put("schoolID", schoolId));
    }

    /** The rows of a list whose class (and division, when given) is one of the user's children's. */
    private JSONArray forChildren(JSONObject user, String list, String classKey, String divisionKey) throws JSONException {
        JSONArray result = new JSONArray();
        if (user == null) return result;
        JSONArray rows = data.getJSONArray(list);
        JSONArray children = user.getJSONArray("children");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            for (int c = 0; c < children.length(); c++) {
                JSONObject child = children.getJSONObject(c);
                if (row.getString(classKey).equals(child.getString("schoolClass"))
                        && (divisionKey == null || row.getString(divisionKey).equals(child.getString("schoolDiv")))) {
                    result.put(new JSONObject(row.toString()));
                    break;
                }
            }
        }
        return result;
    }

    private JSONObject dailyAttendance(JSONObject user, String studentId) throws JSONException {
        JSONArray months = new JSONArray();
        if (child(user, "studentId", studentId) != null && data.getJSONObject("attendance").has(studentId)) {
            JSONObject attendance = data.getJSONObject("attendance").getJSONObject(studentId);
            for (String key : sortedKeys(attendance)) {
                months.put(new JSONObject()
                        .put("month", Integer.parseInt(key.substring(5)))
                        .put("year", Integer.parseInt(key.substring(0, 4)))
                        .put("daily_details", attendance.getJSONObject(key)));
            }
        }
        return new JSONObject().put("daily_attendance", months);
    }

    // Student_api.php (POST form) -----------------------------------------------------------------

    private void studentApi(HttpExchange exchange, Map<String, String> p) throws Exception {
        String id = p.get("intellinectid");
        boolean school = schoolId.equals(p.get("school_id"));
        JSONObject profiles = data.getJSONObject("profiles");
        if ("StudentInfo".equals(p.get("action"))) {
            if (school && id != null && profiles.has(id)) sendJson(exchange, profiles.getJSONObject(id));
            else send(exchange, 404, "text/plain", "Student not found");
        } else if ("MonthWiseAttendanceCount".equals(p.get("action"))) {
            sendJson(exchange, monthWiseCount(school ? childByIntellinectId(id) : null));
        } else {
            send(exchange, 200, "text/plain", "Please check action parameter");
        }
    }

    /** Working days (all but holidays and weekly offs) and present days (present, half day, extra-curricular) per month of the daily record. */
    private JSONArray monthWiseCount(JSONObject child) throws JSONException {
        JSONArray result = new JSONArray();
        if (child == null || !data.getJSONObject("attendance").has(child.getString("studentId"))) return result;
        JSONObject attendance = data.getJSONObject("attendance").getJSONObject(child.getString("studentId"));
        String[] monthNames = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (String key : sortedKeys(attendance)) {
            JSONObject days = attendance.getJSONObject(key);
            int working = 0, present = 0;
            for (Iterator<String> it = days.keys(); it.hasNext(); ) {
                String status = days.getString(it.next());
                if (!status.equals("h") && !status.equals("w")) working++;
                if (status.equals("p") || status.equals("hd") || status.equals("e")) present++;
            }
            int month = Integer.parseInt(key.substring(5));
            result.put(new JSONObject()
                    .put("month", monthNames[month - 1])
                    .put("presentDays", String.valueOf(present))
                    .put("workingDays", String.valueOf(working))
                    .put("monthPOS", month));
        }
        return result;
    }

    // YouTube search list --------------------------------------------------------------------------

    private JSONObject youtubeSearch(Map<String, String> p) throws JSONException {
        // Any q, channelId or key parameter is ignored, so every search lists the same videos from
        // the data; the YouTube Data API requires a key and filters by query and channel.
        JSONArray videos = data.getJSONArray("videos");
        List<JSONObject> listed = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) listed.add(videos.getJSONObject(i));
        // order=date, as the app asks: newest first by publishedAt
        if ("date".equals(p.get("order"))) listed.sort((a, b) -> Instant.parse(b.optString("publishedAt")).compareTo(Instant.parse(a.optString("publishedAt"))));
        // Without maxResults every video is listed, and no upper limit applies; the YouTube Data
        // API defaults to 5 and accepts at most 50.
        int max = p.containsKey("maxResults") ? Integer.parseInt(p.get("maxResults")) : videos.length();
        JSONArray items = new JSONArray();
        for (int i = 0; i < listed.size() && i < max; i++) {
            JSONObject video = listed.get(i);
            // Each item carries only the video id, publishedAt, title, description and a default
            // thumbnail; real results also hold an etag, channel fields and medium and high
            // thumbnails.
            items.put(new JSONObject()
                    .put("kind", "youtube#searchResult")
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("videoId")))
                    .put("snippet", new JSONObject()
                            .put("publishedAt", video.getString("publishedAt"))
                            .put("title", video.getString("title"))
                            .put("description", video.getString("description"))
                            .put("thumbnails", new JSONObject().put("default", new JSONObject().put("url", video.getString("thumbnail"))))));
        }
        // No nextPageToken is ever given, so the first page is the only one, and totalResults is
        // the exact count of the data's videos rather than the API's estimate.
        return new JSONObject().put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", videos.length()).put("resultsPerPage", items.length()))
                .put("items", items);
    }

    // Files the data names: a one-colour picture, a one-page PDF, else a line of text ---------------

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String lower = name.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, color.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, lower.endsWith(".png") ? "png" : "jpg", out);
            send(exchange, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", out.toByteArray());
        } else if (lower.endsWith(".pdf")) {
            send(exchange, 200, "application/pdf", pdf(name));
        } else {
            send(exchange, 200, "text/plain", name);
        }
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // Look-ups in the data --------------------------------------------------------------------------

    private JSONObject userById(String id) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject userByMobile(String mobile) throws JSONException {
        String digits = String.valueOf(mobile).replaceAll("\\D", "");
        if (digits.length() > 10) digits = digits.substring(digits.length() - 10);
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("mobileNumber").equals(digits)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject deviceOwner(String deviceId) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (device(users.getJSONObject(i), deviceId) != null) return users.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject device(JSONObject user, String deviceId) throws JSONException {
        JSONArray devices = user.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device_id").equals(deviceId)) return devices.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject child(JSONObject user, String key, String value) throws JSONException {
        if (user == null) return null;
        JSONArray children = user.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            if (children.getJSONObject(i).getString(key).equals(value)) return children.getJSONObject(i);
        }
        return null;
    }

    private JSONObject childByIntellinectId(String id) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject child = child(users.getJSONObject(i), "intellinectid", id);
            if (child != null) return child;
        }
        return null;
    }

    /** A copy of the rows with the attachment URLs of the given field URL-encoded, as the app decodes them. */
    private static JSONArray encoded(JSONArray rows, String field) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            JSONArray urls = row.getJSONArray(field);
            JSONArray encodedUrls = new JSONArray();
            for (int u = 0; u < urls.length(); u++) encodedUrls.put(URLEncoder.encode(urls.getString(u), "UTF-8"));
            result.put(row.put(field, encodedUrls));
        }
        return result;
    }

    private static List<String> sortedKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
        Collections.sort(keys);
        return keys;
    }

    private void collectFiles(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) collectFiles(((JSONObject) value).get(it.next()));
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) collectFiles(((JSONArray) value).get(i));
        } else if (value instanceof String && ((String) value).startsWith("http://portal.example/")) {
            files.add(((String) value).substring("http://portal.example".length()));
        }
    }

    // HTTP helpers -----------------------------------------------------------------------------------

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json", json.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
