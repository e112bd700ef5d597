// Stand-in for the temple's web service (shared/api.md): a JDK HttpServer on 127.0.0.1 answering
// /web_service/<name>.php from seed.json and what was posted (kept in memory), plus generated
// /images/<name>.png, a 3-second tone /media/<name>.wav and an unpaid /pay/<id> page.
package templeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class TempleService {

    private static final String[] REMINDERS = {"mangla", "shangar", "sandhya", "poonam", "daywise"};
    private final HttpServer server;
    private final JSONObject seed;
    private final List<Map<String, String>> feedback = new ArrayList<>(), birthdays = new ArrayList<>(),
            donations = new ArrayList<>();
    private final Map<String, Map<String, String>> reminders = new HashMap<>();

    private TempleService(int port) throws IOException {
        try (InputStream in = TempleService.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(read(in), "UTF-8"));
        } catch (Exception e) {
            throw new IOException("seed.json: " + e, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 = any free port) of 127.0.0.1. */
    public static TempleService start(int port) throws IOException {
        return new TempleService(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, String>> birthdays() {
        return new ArrayList<>(birthdays);
    }

    /** Each donation with its "id" (the one in its /pay/ url). */
    public synchronized List<Map<String, String>> donations() {
        return new ArrayList<>(donations);
    }

    /** The u_* reminder values stored for that user and device ("0" for any not set). */
    public synchronized Map<String, String> reminders(String userId, String deviceId) {
        Map<String, String> r = new HashMap<>();
        for (String k : REMINDERS) r.put("u_" + k + "_aarti", stored(userId, deviceId).get(k));
        return r;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Object answer = null;
            if (path.startsWith("/web_service/") && path.endsWith(".php")) {
                answer = api(path.substring(13, path.length() - 4), params(x));
            }
            if (path.matches("/images/[\\w.-]+\\.png")) {
                type = "image/png";
                out = png(path.substring(8));
            } else if (path.matches("/media/[\\w.-]+\\.wav")) {
                type = "audio/wav";
                out = wav();
            } else if (path.matches("/pay/\\d+") && find(donations, path.substring(5)) != null) {
                type = "text/html; charset=utf-8";
                out = pay(find(donations, path.substring(5))).getBytes("UTF-8");
            } else {
                if (answer == null) {
                    code = 404;
                    answer = fail("Not found: " + path);
                }
                out = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            code = 400;
            out = ("{\"status\":\"0\",\"msg\":" + JSONObject.quote("Bad request: " + e) + "}").getBytes("UTF-8");
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private Object api(String name, Map<String, String> p) throws Exception {
        JSONArray data = new JSONArray();
        switch (name) {
            case "status_list":
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (JSONObject s : list(seed.getJSONArray("status"))) {
                    data.put(copy(s, "is_video", "text", "img_url", "video_url")
                            .put("date", f.format(new Date(System.currentTimeMillis() - s.getLong("minutes_ago") * 60000))));
                }
                return ok(data);
            case "news_list":
            case "album_list":
            case "category":
                for (JSONObject s : list(seed.getJSONArray(name.equals("news_list") ? "news" : name.equals("album_list") ? "albums" : "posts"))) {
                    if (!name.equals("category") || s.getString("type").equals(p.get("type"))) data.put(copy(s, "id", "title", "date", "image"));
                }
                return name.equals("category") && empty(p.get("type")) ? fail("Missing type") : ok(data);
            case "gallery_list":
                JSONObject album = find(list(seed.getJSONArray("albums")), p.get("album_id"));
                if (album == null) return new JSONObject().put("status", "0").put("data", data);
                for (int n = 1; n <= album.getInt("photos"); n++) data.put(image("/images/album-" + album.getString("id") + "-" + n + ".png"));
                return ok(data);
            case "video_gallary":
                return new JSONObject().put("response", seed.getJSONArray("video_gallery"));
            case "get_katha_video":
                JSONArray katha = seed.getJSONArray("katha");
                int page = p.get("page_no") != null && p.get("page_no").matches("\\d{1,4}") ? Integer.parseInt(p.get("page_no")) : 0;
                for (int i = (page - 1) * 10; page > 0 && i < Math.min(katha.length(), page * 10); i++) data.put(katha.get(i));
                return new JSONObject().put("response", data);
            case "live_darshan":
                return ok(new JSONObject().put("video_url", seed.getString("live_darshan")));
            case "today_darshan":
                if (!isDate(p.get("date"))) return new JSONObject().put("status", "0").put("data", data);
                for (int n = 1; n <= 4; n++) data.put(image("/images/darshan-" + p.get("date") + "-" + n + ".png"));
                return ok(data);
            case "donation_type":
                for (JSONObject s : list(seed.getJSONArray("donation_type"))) data.put(copy(s, "id", "name", "image", "pay_option"));
                return new JSONObject().put("donation_type", data);
            case "donation":
                String missing = missing(p, "name", "phone", "email", "amount");
                if (missing != null) return fail("Missing " + missing);
                p.put("id", "" + (donations.size() + 1));
                donations.add(p);
                return new JSONObject().put("status", "1").put("url", base() + "/pay/" + p.get("id"));
            case "nutun_bhojnalay":
                JSONObject b = seed.getJSONObject("bhojnalay"), r = new JSONObject().put("status", "1");
                for (String s : strings(b.getJSONArray("slider"))) data.put(image(s));
                r.put("slider", data).put("virtual_tour", b.getString("virtual_tour"));
                for (String section : new String[]{"construction_site_photos", "news", "past_events"}) {
                    JSONArray photos = new JSONArray();
                    for (String id : strings(b.getJSONArray(section))) {
                        JSONObject a = find(list(seed.getJSONArray("albums")), id);
                        for (int n = 1; n <= a.getInt("photos"); n++) {
                            photos.put(copy(a, "title", "date").put("alb_id", id).put("image_url", base() + "/images/album-" + id + "-" + n + ".png"));
                        }
                    }
                    r.put(section, photos);
                }
                JSONArray videos = new JSONArray();
                for (String s : strings(b.getJSONArray("videos"))) videos.put(new JSONObject().put("video_link", s));
                return r.put("videos", videos);
            case "get_aarti_reminder_time":
                JSONObject d = copy(seed.getJSONObject("aarti"), "mangla_aarti", "shangar_aarti", "sandhya_aarti");
                for (Map.Entry<String, String> e : reminders(p.get("user_id"), p.get("device_id")).entrySet()) d.put(e.getKey(), e.getValue());
                for (String s : strings(seed.getJSONArray("poonam_date"))) {
                    if (s.compareTo(LocalDate.now().toString()) >= 0 && data.length() < 4) data.put(s);
                }
                return ok(d.put("poonam_date", data));
            case "set_aarti_reminder":
                Map<String, String> u = stored(p.get("user_id"), p.get("device_id"));
                boolean any = false;
                for (String k : REMINDERS) {
                    if (p.containsKey(k + "_aarti")) {
                        u.put(k, p.get(k + "_aarti"));
                        any = true;
                    }
                }
                return any ? new JSONObject().put("status", "1").put("msg", "Reminder updated") : fail("No reminder given");
            case "feedback":
                feedback.add(p);
                return new JSONObject().put("status", "1").put("msg", "Feedback received");
            case "birthday_registration":
                missing = missing(p, "name", "email", "phone", "birth_date");
                if (missing != null || !isDate(p.get("birth_date"))) return fail(missing != null ? "Missing " + missing : "birth_date must be yyyy-MM-dd");
                birthdays.add(p);
                return new JSONObject().put("status", "1").put("msg", "Birthday registered");
            default:
                return null;
        }
    }

    private Map<String, String> stored(String userId, String deviceId) {
        String key = userId + "\n" + deviceId;
        if (!reminders.containsKey(key)) {
            Map<String, String> u = new HashMap<>();
            for (String k : REMINDERS) u.put(k, "0");
            reminders.put(key, u);
        }
        return reminders.get(key);
    }

    private static Map<String, String> params(HttpExchange x) throws Exception {
        Map<String, String> p = new HashMap<>();
        String body = new String(read(x.getRequestBody()), "UTF-8"), type = x.getRequestHeaders().getFirst("Content-Type");
        for (String pair : ((x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery()) + "&"
                + (type != null && type.contains("form-urlencoded") ? body : "")).split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if ((type == null || !type.contains("form-urlencoded")) && !body.trim().isEmpty()) {
            JSONObject j = new JSONObject(body);
            for (Iterator<String> k = j.keys(); k.hasNext(); ) {
                String key = k.next();
                p.put(key, j.optString(key));
            }
        }
        return p;
    }

    private JSONObject copy(JSONObject s, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = s.get(k);
            o.put(k, v instanceof String && ((String) v).startsWith("/") ? base() + v : v);
        }
        return o;
    }

    private JSONObject image(String path) throws Exception {
        return new JSONObject().put("image_url", path.startsWith("/") ? base() + path : path);
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", "1").put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", "0").put("msg", msg);
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    /** The item (a seed JSONObject or a stored Map) whose "id" is id, or null. */
    private static <T> T find(List<T> items, String id) throws Exception {
        for (T t : items) {
            Object v = t instanceof JSONObject ? ((JSONObject) t).getString("id") : ((Map<?, ?>) t).get("id");
            if (v.equals(id)) return t;
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String missing(Map<String, String> p, String... keys) {
        for (String k : keys) if (empty(p.get(k))) return k;
        return null;
    }

    private static boolean isDate(String s) {
        try {
            return s != null && s.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(s) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private String pay(Map<String, String> d) throws Exception {
        String type = d.get("donation_type");
        for (JSONObject t : list(seed.getJSONArray("donation_type"))) {
            if (t.getString("id").equals(type)) type = t.getString("name");
        }
        return "<html><body><h3>Donation " + d.get("id") + ": " + esc(type) + "</h3><p>" + esc(d.get("name"))
                + ", amount " + esc(d.get("amount").trim()) + "</p><p>Status: unpaid</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64x64 PNG of one colour taken from the name's hash. */
    private static byte[] png(String name) throws IOException {
        int w = 64, rgb = name.hashCode() | 0x404040, row = 1 + 3 * w;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = i % row == 0 ? 0 : (byte) (rgb >> (8 * (2 - (i % row - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** 3 seconds of a 440 Hz tone, 8 kHz mono 16-bit PCM. */
    private static byte[] wav() {
        int rate = 8000, n = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes("US-ASCII")).array());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
