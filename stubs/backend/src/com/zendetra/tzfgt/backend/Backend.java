package com.zendetra.tzfgt.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's back-end server, which can't be had. A small HTTP server on a loopback
 * port that speaks the app's protocol (POST /api/service with cipher=...&sign=..., RSA with the
 * development key pair; multipart uploads to the same path; GET of stored files) and does the
 * work on JSON records loaded from a data file. The code table ({@link Routes}) maps each
 * transaction code to one of a handful of generic actions on a record kind; log-in, SMS codes and
 * the account calls are the few actions of their own.
 *
 * <p>Run: {@code Backend <data.json> [port] [filesDir]}; in tests:
 * {@code Backend b = Backend.start(18080, json); ... b.stop();}
 */
public class Backend {
    public static final int DEFAULT_PORT = 18080;
    public static final String OK = "200";
    public static final String ERROR = "300";
    public static final String RELOGIN = "301";
    static final String DEFAULT_KEY_FILE = "stubs/backend/dev-public-key.txt";
    /** Codes served without checking which device the user last logged in from. */
    static final Set<String> OPEN_CODES = new HashSet<String>(Arrays.asList("100004", "011001", "011002", "100005"));
    /** Kinds named by the "type" field of the QR bind/unbind requests. */
    static final Map<String, String> TYPE_KINDS = new HashMap<String, String>();
    /** Alarm kinds by the "type" of the MQTT message (MqttService: 000 smoke, 001 camera, 004 electricity). */
    static final Map<String, String> ALARM_KINDS = new HashMap<String, String>();
    /** Counts kept on parent records: source selector, parent kind, parent field. */
    static final String[][] COUNTERS = {
            {"people[status:1].houseId", "houses", "checkInNum"},
            {"people[status:1].roomId", "rooms", "roomCheckInNum"},
            {"checkins[zxbz:!1,lkbz:!1].houseId", "houses", "lgtCheckInNum"},
            {"fireInspections.houseId", "houses", "inspectNum"},
            {"staff[isQuit:!1].eid", "units", "qyygs"},
            {"staff[isQuit:!1].eid", "units", "num"},
    };

    static {
        TYPE_KINDS.put("enterprise", "units");
        TYPE_KINDS.put("shop", "shops");
        TYPE_KINDS.put("house", "houses");
        TYPE_KINDS.put("ehouse", "houses");
        TYPE_KINDS.put("room", "rooms");
        TYPE_KINDS.put("eroom", "rooms");
        ALARM_KINDS.put("000", "smokeAlarms");
        ALARM_KINDS.put("001", "cameraAlarms");
        ALARM_KINDS.put("004", "elecAlarms");
    }

    private final Store store;
    private final PublicKey publicKey;
    private final File filesDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Account key -> onlyid of the device of the latest log-in. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private volatile String lastSmsCode;
    private volatile AlarmPublisher publisher;
    private boolean verbose;
    private HttpServer server;
    private ExecutorService executor;

    /** Sends alarm messages to an MQTT broker (see {@link AlarmBroker}). */
    public interface AlarmPublisher {
        void publish(String topic, String payload) throws Exception;
    }

    Backend(String dataJson, String publicKeyBase64, File filesDir) throws Exception {
        this.store = new Store(dataJson);
        byte[] key = Base64.getMimeDecoder().decode(publicKeyBase64.trim());
        this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        this.filesDir = filesDir;
        for (String[] c : COUNTERS) {
            recount(c);
        }
    }

    /** Starts on the loopback port with the records of dataJson and the key of stubs/backend. */
    public static Backend start(int port, String dataJson) throws Exception {
        String key = new String(Files.readAllBytes(new File(DEFAULT_KEY_FILE).toPath()), StandardCharsets.UTF_8);
        return start(port, dataJson, key, Files.createTempDirectory("backend-files").toFile());
    }

