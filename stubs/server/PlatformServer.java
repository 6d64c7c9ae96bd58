// Stand-in for the school platform's server, which can't be had (see PlatformServer's class comment).
package server;

import com.common.http.TaskType;
import com.common.util.MD5;
import com.elmevia.model.Configs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Stand-in for the school platform's server, which can't be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver: it answers every path TaskType names ("&lt;module&gt;/&lt;method&gt;", the last two
 * segments of the request path, whatever base URL it sits under) from an in-memory store loaded from a
 * JSON data file, by generic rules; no reply is written out per method.
 *
 * <p>The data file holds {@code tables} (name → records), {@code routes} (path → rule), {@code derive}
 * (table → computed fields) and {@code loginModules} (modules whose paths need a login when their rule
 * does not say). A rule's {@code do} is one of: {@code list} (items + total, paged by pageNo (or
 * pageNumber)/pageSize, optionally grouped by a field; {@code keyed}: items an object of the groups'
 * records by their value), {@code get} (one record as item, or with {@code spread} its fields at the
 * top of the reply; {@code notFound} the message when none), {@code add} (item, or spread; with
 * {@code unique} fields it refuses, with the message {@code taken}, a record whose values of them a
 * record of the table has), {@code put} (add or update by key fields; item, or spread), {@code update},
 * {@code remove}, {@code count} (counts of records as item), {@code login}, {@code logout}; no
 * {@code do} answers just result/msg. Records are chosen by {@code table}/{@code tables}, {@code where}
 * (field → value: "$param" the request param, "?param" the same but skipped when absent, "$me" the
 * logged-in user, "@field" a field of the record being derived, "?a|$me" the first of these that is
 * not empty, "#$param" a password as login takes it, {table, where, field} any value of that field
 * among those records, else a literal; comma lists match any; a "!field" key must not match, a
 * "~field" key matches a number that lies in one of the field's comma-joined ranges "a-b"),
 * {@code or} (a list of wheres, one of which must match) and {@code like} (param → fields, substring);
 * {@code distinct} (fields) keeps the first of the records that agree in them;
 * {@code sort} "field" or "-field" (derived fields too). {@code switch} names a param and {@code case}
 * maps its values (comma lists) to keys that override the rule's. {@code json} names a param holding a
 * JSON object whose keys become params, {@code decrypt} one sent 3DES-encrypted by the app
 * (Configs.EncryptConfuse) whose "|"-separated parts become params "name.0", "name.1", ... (and, when it
 * decrypts to a JSON object, its keys params too).
 * A write's record is built from {@code fields} (field → value as in where, "$now" the time in ms,
 * "$now:format" as that date format gives it; else every param), {@code from} (an object param's
 * fields), {@code owner} (field set to the user) and {@code set} (literals); {@code listOf} {field: key}
 * turns a comma-joined value into [{key: value}] ({field: {table}}: the records of that table with
 * those ids, [{id: value}] where none);
 * {@code answers} {list field: object param} writes a form's answers [{id, value}] into the
 * record's list entries of those ids (update, add, put): value as their result, their options' checked
 * ({list field: {from: object param, list, flag}}: the options in that list, flagged 1/0);
 * a fields value {table, where, field, copy: true} is a copy of that field of the first such record;
 * {@code upload} names a field holding a base64 image, stored and served at ${server}upload/&lt;id&gt;.
 * {@code with} adds keys computed by sub-rules (with {@code field}: that field of the item).
 * A grouped list with {@code emptyGroup} (a param) answers, when nothing matches, one empty group
 * of that param's value; {@code groupItems} names a group's list (default items), {@code groupOf} a
 * table whose record of the group's value lends the group its fields. A put's {@code addUp} fields
 * add to those of the record it updates. An add with {@code each} makes one record per entry of its
 * {@code from} list; {@code batch} names a field given one new value shared by the records it adds
 * (also a param for its with). {@code lists} {field: {from, fields, set}} makes a list of copies of
 * the entries of the record's from list, with fields ("@x" the entry's x), set and a new id each.
 * In a {table, where, field} value, a field "list.key" takes key from the entries of that list; a
 * where key "list.key" matches a record one of whose entries of that list matches. An update's
 * {@code entries} {list field: {where, set}} sets fields of the matching entries of that list.
 * A derived field is {@code count} (records), {@code sum} (of {@code field} over records),
 * {@code pick} ({@code field} of the first record, without one the record itself, or, when none or
 * it lacks the field, {@code default}, "@field" the record's own; with {@code fields} a list of fields
 * copied where the record lacks them), {@code list} (the records, as replies show them; with
 * {@code omitEmpty} left out when there are none), {@code user}, {@code entries} (the entries of the
 * record's list of that name, each with these derived fields, "@field" its own) or {@code grade} (of
 * the first record's {@code items}, the share in percent of its entries whose {@code options} all have
 * {@code flag} equal to {@code key}; with {@code pass}, 1 when the share reaches it, else 0); pick,
 * sum and sort read a field a record lacks as derived; a derived field's table
 * "@field" stands for the entries of that list field of the record being derived. A path with no rule
 * follows the method's name: *list* lists, get* gets, save/submit/send/... adds, delete/remove/...
 * removes, records of the table named like the module, filtered by params that name their fields.
 * Login checks account and password against the users table and hands out a token; login-gated
 * paths need the XPS-UserId and XPS-Token headers of the latest login (an older token gets result
 * "-1"). "${server}" in a reply stands for the server's own address; /page/&lt;id&gt; serves the html
 * of that record of the page table (the web pages the settings point at).
 */
