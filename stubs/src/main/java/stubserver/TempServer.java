/*
 * TempServer: a stand-in for the app's temperature server, for local runs and tests.
 * It answers the app's calls (POST <base>tempserver/<Name>.do, JSON body, plain UTF-8 text answer)
 * from in-memory data loaded from the class path resource /stubserver/seed.json, and takes new
 * readings through feed(...) or POST <base>tempserver/stub/feedReading.do (its own gateway entry).
 * It binds 127.0.0.1 only. Nothing is written to disk; every start begins again from the seed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

public class TempServer {

    static final class User { String name, phone, passwordcode; int authority; byte[] photo; }

    static final class Point { int cabID, tabID; String cabName, tabName; int[] sen = new int[3], value = new int[3]; }

    static final class Company {
        int code; String name, english, englishcode; byte[] logo;
        final List<User> users = new ArrayList<>();
        final List<Point> points = new ArrayList<>();
        final Map<String, String> alarms = new HashMap<>();           // user name -> JSON array text
        final Map<Integer, List<long[]>> readings = new HashMap<>();  // sensor -> {epoch ms, tenths}
    }

    private final Map<Integer, Company> companies = new TreeMap<>();
    private final Map<String, String> codes = new HashMap<>();        // phone -> last SMS code
    private final List<String> feedbacks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    private TempServer() { }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the seed data loaded. */
    public static TempServer start(int port) {
        TempServer s = new TempServer();
        s.loadSeed();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tempserver-stub");
            t.setDaemon(true);
            return t;
        }));
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The sensor gateway's entry: sets the point's current readings and keeps them as history. */
    public void feed(int companycode, int cabID, int tabID, int a, int b, int c) {
        if (!doFeed(companycode, cabID, tabID, a, b, c))
            throw new IllegalArgumentException("no point " + companycode + "/" + cabID + "/" + tabID);
    }

    /** The SMS code last "sent" to that phone (and not yet used), or null. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** The feedback bodies received (JSON text), in order. */
    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    public static void main(String[] args) {
        TempServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void loadSeed() {
        try (InputStream in = TempServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed /stubserver/seed.json not on the class path");
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("companies");
            LocalDate today = LocalDate.now();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Company c = new Company();
                c.code = o.getInt("companycode");
                c.name = o.getString("companyname");
                c.english = o.optString("companyenglish", "");
                c.englishcode = o.optString("englishcode", "");
                c.logo = o.has("logo") ? Base64.getDecoder().decode(o.getString("logo")) : null;
                JSONArray us = o.optJSONArray("users");
                for (int j = 0; us != null && j < us.length(); j++) {
                    JSONObject u = us.getJSONObject(j);
                    c.users.add(newUser(u.getString("username"), u.optString("userphone", ""), u.optInt("userauthority", 0),
                            u.getString("passwordcode"), u.has("headphoto") ? Base64.getDecoder().decode(u.getString("headphoto")) : null));
                }
                JSONArray ps = o.optJSONArray("points");
                for (int j = 0; ps != null && j < ps.length(); j++) {
                    JSONObject p = ps.getJSONObject(j);
                    Point pt = new Point();
                    pt.cabID = p.getInt("cabID"); pt.cabName = p.getString("cabName");
                    pt.tabID = p.getInt("tabID"); pt.tabName = p.getString("tabName");
                    for (int k = 0; k < 3; k++) {
                        pt.sen[k] = p.getInt("senIDBy" + "ABC".charAt(k));          // seed: current reading per phase
                        pt.value[k] = p.optInt("tempvalueBy" + "ABC".charAt(k), 0);
                    }
                    c.points.add(pt);
                }
                JSONArray rs = o.optJSONArray("readings");
                for (int j = 0; rs != null && j < rs.length(); j++) {
                    JSONObject r = rs.getJSONObject(j);
                    long at = today.minusDays(r.getInt("daysAgo")).atTime(r.optInt("hour", 12), 0)
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    keep(c, r.getInt("sensor"), at, r.getInt("value"));
                }
                companies.put(c.code, c);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed /stubserver/seed.json", e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/tempserver/") && path.endsWith(".do")
                    ? path.substring("/tempserver/".length(), path.length() - 3) : null;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = "POST".equals(ex.getRequestMethod());
            String answer = name != null && post ? handle(name, body) : null;
            int status = answer != null ? 200 : name != null && !post ? 405 : 404;
            if (status != 200) answer = status == 404 ? "not found" : "POST only";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Answers one call; null means no such call (404). */
    synchronized String handle(String name, String body) {
        JSONObject in;
        try { in = new JSONObject(body); } catch (JSONException e) { in = null; }
        try {
            switch (name) {
                case "LoginByNameAndPwd": return loginByName(in);
                case "LoginByPhoneAndCode": return loginByCode(in);
                case "sendCode": return sendCode(in);
                case "getCompanyconfig": return companyConfig(in);
                case "downHeadImage": return headImage(in);
                case "getCompanylogo": return logo(in);
                case "getNewtempdata": return newTempData(in);
                case "getHistorytempdata": return history(in);
                case "uploadAlarmRecord": return uploadAlarms(in);
                case "downloadAlarmRecord": return downloadAlarms(in);
                case "addUsers": return addUser(in);
                case "updatePassword": return updatePassword(in);
                case "getAllUsers": return allUsers(in);
                case "deleteUser": return deleteUser(in);
                case "sendFeedback": return feedback(in, body);
                case "stub/feedReading": return feedReading(in);
                default: return null;
            }
        } catch (JSONException e) {
            return name.startsWith("Login") ? "failnullobject" : "fail";
        }
    }

    private String loginByName(JSONObject in) throws JSONException {
        String name = str(in, "name"), pwd = str(in, "pwd");
        if (name == null || pwd == null) return "failnullobject";
        Company c = companyOfUser(name);
        User u = c == null ? null : user(c, name);
        if (u == null || !pwd.equals(c.englishcode + u.passwordcode)) return "failnullusers";
        return userJson(c, u);
    }

    private String loginByCode(JSONObject in) throws JSONException {
        String phone = str(in, "phone"), code = str(in, "code");
        if (phone == null || code == null) return "failnullobject";
        User u = userByPhone(phone);
        if (u == null) return "failnullusers";
        if (!code.trim().equals(codes.get(phone))) return "failcode";
        codes.remove(phone);                                           // a code is good for one login
        return userJson(companyOfUser(u.name), u);
    }

    private String sendCode(JSONObject in) throws JSONException {
        String phone = str(in, "phone");
        if (phone == null || phone.trim().isEmpty() || userByPhone(phone) == null) return "failnullusers";
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        // Nothing is sent to the phone. The code is only printed to standard output and kept in
        // codes until a login with it or deleteUser removes it, so a local run or test reads it
        // back through lastCode.
        System.out.println("SMS code for " + phone + ": " + code);
        return "success";
    }

    private String companyConfig(JSONObject in) throws JSONException {
        Company c = company(in);
        if (c == null) return "fail";
        JSONArray arr = new JSONArray();
        for (Point p : c.points) {
            arr.put(new JSONObject().put("cabID", p.cabID).put("cabName", p.cabName).put("tabID", p.tabID)
                    .put("tabName", p.tabName).put("senIDByA", p.sen[0]).put("senIDByB", p.sen[1]).put("senIDByC", p.sen[2]));
        }
        // Non-ASCII is sent as \\uXXXX escapes: the app hashes with String.getBytes() (platform
        // charset), so a pure-ASCII text gives the same MD5 under any charset the client JVM has.
        String json = asciiOnly(arr.toString());
        return json + md5(json);
    }

    private String headImage(JSONObject in) {
        User u = userOf(in);
        return u == null ? "fail" : b64(u.photo, "fail");
    }

    private String logo(JSONObject in) {
        Company c = company(in);
        return c == null ? "fail" : b64(c.logo, "fail");
    }

    private String newTempData(JSONObject in) throws JSONException {
        Company c = company(in);
        if (c == null) return "fail";
        JSONArray arr = new JSONArray();
        for (Point p : c.points) {
            arr.put(new JSONObject().put("cabID", p.cabID).put("tabID", p.tabID).put("tempvalueByA", p.value[0])
                    .put("tempvalueByB", p.value[1]).put("tempvalueByC", p.value[2]));
        }
        return arr.toString();
    }

    private String history(JSONObject in) throws JSONException {
        Company c = company(in);
        Integer[] sen = { num(in, "senIDByA"), num(in, "senIDByB"), num(in, "senIDByC") };
        LocalDate from, to;
        try {
            from = LocalDate.parse(str(in, "startDateTime").trim().substring(0, 10));
            to = LocalDate.parse(str(in, "endDateTime").trim().substring(0, 10));
        } catch (RuntimeException e) { return "fail"; }
        if (c == null || sen[0] == null || sen[1] == null || sen[2] == null) return "fail";
        List<TreeMap<LocalDate, long[]>> days = new ArrayList<>();  // per sensor: day -> {min, max, sum, count}
        for (Integer s : sen) {
            TreeMap<LocalDate, long[]> m = new TreeMap<>();
            for (long[] r : c.readings.getOrDefault(s, List.of())) {
                LocalDate d = Instant.ofEpochMilli(r[0]).atZone(ZoneId.systemDefault()).toLocalDate();
                if (d.isBefore(from) || d.isAfter(to)) continue;
                long[] st = m.computeIfAbsent(d, k -> new long[] { Long.MAX_VALUE, Long.MIN_VALUE, 0, 0 });
                st[0] = Math.min(st[0], r[1]); st[1] = Math.max(st[1], r[1]); st[2] += r[1]; st[3]++;
            }
            days.add(m);
        }
        JSONArray arr = new JSONArray();
        for (LocalDate d : days.get(0).keySet()) {
            if (!days.get(1).containsKey(d) || !days.get(2).containsKey(d)) continue;
            for (int k = 0; k < 3; k++) {
                long[] st = days.get(k).get(d);
                arr.put(new JSONObject().put("senID", String.valueOf(sen[k])).put("createtime", d + " 00:00:00")
                        .put("tempvalueBymin", st[0]).put("tempvalueBymax", st[1])
                        .put("tempvalueByavg", Math.round((double) st[2] / st[3])));
            }
        }
        return arr.length() == 0 ? "fail" : arr.toString();
    }

    private String uploadAlarms(JSONObject in) throws JSONException {
        Company c = company(in);
        String name = str(in, "name");
        if (userOf(in) == null || in.isNull("alarmrecord")) return "fail";
        c.alarms.put(name, new JSONArray(String.valueOf(in.opt("alarmrecord"))).toString());
        return "success";
    }

    private String downloadAlarms(JSONObject in) {
        String kept = userOf(in) == null ? null : company(in).alarms.get(str(in, "name"));
        return kept == null ? "fail" : kept;
    }

    private String addUser(JSONObject in) throws JSONException {
        String name = str(in, "name"), phone = str(in, "phone");
        phone = phone == null ? "" : phone.trim();
        if (name == null || name.trim().isEmpty()) return "fail";
        name = name.trim();
        boolean nameTaken = companyOfUser(name) != null, phoneTaken = !phone.isEmpty() && userByPhone(phone) != null;
        if (nameTaken && phoneTaken) return "double";
        if (nameTaken) return "nameisexist";
        if (phoneTaken) return "phoneisexist";
        Company c = company(in);
        if (c == null) return "fail";
        Integer auth = num(in, "userauthority");
        String pc = str(in, "passwordcode");
        c.users.add(newUser(name, phone, auth == null ? 0 : auth, pc == null ? "" : pc.trim(), null));
        return "success";
    }

    private String updatePassword(JSONObject in) throws JSONException {
        // The app sends pwd = englishcode + current passwordcode, and passwordcode = the new digits only.
        String name = str(in, "name"), pwd = str(in, "pwd"), code = str(in, "passwordcode");
        Company c = name == null ? null : companyOfUser(name);
        if (c == null || pwd == null || code == null || code.trim().isEmpty()) return "fail";
        User u = user(c, name);
        if (!pwd.equals(c.englishcode + u.passwordcode)) return "fail";
        u.passwordcode = code.trim();
        return "success";
    }

    private String allUsers(JSONObject in) throws JSONException {
        Company c = company(in);
        if (c == null) return "fail";
        JSONArray arr = new JSONArray();
        for (User u : c.users) {
            arr.put(new JSONObject().put("username", u.name).put("userphone", u.phone).put("userauthority", u.authority)
                    .put("headphotostr", b64(u.photo, "")));
        }
        return arr.toString();
    }

    private String deleteUser(JSONObject in) {
        User u = userOf(in);
        if (u == null) return "fail";
        company(in).users.remove(u);
        company(in).alarms.remove(u.name);
        codes.remove(u.phone);
        return "success";
    }

    private String feedback(JSONObject in, String body) {
        String content = str(in, "content");
        if (content == null || content.trim().isEmpty()) return "fail";
        feedbacks.add(body);
        return "success";
    }

    private String feedReading(JSONObject in) throws JSONException {
        Integer code = num(in, "companycode"), cab = num(in, "cabID"), tab = num(in, "tabID");
        Integer a = num(in, "tempvalueByA"), b = num(in, "tempvalueByB"), c = num(in, "tempvalueByC");
        if (code == null || cab == null || tab == null || a == null || b == null || c == null) return "fail";
        return doFeed(code, cab, tab, a, b, c) ? "success" : "fail";
    }

    private synchronized boolean doFeed(int companycode, int cabID, int tabID, int a, int b, int c) {
        Company co = companies.get(companycode);
        if (co == null) return false;
        long now = Instant.now().toEpochMilli();  // not System.currentTimeMillis(): Robolectric fakes that in code it loads
        for (Point p : co.points) {
            if (p.cabID == cabID && p.tabID == tabID) {
                p.value = new int[] { a, b, c };
                for (int k = 0; k < 3; k++) keep(co, p.sen[k], now, p.value[k]);
                return true;
            }
        }
        return false;
    }

    private static User newUser(String name, String phone, int authority, String passwordcode, byte[] photo) {
        User u = new User();
        u.name = name; u.phone = phone; u.authority = authority; u.passwordcode = passwordcode; u.photo = photo;
        return u;
    }

    private static void keep(Company c, int sensor, long at, int value) {
        c.readings.computeIfAbsent(sensor, k -> new ArrayList<>()).add(new long[] { at, value });
    }

    private Company company(JSONObject in) {
        Integer code = num(in, "companycode");
        return code == null ? null : companies.get(code);
    }

    private User userOf(JSONObject in) {
        Company c = company(in);
        return c == null ? null : user(c, str(in, "name"));
    }

    private static String b64(byte[] bytes, String none) {
        return bytes == null ? none : Base64.getEncoder().encodeToString(bytes);
    }

    private static User user(Company c, String name) {
        for (User u : c.users) if (u.name.equals(name)) return u;
        return null;
    }

    private Company companyOfUser(String name) {
        for (Company c : companies.values()) if (user(c, name) != null) return c;
        return null;
    }

    private User userByPhone(String phone) {
        for (Company c : companies.values())
            for (User u : c.users) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    private String userJson(Company c, User u) throws JSONException {
        return new JSONObject().put("username", u.name).put("userphone", u.phone).put("userauthority", u.authority)
                .put("passwordcode", u.passwordcode).put("companyname", c.name).put("companyenglish", c.english)
                .put("englishcode", c.englishcode).put("companycode", c.code).put("dataaddr", baseUrl()).toString();
    }

    /** A field as text, whether it came as a string or a number; null when missing. */
    private static String str(JSONObject in, String key) {
        if (in == null || in.isNull(key)) return null;
        Object v = in.opt(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    /** A field as an int, whether it came as a number or a numeric string; null when missing or not a number. */
    private static Integer num(JSONObject in, String key) {
        String s = str(in, key);
        if (s == null) return null;
        try { return Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String asciiOnly(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) b.append(ch < 0x80 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        return b.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
}