    public static Backend start(int port, String dataJson, String publicKeyBase64, File filesDir) throws Exception {
        Backend b = new Backend(dataJson, publicKeyBase64, filesDir);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.handle(ex);
            }
        });
        b.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }
        });
        b.server.setExecutor(b.executor);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** Copies of the stored records of a kind, e.g. records("people"). */
    public List<JsonObject> records(String kind) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject r : store.kind(kind)) {
                out.add(r.deepCopy());
            }
            return out;
        }
    }

    public String getLastSmsCode() {
        return lastSmsCode;
    }

    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setAlarmPublisher(AlarmPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Stores an alarm (type "000" smoke, "001" camera, "004" electricity) as a record of its kind
     * and publishes {"type", "content"} as MqttService reads it to the topic of every logged-in
     * account (its device token, which the app uses as MQTT client id and topic).
     */
    public JsonObject raiseAlarm(String type, JsonObject alarm) throws Exception {
        String kind = ALARM_KINDS.get(type);
        if (kind == null) {
            throw new IllegalArgumentException("unknown alarm type " + type);
        }
        JsonObject rec = alarm.deepCopy();
        List<String> topics = new ArrayList<String>();
        synchronized (store) {
            if (Store.str(rec, "id").isEmpty()) {
                rec.addProperty("id", store.newId());
            }
            // Electricity alarms are dated under adddate, the name ElectricityAlarmInfoBean reads.
            String dateKey = kind.equals("elecAlarms") ? "adddate" : "addDate";
            if (Store.str(rec, dateKey).isEmpty()) {
                rec.addProperty(dateKey, Store.now());
            }
            store.kind(kind).add(rec);
            for (JsonObject a : store.kind("accounts")) {
                if (sessions.containsKey(accountKey(a)) && !Store.str(a, "deviceToken").isEmpty()) {
                    topics.add(Store.str(a, "deviceToken"));
                }
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("content", gson.toJson(rec));
        if (publisher != null) {
            for (String topic : topics) {
                publisher.publish(topic, gson.toJson(msg));
            }
        }
        return rec;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/api/service")) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Reply reply;
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    Multipart mp = new Multipart(body, type);
                    reply = process(mp.fields, mp.fileName, mp.fileBytes);
                } else {
                    reply = process(formFields(new String(body, StandardCharsets.UTF_8)), null, null);
                }
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                File f = new File(filesDir, path.substring(1));
                if (path.contains("..") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The POST body "cipher=C&sign=S": split on '&' and the first '=', not url-decoded. */
    static Map<String, String> formFields(String body) {
        Map<String, String> m = new HashMap<String, String>();
        for (String part : body.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                m.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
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

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        return n.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
    }

    // ---------------------------------------------------------------- protocol

    /** The reply {"status","msg","result","extra"}, all strings. */
    static class Reply {
        final String status;
        final String msg;
        final String result;
        final String extra;

        Reply(String status, String msg, String result, String extra) {
            this.status = status;
            this.msg = msg;
            this.result = result == null ? "" : result;
            this.extra = extra == null ? "" : extra;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("msg", msg);
            o.addProperty("result", result);
            o.addProperty("extra", extra);
            return o;
        }
    }

    Reply ok(String result) {
        return new Reply(OK, "操作成功", result, "");
    }

    Reply okJson(JsonElement result) {
        return ok(gson.toJson(result));
    }

    static Reply error(String msg) {
        return new Reply(ERROR, msg, "", "");
    }

    /** A decoded request: the RequestBase envelope and its data. */
    static class Req {
        String code;
        JsonObject base;
        JsonObject data = new JsonObject();
        String personid;
        String onlyid;
        int page;
        int pagesize;
        String fileName;
        byte[] fileBytes;

        String get(String key) {
            return Store.str(data, key);
        }
    }

    Reply process(Map<String, String> form, String fileName, byte[] fileBytes) {
        String cipher = form.get("cipher");
        String sign = form.get("sign");
        if (cipher == null || sign == null) {
            return error("missing cipher or sign");
        }
        Req r = new Req();
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(publicKey);
            s.update(cipher.getBytes(StandardCharsets.UTF_8));
            if (!s.verify(Base64.getMimeDecoder().decode(sign))) {
                return error("signature check failed");
            }
            byte[] enc = Base64.getMimeDecoder().decode(cipher);
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, publicKey);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < enc.length; i += 128) {
                plain.write(c.doFinal(enc, i, Math.min(128, enc.length - i)));
            }
            r.base = JsonParser.parseString(new String(plain.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return error("request could not be read: " + e.getMessage());
        }
        r.code = Store.str(r.base, "appid");
        r.personid = Store.str(r.base, "personid");
        r.onlyid = Store.str(r.base, "onlyid");
        r.page = toInt(Store.str(r.base, "page"));
        r.pagesize = toInt(Store.str(r.base, "pagesize"));
        r.fileName = fileName;
        r.fileBytes = fileBytes;
        String data = Store.str(r.base, "data");
        if (!data.isEmpty()) {
            JsonElement d;
            try {
                d = JsonParser.parseString(data);
            } catch (Exception e) {
                d = null;
            }
            if (d != null && d.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                    r.data.add(e.getKey().trim(), e.getValue());
                }
            } else {
                r.data.addProperty("_raw", data);
            }
        }
        Reply reply;
        Route route = Routes.get(r.code);
        if (route == null) {
            reply = error("unknown transaction code " + r.code);
        } else {
            try {
                reply = checkDevice(r);
                if (reply == null) {
                    synchronized (store) {
                        JsonObject user = account(r.personid);
                        if (user != null) {
                            user.addProperty("operationNum", String.valueOf(toInt(Store.str(user, "operationNum")) + 1));
                        }
                        reply = dispatch(route, r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = error("server error: " + e);
            }
        }
        if (verbose) {
            System.out.println("[backend] " + r.code + " " + (route == null ? "?" : route.action + " " + (route.kind == null ? "" : route.kind))
                    + " data=" + r.data + " -> " + reply.status + " " + reply.msg);
        }
        return reply;
    }

    /** RELOGIN when the user's latest log-in came from another device than this request's. */
    private Reply checkDevice(Req r) {
        if (OPEN_CODES.contains(r.code) || r.personid.isEmpty()) {
            return null;
        }
        synchronized (store) {
            JsonObject a = account(r.personid);
            String device = a == null ? null : sessions.get(accountKey(a));
            if (device != null && !device.equals(r.onlyid)) {
                return new Reply(RELOGIN, "该账号已在其他设备登录，请重新登录", "", "");
            }
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private Reply dispatch(Route rt, Req r) throws Exception {
        String a = rt.action;
        if (a.equals("list") || a.equals("plist") || a.equals("page") || a.equals("data")) {
            return list(rt, r);
        }
        if (a.equals("get")) {
            return get(rt, r);
        }
        if (a.equals("save")) {
            if (rt.has("rectify")) {
                rectify(r);
            }
            return save(rt, r);
        }
        if (a.equals("batch")) {
            return batch(rt, r);
        }
        if (a.equals("del")) {
            return del(rt, r);
        }
        if (a.equals("delfile")) {
            return delFile(r);
        }
        if (a.equals("upload")) {
            return upload(r);
        }
        if (a.equals("stat")) {
            return stat(rt, r);
        }
        if (a.equals("orgcount") || a.equals("orgmap")) {
            return orgCount(rt, r);
        }
        if (a.equals("bundle")) {
            return bundle(rt, r);
        }
        if (a.equals("resolve")) {
            return resolve(r);
        }
        if (a.equals("points")) {
            return points(r);
        }
        return Accounts.dispatch(this, a, r);
    }

    /** The request's plain fields after the route's renames, plus the joined and implied keys. */
    Map<String, String> filters(Route rt, Req r, Map<String, String> selRenames, boolean dropId) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : r.data.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                f.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (rt != null) {
            rename(f, Route.renames(rt.opt("as")));
        }
        rename(f, selRenames);
        if (dropId) {
            f.remove("id");
        }
        f.remove("_raw");
        if (rt != null) {
            Set<String> nof = rt.set("nof");
            if (nof != null) {
                f.keySet().removeAll(nof);
            }
            Set<String> only = rt.set("f");
            if (only != null) {
                f.keySet().retainAll(only);
            }
            String via = rt.opt("via");
            if (via != null) {
                // REQKEY@KIND.MATCHFIELD:FIELD>TARGET: the target key takes FIELD of the KIND record
                // whose MATCHFIELD equals the request's REQKEY.
                String[] p = via.split("[@.:>]");
                String want = f.remove(p[0]);
                if (want == null) {
                    want = r.get(p[0]);
                }
                for (JsonObject rec : store.kind(p[1])) {
                    if (!want.isEmpty() && Store.str(rec, p[2]).equals(want)) {
                        f.put(p[4], Store.str(rec, p[3]));
                        break;
                    }
                }
                if (!f.containsKey(p[4])) {
                    f.put(p[4], "\u0000none");
                }
            }
        }
        return f;
    }

    private static void rename(Map<String, String> f, Map<String, String> renames) {
        for (Map.Entry<String, String> e : renames.entrySet()) {
            if (f.containsKey(e.getKey())) {
                f.put(e.getValue(), f.remove(e.getKey()));
            }
        }
    }

    /** Fixed conditions with $user (the request's person id) filled in. */
    static List<String[]> where(String spec, Req r) {
        List<String[]> w = Route.pairs(spec);
        for (String[] p : w) {
            if (p[1].equals("$user")) {
                p[1] = r.personid;
            }
        }
        return w;
    }

    /** A record as sent out: a copy without the account password. */
    static JsonObject view(JsonObject rec) {
        JsonObject o = rec.deepCopy();
        o.remove("password");
        return o;
    }

    private String[] kinds(Route rt, Req r) {
        String k = rt.kind;
        if (k.equals("@type")) {
            String mapped = TYPE_KINDS.get(r.get("type"));
            return mapped == null ? new String[0] : new String[]{mapped};
        }
        return k.split("\\|");
    }

    private Reply list(Route rt, Req r) {
        Map<String, String> f = filters(rt, r, new HashMap<String, String>(), true);
        List<JsonObject> found = store.select(rt.kind, f, where(rt.opt("where"), r));
        JsonArray data = new JsonArray();
        boolean paged = rt.action.equals("plist") || rt.action.equals("page");
        String bare = rt.opt("bare");
        boolean asBare = rt.action.equals("list") || rt.action.equals("plist")
                || (bare != null && !r.get(bare).isEmpty());
        int size = paged && r.pagesize > 0 ? r.pagesize : Math.max(found.size(), 1);
        int page = paged ? Math.max(r.page, 1) : 1;
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(out(rt, embed(rt, found.get(i))));
        }
        if (asBare) {
            return okJson(data);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("pageCount", (found.size() + size - 1) / size);
        o.addProperty("pageSize", size);
        o.addProperty("recordCount", found.size());
        o.addProperty("page", page);
        return okJson(o);
    }

    /**
     * The record in the shape the caller reads: "out=field>key,...,key:default"; with the flag
     * statusStr, a fire check's status name (FireFightInspectionStatusEnums) under statusStr.
     */
    private static JsonObject out(Route rt, JsonObject o) {
        int status = Arrays.asList("0", "1", "2", "3", "4").indexOf(Store.str(o, "status"));
        if (rt.has("statusStr") && status >= 0) {
            o.addProperty("statusStr", new String[]{"村居审核", "待审核", "待整改", "房东上报", "已完结"}[status]);
        }
        for (Map.Entry<String, String> e : Route.renames(rt.opt("out")).entrySet()) {
            o.addProperty(e.getValue(), Store.str(o, e.getKey()));
        }
        for (String[] p : Route.pairs(rt.opt("out"))) {
            if (!o.has(p[0])) {
                o.addProperty(p[0], p[1]);
            }
        }
        return o;
    }

    /** The record with the route's embedded child lists ("with=field:SEL.fk;..."). */
    private JsonObject embed(Route rt, JsonObject rec) {
        JsonObject o = view(rec);
        String with = rt.opt("with");
        if (with != null) {
            for (String w : with.split(";")) {
                int c = w.indexOf(':');
                o.add(w.substring(0, c), children(Route.Sel.parse(w.substring(c + 1)), rec));
            }
        }
        return o;
    }

    /** The records of the selector ("kind[k:v].fk") whose key fk holds the parent's id. */
    private JsonArray children(Route.Sel sel, JsonObject parent) {
        List<String[]> cond = new ArrayList<String[]>(sel.where);
        cond.add(new String[]{sel.fk, Store.str(parent, "id")});
        JsonArray a = new JsonArray();
        for (JsonObject child : store.select(sel.kind, new HashMap<String, String>(), cond)) {
            a.add(view(child));
        }
        return a;
    }

    /** First record matching the "by" keys (default id) or, with "by=", the first of the kind. */
    private JsonObject find(Route rt, Req r, Map<String, String> f) {
        Set<String> by = rt.set("by");
        if (by == null) {
            by = new HashSet<String>(Arrays.asList("id"));
        }
        List<String[]> cond = where(rt.opt("where"), r);
        boolean any = by.isEmpty();
        for (String k : by) {
            String v = f.get(k);
            if (v != null && !v.isEmpty()) {
                cond.add(new String[]{k, v});
                any = true;
            }
        }
        if (!any) {
            return null;
        }
        for (String kind : kinds(rt, r)) {
            List<JsonObject> found = store.select(kind, new HashMap<String, String>(), cond);
            if (!found.isEmpty()) {
                return rt.has("last") ? found.get(found.size() - 1) : found.get(0);
            }
        }
        return null;
    }

    private Reply get(Route rt, Req r) {
        Map<String, String> f = filters(rt, r, new HashMap<String, String>(), false);
        JsonObject rec = find(rt, r, f);
        String extra = "";
        if (rt.opt("extra") != null) {
            // KIND.KEY: the record of KIND whose KEY equals the found record's (or the request's) KEY.
            String[] p = rt.opt("extra").split("\\.");
            String v = rec != null ? Store.str(rec, p[1]) : f.containsKey(p[1]) ? f.get(p[1]) : "";
            for (JsonObject x : store.kind(p[0])) {
                if (!v.isEmpty() && Store.str(x, p[1]).equals(v)) {
                    extra = gson.toJson(view(x));
                    break;
                }
            }
        }
        if (rec == null && rt.has("blank")) {
            // "blank": no match is answered with the asked keys but the name, and no record's fields.
            JsonObject asked = new JsonObject();
            for (String k : rt.set("by")) {
                if (f.containsKey(k) && !k.equals("xm")) {
                    asked.addProperty(k, f.get(k));
                }
            }
            return okJson(asked);
        }
        if (rec == null) {
            return rt.has("opt") ? new Reply(OK, "未查询到记录", "", extra) : error("记录不存在 (record not found)");
        }
        JsonObject found = embed(rt, rec);
        if (rt.has("places")) {
            // "places": the record's house (with its rooms) as houseDetail and its room as roomDetail.
            JsonObject house = store.findById("houses", Store.str(rec, "houseId"));
            if (house != null) {
                JsonObject detail = view(house);
                detail.add("rooms", children(Route.Sel.parse("rooms.houseId"), house));
                found.add("houseDetail", detail);
            }
            JsonObject room = store.findById("rooms", Store.str(rec, "roomId"));
            if (room != null) {
                found.add("roomDetail", view(room));
            }
        }
        String result = rt.opt("field") != null ? Store.str(rec, rt.opt("field")) : gson.toJson(found);
        if ("extra".equals(rt.opt("into"))) {
            return new Reply(OK, "操作成功", "", result);
        }
        return new Reply(OK, "操作成功", result, extra);
    }

    /**
     * A fire check's rectification (flag rectify): status 2 (待整改) while an item of the request's
     * ffpList is still failed (isCheck 1), else 4 (已完结); a blank termTime keeps the stored one.
     */
    private static void rectify(Req r) {
        boolean failed = false;
        if (r.data.has("ffpList") && r.data.get("ffpList").isJsonArray()) {
            for (JsonElement e : r.data.getAsJsonArray("ffpList")) {
                failed |= e.isJsonObject() && "1".equals(Store.str(e.getAsJsonObject(), "isCheck"));
            }
        }
        r.data.addProperty("status", failed ? "2" : "4");
        if (r.get("termTime").trim().isEmpty()) {
            r.data.remove("termTime");
        }
    }

    /** Inserts (no id, or the "new" flag) or updates by id (the "id=" option names the key). */
    private Reply save(Route rt, Req r) {
        String[] kinds = kinds(rt, r);
        if (kinds.length == 0) {
            return error("unknown type " + r.get("type"));
        }
        JsonObject fields = r.data.deepCopy();
        for (Map.Entry<String, String> e : Route.renames(rt.opt("as")).entrySet()) {
            if (fields.has(e.getKey())) {
                fields.add(e.getValue(), fields.remove(e.getKey()));
            }
        }
        String idKey = rt.opt("id") == null ? "id" : rt.opt("id");
        String id = Store.str(fields, idKey);
        JsonObject rec = null;
        String kind = kinds[0];
        boolean insert = rt.has("new") || id.isEmpty();
        if (!insert) {
            for (String k : kinds) {
                rec = store.findById(k, id);
                if (rec != null) {
                    kind = k;
                    break;
                }
            }
            if (rec == null) {
                return error("记录不存在 (record not found): " + id);
            }
        } else if (rt.has("upd")) {
            return error("missing " + idKey);
        } else {
            rec = new JsonObject();
            rec.addProperty("id", store.newId());
            rec.addProperty("addDate", Store.now());
            store.kind(kind).add(rec);
        }
        Set<String> only = rt.set("only");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals(idKey) || k.equals("_raw") || e.getValue().isJsonNull()
                    || (only != null && !only.contains(k))) {
                continue;
            }
            rec.add(k, e.getValue());
        }
        applySet(rt, r, rec);
        if (!insert) {
            rec.addProperty("updateDate", Store.now());
        }
        if (rt.has("resident") && "1".equals(Store.str(rec, "status"))) {
            // "resident": an approved declaration puts the declarant in the (declared or chosen) room.
            JsonObject p = new JsonObject();
            p.addProperty("id", store.newId());
            for (String k : new String[]{"houseId", "roomId", "roomNum", "name", "idCard", "mobile", "checkinType"}) {
                p.addProperty(k, r.get(k).isEmpty() ? Store.str(rec, k) : r.get(k));
            }
            p.addProperty("idCardValue", Store.str(p, "idCard"));
            p.addProperty("status", "1");
            p.addProperty("checkinDate", Store.now());
            p.addProperty("addDate", Store.now());
            p.addProperty("addUser", r.personid);
            store.kind("people").add(p);
            recountFor("people");
        }
        JsonObject declared = rt.has("settle") ? store.findById("applies", Store.str(rec, "irId")) : null;
        if (declared != null) {
            // "settle": a check-in made from a declaration (irId) settles that declaration.
            declared.addProperty("status", "1");
            declared.addProperty("auditDate", Store.now());
            declared.addProperty("auditUser", r.personid);
        }
        // A record saved with only its room (a resident) belongs to the room's house.
        JsonObject room = store.findById("rooms", Store.str(rec, "roomId"));
        if (room != null && Store.str(rec, "houseId").isEmpty()) {
            rec.addProperty("houseId", Store.str(room, "houseId"));
        }
        linkFiles(rec);
        recountFor(kind);
        return saved(rt, rec);
    }

    private void applySet(Route rt, Req r, JsonObject rec) {
        for (String[] p : Route.pairs(rt.opt("set"))) {
            String v = p[1];
            if (v.equals("$now")) {
                v = Store.now();
            } else if (v.equals("$user")) {
                v = r.personid;
            } else if (v.equals("$qrImei")) {
                // The device number scanned: the bind requests send "<scanned text>;<type code>".
                v = Store.str(rec, "qrCode").split(";")[0];
            }
            rec.addProperty(p[0], v);
        }
    }

    private Reply saved(Route rt, JsonObject rec) {
        String reply = rt.opt("reply");
        if ("none".equals(reply)) {
            return ok("");
        }
        if ("id".equals(reply)) {
            return ok(Store.str(rec, "id"));
        }
        return okJson(view(rec));
    }

    /** One record per item of a comma list ("split=reqKey>field"), the other fields shared. */
    private Reply batch(Route rt, Req r) {
        String[] split = rt.opt("split").split(">");
        int n = 0;
        for (String item : r.get(split[0]).split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", store.newId());
            rec.addProperty("addDate", Store.now());
            for (Map.Entry<String, JsonElement> e : r.data.entrySet()) {
                if (!e.getKey().equals(split[0]) && !e.getKey().equals("id") && !e.getValue().isJsonNull()
                        && !Store.str(r.data, e.getKey()).isEmpty()) {
                    rec.add(e.getKey(), e.getValue());
                }
            }
            rec.addProperty(split[1], item.trim());
            applySet(rt, r, rec);
            store.kind(rt.kind).add(rec);
            n++;
        }
        recountFor(rt.kind);
        return n == 0 ? error("nothing to add: " + split[0] + " is empty") : ok(String.valueOf(n));
    }

    private Reply del(Route rt, Req r) {
        Map<String, String> f = filters(rt, r, new HashMap<String, String>(), false);
        JsonObject rec = find(rt, r, f);
        if (rec == null) {
            return error("记录不存在 (record not found)");
        }
        for (String kind : kinds(rt, r)) {
            if (store.kind(kind).remove(rec)) {
                recountFor(kind);
            }
        }
        return ok("");
    }

    /** Uploaded files: the record of kind "files" with the uploaded id or url, and its file. */
    private Reply delFile(Req r) {
        JsonObject rec = null;
        for (JsonObject f : store.kind("files")) {
            if ((!r.get("id").isEmpty() && Store.str(f, "id").equals(r.get("id")))
                    || (!r.get("url").isEmpty() && Store.str(f, "url").equals(r.get("url")))) {
                rec = f;
                break;
            }
        }
        if (rec == null) {
            return error("文件不存在 (file not found)");
        }
        store.kind("files").remove(rec);
        new File(filesDir, Store.str(rec, "url")).delete();
        return ok("");
    }

    /** Stores the file part under upload/<date>/ and answers its FileDetail. */
    private Reply upload(Req r) throws IOException {
        if (r.fileBytes == null) {
            return error("no file in the upload");
        }
        String name = r.fileName == null ? "file" : new File(r.fileName).getName();
        int dot = name.lastIndexOf('.');
        String id = store.newId();
        String url = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + id
                + (dot >= 0 ? name.substring(dot) : "");
        File dest = new File(filesDir, url);
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), r.fileBytes);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", id);
        rec.addProperty("url", url);
        rec.addProperty("name", name);
        rec.addProperty("fileName", name);
        rec.addProperty("size", String.valueOf(r.fileBytes.length));
        rec.addProperty("code", r.code);
        rec.addProperty("addUser", r.personid);
        rec.addProperty("addDate", Store.now());
        store.kind("files").add(rec);
        return okJson(view(rec));
    }

    /**
     * Files named by a saved record (fileList entries, "id1,id2," photoUrl, fileId) get the
     * record's id as exampleId (unless the entry names its own) and its ID number, if any.
     */
    private void linkFiles(JsonObject rec) {
        Map<String, String> ids = new LinkedHashMap<String, String>();
        JsonElement list = rec.get("fileList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    ids.put(Store.str(e.getAsJsonObject(), "id"), Store.str(e.getAsJsonObject(), "exampleId"));
                }
            }
        }
        for (String key : new String[]{"photoUrl", "fileId"}) {
            for (String id : Store.str(rec, key).split(",")) {
                ids.put(id.trim(), "");
            }
        }
        String sfzh = !Store.str(rec, "sfzh").isEmpty() ? Store.str(rec, "sfzh") : Store.str(rec, "idCard");
        for (JsonObject f : store.kind("files")) {
            if (ids.containsKey(Store.str(f, "id"))) {
                String ex = ids.get(Store.str(f, "id"));
                f.addProperty("exampleId", ex.isEmpty() ? Store.str(rec, "id") : ex);
                if (!sfzh.isEmpty()) {
                    f.addProperty("sfzh", sfzh);
                }
                // The portrait named by fileId is the record's photo, which the callers read as url.
                if (Store.str(f, "id").equals(Store.str(rec, "fileId")) && Store.str(rec, "url").isEmpty()) {
                    rec.addProperty("url", Store.str(f, "url"));
                }
            }
        }
    }

    private void recountFor(String kind) {
        for (String[] c : COUNTERS) {
            if (c[0].startsWith(kind + "[") || c[0].startsWith(kind + ".") || c[1].equals(kind)) {
                recount(c);
            }
        }
    }

    private void recount(String[] counter) {
        Route.Sel sel = Route.Sel.parse(counter[0]);
        List<JsonObject> src = store.select(sel.kind, new HashMap<String, String>(), sel.where);
        for (JsonObject parent : store.kind(counter[1])) {
            int n = 0;
            for (JsonObject s : src) {
                if (Store.str(s, sel.fk).equals(Store.str(parent, "id"))) {
                    n++;
                }
            }
            parent.addProperty(counter[2], String.valueOf(n));
        }
    }

    // ---------------------------------------------------------------- counts

    /** Count (or sum of a field) of the selector's records under the request's filters. */
    private long count(Route rt, Req r, Route.Sel sel, Map<String, String> extraFilters) {
        Map<String, String> f = filters(rt, r, sel.renames, true);
        f.putAll(extraFilters);
        long n = 0;
        String range = rt.opt("range");
        for (JsonObject rec : store.select(sel.kind, f, sel.where)) {
            String d = range == null ? "" : Store.str(rec, range);
            if (range != null && ((!r.get("first").isEmpty() && d.compareTo(r.get("first")) < 0)
                    || (!r.get("last").isEmpty() && d.compareTo(r.get("last")) > 0))) {
                continue;
            }
            n += sel.sum == null ? 1 : toInt(Store.str(rec, sel.sum));
        }
        return n;
    }

    private Reply stat(Route rt, Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Route.Sel> e : rt.fields.entrySet()) {
            o.addProperty(e.getKey(), count(rt, r, e.getValue(), new HashMap<String, String>()));
        }
        return okJson(o);
    }

    /** The org whose children are counted: the request's orgCode (or code), else the user's org. */
    private String orgCodeOf(Req r) {
        for (String k : new String[]{"orgCode", "code", "departmentCode"}) {
            if (!r.get(k).isEmpty()) {
                return r.get(k);
            }
        }
        JsonObject a = account(r.personid);
        return a == null ? "" : Store.str(a, "orgCode");
    }

    private List<JsonObject> childOrgs(String code) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonObject self = null;
        for (JsonObject o : store.kind("orgs")) {
            if (Store.str(o, "code").equals(code)) {
                self = o;
            }
        }
        for (JsonObject o : store.kind("orgs")) {
            if (self != null && Store.str(o, "pid").equals(Store.str(self, "id"))) {
                out.add(o);
            }
        }
        if (out.isEmpty() && self != null) {
            out.add(self);
        }
        return out;
    }

    /**
     * orgcount: one CountBean-like row (strings) per child org of the request's org plus a total
     * row; orgmap: an object keyed by org code with numbers, name/title and the org's children.
     */
    private Reply orgCount(Route rt, Req r) {
        List<JsonObject> orgs = childOrgs(orgCodeOf(r));
        JsonArray rows = new JsonArray();
        JsonObject map = new JsonObject();
        Map<String, Long> total = new LinkedHashMap<String, Long>();
        for (JsonObject org : orgs) {
            Map<String, String> scope = new HashMap<String, String>();
            for (String k : Store.ORG_KEYS) {
                scope.put(k, Store.str(org, "code"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("orgId", Store.str(org, "id"));
            row.addProperty("orgCode", Store.str(org, "code"));
            row.addProperty("orgName", Store.str(org, "name"));
            row.addProperty("areaName", Store.str(org, "name"));
            row.addProperty("pid", Store.str(org, "pid"));
            JsonObject m = new JsonObject();
            m.addProperty("code", Store.str(org, "code"));
            m.addProperty("name", Store.str(org, "name"));
            m.addProperty("title", Store.str(org, "name"));
            for (Map.Entry<String, Route.Sel> e : rt.fields.entrySet()) {
                long n = count(rt, r, e.getValue(), scope);
                row.addProperty(e.getKey(), String.valueOf(n));
                m.addProperty(e.getKey(), n);
                total.put(e.getKey(), (total.containsKey(e.getKey()) ? total.get(e.getKey()) : 0L) + n);
            }
            JsonArray children = new JsonArray();
            for (JsonObject c : store.kind("orgs")) {
                if (Store.str(c, "pid").equals(Store.str(org, "id"))) {
                    children.add(view(c));
                }
            }
            m.add("list", children);
            percents(rt, row);
            rows.add(row);
            map.add(Store.str(org, "code"), m);
        }
        if (rt.action.equals("orgmap")) {
            return okJson(map);
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("orgName", "合计");
        sum.addProperty("areaName", "合计");
        for (Map.Entry<String, Long> e : total.entrySet()) {
            sum.addProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        percents(rt, sum);
        rows.add(sum);
        return okJson(rows);
    }

    /** The route's "pct=name:part/whole,..." shares of a row, as percentages with two decimals. */
    private static void percents(Route rt, JsonObject row) {
        for (String[] p : Route.pairs(rt.opt("pct"))) {
            String[] q = p[1].split("/");
            double whole = Store.number(Store.str(row, q[1]));
            double share = whole == 0 ? 0 : 100 * Store.number(Store.str(row, q[0])) / whole;
            row.addProperty(p[0], String.format(java.util.Locale.ROOT, "%.2f%%", share));
        }
    }

    /** An object of named lists, each the records of a selector under the request's filters. */
    private Reply bundle(Route rt, Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Route.Sel> e : rt.fields.entrySet()) {
            Route.Sel sel = e.getValue();
            JsonArray a = new JsonArray();
            for (JsonObject rec : store.select(sel.kind, filters(rt, r, sel.renames, true), sel.where)) {
                // Accounts go out as Userdata, as the log-in answers them (the phone book's users).
                a.add(sel.kind.equals("accounts") ? Accounts.user(rec) : view(rec));
            }
            o.add(e.getKey(), a);
        }
        return okJson(o);
    }

    /** A scanned QR code: {type, data} of the unit, shop, house or room bound to it. */
    private Reply resolve(Req r) {
        String qr = r.get("qrCodeUrl");
        if (qr.isEmpty()) {
            return error("missing qrCodeUrl");
        }
        String[][] kinds = {{"units", "enterprise"}, {"shops", "shop"}, {"houses", "house"}, {"rooms", "room"}};
        for (String[] k : kinds) {
            for (JsonObject rec : store.kind(k[0])) {
                for (String field : new String[]{"qrCodeUrl", "ewmUrl", "ewmurl", "qrcode"}) {
                    if (Store.str(rec, field).equals(qr)) {
                        String type = k[1];
                        if (k[0].equals("houses") && !Store.str(rec, "eid").isEmpty()) {
                            type = "ehouse";
                        }
                        JsonObject house = store.findById("houses", Store.str(rec, "houseId"));
                        if (k[0].equals("rooms") && house != null && !Store.str(house, "eid").isEmpty()) {
                            type = "eroom";
                        }
                        JsonObject o = new JsonObject();
                        o.addProperty("type", type);
                        o.add("data", view(rec));
                        return okJson(o);
                    }
                }
            }
        }
        return error("该二维码未绑定 (QR code not bound)");
    }

    /** Fire-check items with the count of inspections naming each: pointList, vetoList, total. */
    private Reply points(Req r) {
        List<JsonObject> inspections = store.select("fireInspections", filters(null, r, new HashMap<String, String>(), true), null);
        JsonArray points = new JsonArray();
        JsonArray vetos = new JsonArray();
        for (JsonObject p : store.kind("firePoints")) {
            int n = 0;
            for (JsonObject i : inspections) {
                if (Arrays.asList(Store.str(i, "point").split(",")).contains(Store.str(p, "id"))) {
                    n++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("statisticsid", Store.str(p, "id"));
            row.addProperty("statisticsName", Store.str(p, "name"));
            row.addProperty("num", String.valueOf(n));
            ("1".equals(Store.str(p, "isveto")) ? vetos : points).add(row);
        }
        JsonObject o = new JsonObject();
        o.add("pointList", points);
        o.add("vetoList", vetos);
        o.addProperty("statisticsName", "合计");
        o.addProperty("num", String.valueOf(inspections.size()));
        return okJson(o);
    }

    // ---------------------------------------------------------------- accounts (see Accounts)

    JsonObject account(String idOrUserid) {
        if (idOrUserid == null || idOrUserid.isEmpty()) {
            return null;
        }
        for (JsonObject a : store.kind("accounts")) {
            if (idOrUserid.equals(Store.str(a, "userid")) || idOrUserid.equals(Store.str(a, "id"))) {
                return a;
            }
        }
        return null;
    }

    static String accountKey(JsonObject a) {
        return Store.str(a, "id");
    }

    Map<String, String> sessions() {
        return sessions;
    }

    Gson gson() {
        return gson;
    }

    synchronized String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        System.out.println("[backend] SMS to " + mobile + ": verification code " + code);
        return code;
    }

    /** True when the code is the one last sent to the mobile; a code is good once. */
    synchronized boolean checkSmsCode(String mobile, String code) {
        if (code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- command line

    /**
     * args: data file, port (default 18080), files directory (default a temporary one). Starts
     * the MQTT broker too when moquette is on the class path (port: -Dmqtt.port, default 61613).
     * Standard input takes "alarm TYPE {json}" lines to raise an alarm by hand.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Backend <data.json> [port] [filesDir]");
            System.exit(2);
        }
        String json = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        File files = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("backend-files").toFile();
        String key = new String(Files.readAllBytes(new File(DEFAULT_KEY_FILE).toPath()), StandardCharsets.UTF_8);
        Backend b = start(port, json, key, files);
        b.setVerbose(true);
        System.out.println("[backend] back-end stand-in on http://127.0.0.1:" + b.getPort() + "/api/service, files in " + files);
        try {
            // By reflection, so that the stand-in itself needs only gson.
            Class.forName("io.moquette.broker.Server");
            int mqttPort = Integer.getInteger("mqtt.port", 61613);
            b.setAlarmPublisher((AlarmPublisher) Class.forName("com.zendetra.tzfgt.backend.AlarmBroker")
                    .getMethod("start", int.class).invoke(null, mqttPort));
            System.out.println("[backend] MQTT broker on tcp://127.0.0.1:" + mqttPort);
        } catch (ClassNotFoundException e) {
            System.out.println("[backend] no MQTT broker (moquette is not on the class path)");
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] p = line.trim().split("\\s+", 3);
            if (p.length == 3 && p[0].equals("alarm")) {
                try {
                    System.out.println("[backend] alarm " + b.raiseAlarm(p[1], JsonParser.parseString(p[2]).getAsJsonObject()));
                } catch (Exception e) {
                    System.out.println("[backend] " + e);
                }
            } else if (!line.trim().isEmpty()) {
                System.out.println("[backend] commands: alarm <000|001|004> {json}");
            }
        }
        Thread.currentThread().join();
    }
}