public class PlatformServer {
    private static final String[] ADD = {"save", "submit", "send", "add", "publish", "apply", "set", "update",
            "upload", "confirm", "evaluate", "modify", "bangding", "verify"};
    private static final String[] REMOVE = {"delete", "del", "remove", "cancel"};

    private final HttpServer mServer;
    private final Map<String, List<Map<String, Object>>> mTables = new LinkedHashMap<>();
    private final Map<Map<String, Object>, String> mTableOf = new IdentityHashMap<>();
    private final Map<String, Object> mRoutes;
    private final Map<String, Object> mDerive;
    private final List<Object> mLoginModules;
    private final Set<String> mPaths = new HashSet<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, byte[]> mFiles = new java.util.concurrent.ConcurrentHashMap<>();
    private long mNextId = 10000;

    /** One request: its params, and the user whose token it carries. */
    private static class Req {
        Map<String, String> params;
        Map<String, Object> objects = new HashMap<>();
        String me;
        boolean kicked;

        String param(String name) {
            return params.get(name);
        }
    }

    private PlatformServer(int port, Map<String, Object> data) throws IOException {
        for (TaskType type : TaskType.values())
            mPaths.add(type.getPath());
        Map<String, Object> tables = map(data.get("tables"));
        if (tables != null) {
            for (Map.Entry<String, Object> e : tables.entrySet()) {
                for (Object rec : list(e.getValue()))
                    insert(e.getKey(), map(rec));
            }
        }
        mRoutes = orEmpty(map(data.get("routes")));
        mDerive = orEmpty(map(data.get("derive")));
        mLoginModules = list(data.get("loginModules"));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on the given port (0: any free one) with the data read from the reader. */
    public static PlatformServer start(int port, Reader data) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = data.read(buf)) > 0; )
            sb.append(buf, 0, n);
        return new PlatformServer(port, map(Json.parse(sb.toString())));
    }

    /** The server's address, e.g. http://127.0.0.1:8080/ */
    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Starts with the data file and every other *.json beside it (a module's records and routes), merged:
     * tables add their records, routes and derive their entries, loginModules their names.
     */
    public static PlatformServer start(int port, java.io.File file) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        List<java.io.File> files = new ArrayList<>();
        files.add(file);
        java.io.File[] others = file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.endsWith(".json"));
        if (others != null) {
            java.util.Arrays.sort(others);
            for (java.io.File other : others)
                if (!other.getName().equals(file.getName()))
                    files.add(other);
        }
        for (java.io.File f : files) {
            String text = new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, Object> e : map(Json.parse(text)).entrySet()) {
                Object have = data.get(e.getKey());
                if (have == null) {
                    data.put(e.getKey(), e.getValue());
                } else if (have instanceof List) {
                    list(have).addAll(list(e.getValue()));
                } else {
                    for (Map.Entry<String, Object> item : map(e.getValue()).entrySet()) {
                        Object old = map(have).get(item.getKey());
                        if (old instanceof List)
                            list(old).addAll(list(item.getValue()));
                        else
                            map(have).put(item.getKey(), item.getValue());
                    }
                }
            }
        }
        return new PlatformServer(port, data);
    }

    /** PlatformServer [port [data file]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/school.json";
        PlatformServer server = start(port, new java.io.File(file));
        System.out.println("PlatformServer " + server.getUrl() + " (data " + file + " and the *.json beside it)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        byte[] file = null;
        try {
            String[] seg = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
            Map<String, Object> rule = map(mRoutes.get(route));
            Map<String, Object> page = seg[0].equals("page") ? find("page", seg[seg.length - 1]) : null;
            if (seg[0].equals("upload") && (file = mFiles.get(seg[seg.length - 1])) != null) {
                body = "";
                type = file.length > 0 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else if (page != null) {
                body = str(page.get("html"), "");
                type = "text/html; charset=utf-8";
            } else if (rule == null && !mPaths.contains(route)) {
                status = 404;
                body = Json.write(result("0", "no such path: " + route));
            } else {
                Req req = request(exchange);
                Map<String, Object> reply;
                synchronized (this) {
                    reply = answer(route, rule, req);
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = Json.write(reply).replace("${server}", host != null ? "http://" + host + "/" : getUrl());
            }
        } catch (Exception e) {
            status = 500;
            body = Json.write(result("0", String.valueOf(e)));
        }
        byte[] out = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Req request(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
        }
        readForm(new String(bytes.toByteArray(), StandardCharsets.UTF_8), req.params);
        String userId = exchange.getRequestHeaders().getFirst("XPS-UserId");
        String token = exchange.getRequestHeaders().getFirst("XPS-Token");
        if (userId != null && !userId.isEmpty() && token != null && !token.isEmpty()) {
            if (token.equals(mTokens.get(userId)))
                req.me = userId;
            else
                req.kicked = true;
        }
        return req;
    }

    private static void readForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Map<String, Object> answer(String route, Map<String, Object> rule, Req req) {
        String module = route.substring(0, route.indexOf('/'));
        if (rule == null)
            rule = convention(route, req);
        Object login = rule.get("login");
        boolean gated = login != null ? Boolean.TRUE.equals(login) : mLoginModules.contains(module);
        if (gated && req.me == null)
            return req.kicked ? result("-1", "您的账号已在其他设备登录，请重新登录") : result("0", "请先登录");
        return run(rule, req, true);
    }

    /** The rule a path without one in the data follows, from its method's name. */
    private Map<String, Object> convention(String route, Req req) {
        String method = route.substring(route.indexOf('/') + 1).toLowerCase();
        Map<String, Object> rule = new HashMap<>();
        rule.put("table", route.substring(0, route.indexOf('/')));
        rule.put("byParams", true);
        String idParam = null;
        for (String p : req.params.keySet()) {
            if (p.equals("id") || (idParam == null && (p.endsWith("Id") || p.endsWith("Ids"))))
                idParam = p;
        }
        if (method.contains("list")) {
            rule.put("do", "list");
        } else if (startsWith(method, REMOVE)) {
            rule.put("do", "remove");
            rule.put("byParams", false);
            rule.put("where", Collections.singletonMap("id", "$" + idParam));
        } else if (startsWith(method, ADD)) {
            rule.put("do", "add");
            rule.put("owner", "userId");
        } else if (method.startsWith("get")) {
            rule.put("do", "get");
            if (idParam != null) {
                rule.put("byParams", false);
                rule.put("where", Collections.singletonMap("id", "$" + idParam));
            }
        }
        return rule;
    }

    /** Runs a rule; lists are paged by pageNo/pageSize only when paged (not in a with). */
    private Map<String, Object> run(Map<String, Object> rule, Req req, boolean paged) {
        String json = str(rule.get("json"), null);
        if (json != null && req.param(json) != null) {
            for (Map.Entry<String, Object> e : orEmpty(map(Json.parse(req.param(json)))).entrySet()) {
                req.objects.put(e.getKey(), e.getValue());
                if (!(e.getValue() instanceof Map || e.getValue() instanceof List))
                    req.params.put(e.getKey(), str(e.getValue(), ""));
            }
        }
        String secret = str(rule.get("decrypt"), null);
        if (secret != null && req.param(secret) != null) {
            String plain = decrypt(req.param(secret));
            String[] parts = plain.split("\\|");
            for (int i = 0; i < parts.length; i++)
                req.params.put(secret + "." + i, parts[i]);
            if (plain.startsWith("{")) {
                for (Map.Entry<String, Object> e : orEmpty(map(Json.parse(plain))).entrySet())
                    req.params.put(e.getKey(), str(e.getValue(), ""));
            }
        }
        for (Map.Entry<String, Object> e : orEmpty(map(rule.get("case"))).entrySet()) {
            if (anyOf(e.getKey(), str(req.param(str(rule.get("switch"), "")), ""))) {
                rule = new HashMap<>(rule);
                rule.remove("case");
                rule.putAll(map(e.getValue()));
                break;
            }
        }
        Map<String, Object> reply = result("1", str(rule.get("msg"), "成功"));
        String act = str(rule.get("do"), "");
        switch (act) {
            case "list": {
                List<Map<String, Object>> found = select(rule, req, null);
                String group = str(rule.get("group"), null);
                if (group == null) {
                    reply.put("total", (long) found.size());
                    reply.put("items", out(paged ? page(found, req) : found, req));
                    break;
                }
                Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
                for (Map<String, Object> rec : found) {
                    String key = String.valueOf(field(rec, group, req));
                    if (!groups.containsKey(key))
                        groups.put(key, new ArrayList<Map<String, Object>>());
                    groups.get(key).add(rec);
                }
                if (Boolean.TRUE.equals(rule.get("keyed"))) {
                    Map<String, Object> keyed = new LinkedHashMap<>();
                    for (Map.Entry<String, List<Map<String, Object>>> in : groups.entrySet())
                        keyed.put(in.getKey(), out(in.getValue(), req));
                    reply.put("items", keyed);
                    break;
                }
                List<Object> items = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, Object>>> in : groups.entrySet()) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    Map<String, Object> of = rule.containsKey("groupOf") ? find(str(rule.get("groupOf"), ""), in.getKey()) : null;
                    if (of != null)
                        g.putAll(out(of, req));
                    g.put(str(rule.get("groupAs"), group), field(in.getValue().get(0), group, req));
                    g.put("total", (long) in.getValue().size());
                    g.put(str(rule.get("groupItems"), "items"), out(paged ? page(in.getValue(), req) : in.getValue(), req));
                    items.add(g);
                }
                String empty = str(rule.get("emptyGroup"), null);
                if (items.isEmpty() && empty != null && req.param(empty) != null) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put(str(rule.get("groupAs"), group), req.param(empty));
                    g.put("total", 0L);
                    g.put("items", new ArrayList<Object>());
                    items.add(g);
                }
                reply.put("total", (long) found.size());
                reply.put("items", items);
                break;
            }
            case "get":
            case "update": {
                List<Map<String, Object>> found = select(rule, req, null);
                if (found.isEmpty())
                    return result("0", str(rule.get("notFound"), "记录不存在"));
                for (Map<String, Object> rec : found) {
                    if (act.equals("update"))
                        rec.putAll(build(rule, req));
                    answers(rule, rec, req);
                    for (Map.Entry<String, Object> e : orEmpty(map(rule.get("entries"))).entrySet())
                        for (Object entry : list(rec.get(e.getKey())))
                            if (map(entry) != null && where(map(map(e.getValue()).get("where")), map(entry), req, rec))
                                map(entry).putAll(orEmpty(map(map(e.getValue()).get("set"))));
                    Map<String, Object> inc = map(rule.get("inc"));
                    if (inc != null) {
                        for (Map.Entry<String, Object> e : inc.entrySet())
                            rec.put(e.getKey(), number(rec.get(e.getKey())) + number(e.getValue()));
                    }
                }
                show(rule, reply, out(found.get(0), req));
                break;
            }
            case "add": {
                String from = str(rule.get("from"), "");
                List<Object> entries = Boolean.TRUE.equals(rule.get("each")) ? list(req.objects.get(from))
                        : Collections.singletonList(req.objects.get(from));
                String batch = str(rule.get("batch"), null);
                if (batch != null)
                    req.params.put(batch, String.valueOf(++mNextId));
                List<Map<String, Object>> added = new ArrayList<>();
                for (Object entry : entries) {
                    if (rule.containsKey("from"))
                        req.objects.put(from, entry);
                    Map<String, Object> rec = build(rule, req);
                    if (agrees(rule.get("unique"), rec, table(str(rule.get("table"), ""))))
                        return result("0", str(rule.get("taken"), "记录已存在"));
                    if (batch != null)
                        rec.put(batch, req.param(batch));
                    answers(rule, rec, req);
                    added.add(add(rule, rec));
                }
                if (!added.isEmpty())
                    show(rule, reply, out(added.get(0), req));
                break;
            }
            case "put": {
                String split = str(rule.get("split"), null);
                String values = split == null ? "" : str(req.param(split), "");
                Map<String, Object> last = null;
                for (String value : values.split(",")) {
                    if (split != null)
                        req.params.put(split, value);
                    Map<String, Object> rec = build(rule, req);
                    last = null;
                    for (Map<String, Object> old : table(str(rule.get("table"), ""))) {
                        boolean same = true;
                        for (Object key : list(rule.get("key")))
                            same &= String.valueOf(rec.get(key)).equals(String.valueOf(old.get(key)));
                        if (same) {
                            for (Object f : list(rule.get("addUp")))
                                rec.put(String.valueOf(f), number(old.get(f)) + number(rec.get(f)));
                            old.putAll(rec);
                            last = old;
                            break;
                        }
                    }
                    if (last == null)
                        last = add(rule, rec);
                    answers(rule, last, req);
                }
                show(rule, reply, out(last, req));
                break;
            }
            case "remove":
                for (Map<String, Object> rec : select(rule, req, null))
                    table(mTableOf.remove(rec)).remove(rec);
                break;
            case "count": {
                Map<String, Object> item = new LinkedHashMap<>();
                Map<String, Object> counts = orEmpty(map(rule.get("counts")));
                for (Map.Entry<String, Object> e : counts.entrySet()) {
                    Map<String, Object> spec = map(e.getValue());
                    if (spec.containsKey("field")) {
                        Map<String, Object> me = user(req.me);
                        item.put(e.getKey(), me == null ? null : me.get(str(spec.get("field"), "")));
                    } else {
                        item.put(e.getKey(), (long) select(spec, req, null).size());
                    }
                }
                reply.put("item", item);
                break;
            }
            case "login": {
                String account = str(req.param("account"), "");
                String password = str(req.param("password"), "");
                List<Object> fields = rule.containsKey("match") ? list(rule.get("match")) : Collections.<Object>singletonList("account");
                for (Map<String, Object> u : table("users")) {
                    for (Object f : fields) {
                        if (!account.isEmpty() && account.equals(String.valueOf(u.get(f)))
                                && samePassword(password, u.get("password"))) {
                            String id = String.valueOf(u.get("id"));
                            String token = UUID.randomUUID().toString();
                            mTokens.put(id, token);
                            reply.put("item", out(u, req));
                            reply.put("token", token);
                            reply.put("userId", id);
                            return reply;
                        }
                    }
                }
                return result("0", "账号或密码错误");
            }
            case "logout":
                mTokens.remove(req.me);
                break;
            default:
                break;
        }
        Map<String, Object> with = map(rule.get("with"));
        if (with != null) {
            for (Map.Entry<String, Object> e : with.entrySet()) {
                Map<String, Object> sub = run(map(e.getValue()), req, false);
                Object value = sub.containsKey("items") ? sub.get("items") : sub.get("item");
                if (map(e.getValue()).containsKey("field") && map(value) != null)
                    value = map(value).get(str(map(e.getValue()).get("field"), ""));
                if (value != null)
                    reply.put(e.getKey(), value);
            }
        }
        return reply;
    }

    private List<Map<String, Object>> select(Map<String, Object> rule, Req req, Map<String, Object> self) {
        List<Object> names = rule.containsKey("tables") ? list(rule.get("tables")) : Collections.singletonList(rule.get("table"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object name : names) {
            String table = String.valueOf(name);
            List<Map<String, Object>> recs = new ArrayList<>();
            if (!table.startsWith("@"))
                recs = table(table);
            else if (self != null)
                for (Object entry : list(self.get(table.substring(1))))
                    if (map(entry) != null)
                        recs.add(map(entry));
            for (Map<String, Object> rec : recs) {
                if (matches(rule, rec, req, self) && !agrees(rule.get("distinct"), rec, found))
                    found.add(rec);
            }
        }
        final String sort = str(rule.get("sort"), null);
        if (sort != null) {
            final boolean desc = sort.startsWith("-");
            final String field = desc ? sort.substring(1) : sort;
            Collections.sort(found, (a, b) -> {
                int c = compare(field(a, field, req), field(b, field, req));
                return desc ? -c : c;
            });
        }
        return found;
    }

    /** Whether one of the records agrees with the record in the fields (none given: no). */
    private static boolean agrees(Object fields, Map<String, Object> rec, List<Map<String, Object>> records) {
        for (Map<String, Object> other : fields == null ? Collections.<Map<String, Object>>emptyList() : records) {
            boolean same = true;
            for (Object f : list(fields))
                same &= String.valueOf(rec.get(f)).equals(String.valueOf(other.get(f)));
            if (same)
                return true;
        }
        return false;
    }

    private boolean matches(Map<String, Object> rule, Map<String, Object> rec, Req req, Map<String, Object> self) {
        if (!where(map(rule.get("where")), rec, req, self))
            return false;
        if (rule.containsKey("or")) {
            boolean any = false;
            for (Object where : list(rule.get("or")))
                any |= where(map(where), rec, req, self);
            if (!any)
                return false;
        }
        Map<String, Object> like = map(rule.get("like"));
        if (like != null) {
            for (Map.Entry<String, Object> e : like.entrySet()) {
                String key = req.param(e.getKey());
                if (key == null || key.isEmpty())
                    continue;
                boolean hit = false;
                for (Object field : list(e.getValue()))
                    hit |= rec.get(field) != null && String.valueOf(rec.get(field)).toLowerCase().contains(key.toLowerCase());
                if (!hit)
                    return false;
            }
        }
        if (Boolean.TRUE.equals(rule.get("byParams"))) {
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                if (!paging(p.getKey()) && rec.containsKey(p.getKey())
                        && !p.getValue().isEmpty() && !anyOf(p.getValue(), rec.get(p.getKey())))
                    return false;
            }
        }
        return true;
    }

    private boolean where(Map<String, Object> where, Map<String, Object> rec, Req req, Map<String, Object> self) {
        for (Map.Entry<String, Object> e : orEmpty(where).entrySet()) {
            boolean not = e.getKey().startsWith("!");
            boolean range = e.getKey().startsWith("~");
            Object value = rec.get(not || range ? e.getKey().substring(1) : e.getKey());
            String spec = e.getValue() instanceof String ? (String) e.getValue() : "";
            if (spec.startsWith("#")) {
                String given = resolve(spec.substring(1), req, self);
                if (given != null && samePassword(given, value) == not)
                    return false;
                continue;
            }
            String want = resolve(e.getValue(), req, self);
            boolean hit = want != null && (range ? inRanges(number(want), value) : anyOf(want, value));
            int dot = e.getKey().indexOf('.');
            for (Object entry : dot < 0 || want == null ? Collections.emptyList() : list(rec.get(e.getKey().substring(not ? 1 : 0, dot))))
                hit |= map(entry) != null && anyOf(want, map(entry).get(e.getKey().substring(dot + 1)));
            if (want != null && hit == not)
                return false;
        }
        return true;
    }

    /** A where value: null when the condition is to be skipped. */
    private String resolve(Object spec, Req req, Map<String, Object> self) {
        if (spec instanceof Map) {
            StringBuilder values = new StringBuilder();
            String field = str(map(spec).get("field"), "");
            int dot = field.indexOf('.');
            for (Map<String, Object> rec : select(map(spec), req, self)) {
                List<Object> found = new ArrayList<>();
                if (dot < 0)
                    found.add(rec.get(field));
                else
                    for (Object entry : list(rec.get(field.substring(0, dot))))
                        found.add(map(entry) == null ? null : map(entry).get(field.substring(dot + 1)));
                for (Object value : found)
                    if (value != null)
                        values.append(values.length() > 0 ? "," : "").append(value);
            }
            return values.toString();
        }
        if (!(spec instanceof String))
            return String.valueOf(spec);
        String s = (String) spec;
        if (s.indexOf('|') > 0 && "$?@".indexOf(s.charAt(0)) >= 0) {
            String value = null;
            for (String alternative : s.split("\\|")) {
                value = resolve(alternative, req, self);
                if (value != null && !value.isEmpty())
                    break;
            }
            return value;
        }
        if (s.equals("$me"))
            return req.me == null ? "" : req.me;
        if (s.startsWith("$"))
            return str(req.param(s.substring(1)), "");
        if (s.startsWith("?")) {
            String value = req.param(s.substring(1));
            return value == null || value.isEmpty() ? null : value;
        }
        if (s.startsWith("@"))
            return self == null ? "" : String.valueOf(self.get(s.substring(1)));
        return s;
    }

    private static boolean anyOf(String want, Object value) {
        if (value == null)
            return false;
        for (String w : want.split(","))
            if (w.trim().equals(String.valueOf(value)))
                return true;
        return false;
    }

    /** Whether the number lies in one of the value's comma-joined ranges "a-b" (or single numbers). */
    private static boolean inRanges(long want, Object value) {
        for (String part : String.valueOf(value).split(",")) {
            String[] ends = part.split("-");
            if (ends.length > 0 && number(ends[0]) <= want && want <= number(ends[ends.length - 1]))
                return true;
        }
        return false;
    }

    /** The fields a write sets: rule "fields" (field → value as in where), else every param. */
    private Map<String, Object> build(Map<String, Object> rule, Req req) {
        Map<String, Object> rec = new LinkedHashMap<>();
        Map<String, Object> fields = map(rule.get("fields"));
        if (rule.containsKey("from")) {
            rec.putAll(orEmpty(map(req.objects.get(str(rule.get("from"), "")))));
        } else if (fields == null) {
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                if (!paging(p.getKey()))
                    rec.put(p.getKey(), p.getValue());
            }
        }
        for (Map.Entry<String, Object> e : orEmpty(fields).entrySet()) {
            String spec = e.getValue() instanceof String ? (String) e.getValue() : "";
            Map<String, Object> copy = map(e.getValue()) != null && map(e.getValue()).containsKey("copy") ? map(e.getValue()) : null;
            List<Map<String, Object>> source = copy == null ? null : select(copy, req, null);
            Object value = spec.equals("$now") ? (Object) System.currentTimeMillis()
                    : spec.startsWith("$now:") ? new java.text.SimpleDateFormat(spec.substring(5)).format(new java.util.Date())
                    : copy != null ? (source.isEmpty() ? null : Json.parse(Json.write(source.get(0).get(str(copy.get("field"), "")))))
                    : spec.matches("[$?].+") && req.objects.containsKey(spec.substring(1))
                    ? req.objects.get(spec.substring(1)) : resolve(e.getValue(), req, null);
            if (value != null)
                rec.put(e.getKey(), value);
        }
        String owner = str(rule.get("owner"), null);
        if (owner != null && req.me != null)
            rec.put(owner, req.me);
        Map<String, Object> set = map(rule.get("set"));
        if (set != null)
            rec.putAll(set);
        for (Map.Entry<String, Object> e : orEmpty(map(rule.get("lists"))).entrySet()) {
            Map<String, Object> how = orEmpty(map(e.getValue()));
            List<Object> entries = new ArrayList<>();
            for (Object entry : list(rec.get(str(how.get("from"), "")))) {
                Map<String, Object> copy = new LinkedHashMap<>(orEmpty(map(entry)));
                for (Map.Entry<String, Object> f : orEmpty(map(how.get("fields"))).entrySet())
                    copy.put(f.getKey(), resolve(f.getValue(), req, orEmpty(map(entry))));
                copy.putAll(orEmpty(map(how.get("set"))));
                copy.put("id", String.valueOf(++mNextId));
                entries.add(copy);
            }
            rec.put(e.getKey(), entries);
        }
        for (Map.Entry<String, Object> e : orEmpty(map(rule.get("listOf"))).entrySet()) {
            List<Object> items = new ArrayList<>();
            Map<String, Object> of = map(e.getValue());
            for (String value : str(rec.get(e.getKey()), "").split(",")) {
                Map<String, Object> found = of == null ? null : find(str(of.get("table"), ""), value.trim());
                if (found != null)
                    items.add(new LinkedHashMap<>(found));
                else if (!value.trim().isEmpty())
                    items.add(Collections.singletonMap(of == null ? String.valueOf(e.getValue()) : "id", value.trim()));
            }
            rec.put(e.getKey(), items);
        }
        String upload = str(rule.get("upload"), null);
        if (upload != null && rec.get(upload) != null) {
            String name = String.valueOf(++mNextId);
            mFiles.put(name, java.util.Base64.getMimeDecoder().decode(String.valueOf(rec.get(upload))));
            rec.put(upload, "${server}upload/" + name);
        }
        return rec;
    }

    /** The rule's answers into the record's lists (spec: the object param, or {from, list, flag}). */
    private void answers(Map<String, Object> rule, Map<String, Object> rec, Req req) {
        for (Map.Entry<String, Object> e : orEmpty(map(rule.get("answers"))).entrySet()) {
            Map<String, Object> how = map(e.getValue());
            answer(list(rec.get(e.getKey())), list(req.objects.get(str(how != null ? how.get("from") : e.getValue(), ""))), how);
        }
    }

    /**
     * Writes each answer {id, value} into the entry of that id: value as its result, its options' checked
     * (with how: the options in its list field, flagged 1/0 in its flag field).
     */
    private static void answer(List<Object> entries, List<Object> answers, Map<String, Object> how) {
        for (Object a : answers) {
            for (Object entry : entries) {
                if (map(entry) == null || map(a) == null || !String.valueOf(map(entry).get("id")).equals(str(map(a).get("id"), "")))
                    continue;
                String value = str(map(a).get("value"), "");
                map(entry).put("result", value);
                for (Object option : list(map(entry).get(how == null ? "items" : str(how.get("list"), "items")))) {
                    if (map(option) == null)
                        continue;
                    boolean hit = anyOf(value, map(option).get("id"));
                    if (how == null)
                        map(option).put("checked", hit);
                    else
                        map(option).put(str(how.get("flag"), "checked"), hit ? 1L : 0L);
                }
            }
        }
    }

    private Map<String, Object> add(Map<String, Object> rule, Map<String, Object> rec) {
        if (!rec.containsKey("id"))
            rec.put("id", String.valueOf(++mNextId));
        if (!rec.containsKey("createDate"))
            rec.put("createDate", System.currentTimeMillis());
        insert(str(rule.get("table"), ""), rec);
        return rec;
    }

    private void insert(String table, Map<String, Object> rec) {
        table(table).add(rec);
        mTableOf.put(rec, table);
    }

    private List<Map<String, Object>> table(String name) {
        if (!mTables.containsKey(name))
            mTables.put(name, new ArrayList<Map<String, Object>>());
        return mTables.get(name);
    }

    private Map<String, Object> user(String id) {
        return find("users", id);
    }

    private Map<String, Object> find(String table, String id) {
        for (Map<String, Object> rec : table(table))
            if (String.valueOf(rec.get("id")).equals(id))
                return rec;
        return null;
    }

    /** A record as replies show it: without its password, with its table's derived fields. */
    private Map<String, Object> out(Map<String, Object> rec, Req req) {
        Map<String, Object> copy = new LinkedHashMap<>(rec);
        copy.remove("password");
        for (Map.Entry<String, Object> e : orEmpty(map(mDerive.get(mTableOf.get(rec)))).entrySet())
            derive(rec, e.getKey(), map(e.getValue()), req, copy);
        return copy;
    }

    /** Puts the derived field name of the record (for a pick of fields: those fields) into the map. */
    private void derive(Map<String, Object> rec, String name, Map<String, Object> spec, Req req,
                        Map<String, Object> into) {
        if (spec.containsKey("count")) {
            into.put(name, (long) select(map(spec.get("count")), req, rec).size());
        } else if (spec.containsKey("sum")) {
            double sum = 0;
            for (Map<String, Object> r : select(map(spec.get("sum")), req, rec))
                sum += decimal(field(r, str(spec.get("field"), ""), req));
            into.put(name, sum == Math.rint(sum) ? (Object) (long) sum : sum);
        } else if (spec.containsKey("fields")) {
            List<Map<String, Object>> found = select(map(spec.get("pick")), req, rec);
            for (Object f : list(spec.get("fields"))) {
                Object value = found.isEmpty() ? null : field(found.get(0), String.valueOf(f), req);
                if (value != null && !into.containsKey(String.valueOf(f)))
                    into.put(String.valueOf(f), value);
            }
        } else if (spec.containsKey("pick")) {
            List<Map<String, Object>> found = select(map(spec.get("pick")), req, rec);
            Object dflt = spec.get("default");
            if (dflt instanceof String && ((String) dflt).startsWith("@"))
                dflt = rec.get(((String) dflt).substring(1));
            Object value = found.isEmpty() ? null : spec.containsKey("field")
                    ? field(found.get(0), str(spec.get("field"), ""), req) : out(found.get(0), req);
            into.put(name, value == null ? dflt : value);
        } else if (spec.containsKey("list")) {
            List<Map<String, Object>> found = select(map(spec.get("list")), req, rec);
            if (!found.isEmpty() || !Boolean.TRUE.equals(spec.get("omitEmpty")))
                into.put(name, out(found, req));
        } else if (spec.containsKey("entries") && rec.get(name) instanceof List) {
            List<Object> entries = new ArrayList<>();
            for (Object entry : list(rec.get(name))) {
                Map<String, Object> copy = new LinkedHashMap<>(orEmpty(map(entry)));
                for (Map.Entry<String, Object> e : orEmpty(map(spec.get("entries"))).entrySet())
                    derive(orEmpty(map(entry)), e.getKey(), map(e.getValue()), req, copy);
                entries.add(copy);
            }
            into.put(name, entries);
        } else if (spec.containsKey("grade")) {
            List<Map<String, Object>> found = select(map(spec.get("grade")), req, rec);
            int total = 0;
            int right = 0;
            for (Object entry : found.isEmpty() ? Collections.emptyList() : list(found.get(0).get(str(spec.get("items"), "")))) {
                boolean ok = true;
                for (Object option : list(orEmpty(map(entry)).get(str(spec.get("options"), ""))))
                    ok &= map(option) == null || number(map(option).get(spec.get("flag"))) == number(map(option).get(spec.get("key")));
                total++;
                right += ok ? 1 : 0;
            }
            long score = total == 0 ? 0 : Math.round(100.0 * right / total);
            into.put(name, spec.containsKey("pass") ? (Object) (score >= number(spec.get("pass")) ? 1L : 0L) : score);
        } else if (spec.containsKey("user")) {
            Map<String, Object> u = user(resolve(spec.get("user"), req, rec));
            if (u != null) {
                Map<String, Object> shown = new LinkedHashMap<>(u);
                shown.remove("password");
                into.put(name, shown);
            }
        }
    }

    /** A field of a record, derived when the record lacks it and its table derives it. */
    private Object field(Map<String, Object> rec, String name, Req req) {
        Map<String, Object> spec = map(orEmpty(map(mDerive.get(mTableOf.get(rec)))).get(name));
        if (rec.containsKey(name) || spec == null)
            return rec.get(name);
        Map<String, Object> value = new HashMap<>();
        derive(rec, name, spec, req, value);
        return value.get(name);
    }

    private List<Object> out(List<Map<String, Object>> recs, Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> rec : recs)
            list.add(out(rec, req));
        return list;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> found, Req req) {
        int size = (int) number(req.param("pageSize"));
        if (size <= 0)
            return found;
        long no = number(req.param("pageNo") != null ? req.param("pageNo") : req.param("pageNumber"));
        int from = (int) Math.max(0, (no - 1) * size);
        return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
    }

    private static Map<String, Object> result(String result, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("msg", msg);
        return reply;
    }

    private static void show(Map<String, Object> rule, Map<String, Object> reply, Map<String, Object> item) {
        if (Boolean.TRUE.equals(rule.get("spread")))
            reply.putAll(item);
        else
            reply.put("item", item);
    }

    private static boolean paging(String param) {
        return param.equals("pageNo") || param.equals("pageNumber") || param.equals("pageSize");
    }

    /** A password as the app sends it (Utils.encryptionPassword of the stored one), or the stored one itself. */
    private static boolean samePassword(String given, Object stored) {
        return stored != null && (given.equals(String.valueOf(stored))
                || given.equals(MD5.getStringMD5String(stored + Configs.EncryptMD5Confuse)));
    }

    /** A param the app sends 3DES-encrypted (Des3Utils: key Configs.EncryptConfuse, Base64). */
    private static String decrypt(String text) {
        try {
            byte[] confuse = Configs.EncryptConfuse.getBytes(StandardCharsets.UTF_8);
            byte[] key = new byte[24];
            for (int i = 0; i < key.length; i++)
                key[i] = confuse[i % confuse.length];
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static long number(Object value) {
        if (value instanceof Number)
            return ((Number) value).longValue();
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean startsWith(String s, String[] prefixes) {
        for (String p : prefixes)
            if (s.startsWith(p))
                return true;
        return false;
    }

    private static String str(Object value, String otherwise) {
        return value == null ? otherwise : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static Map<String, Object> orEmpty(Map<String, Object> map) {
        return map != null ? map : new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }
}
