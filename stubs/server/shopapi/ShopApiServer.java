// Stand-in for the shop's web API (JSON over HTTP): state in memory, catalogue seeded from seed.json.
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every request by its path, whatever host was asked (the app reaches it as the JVM's
 * HTTP proxy). API paths answer {"IsError","Message","Data"}; picture paths answer a placeholder
 * PNG; .apk paths answer bytes that are not an APK of the app.
 */
public class ShopApiServer {

    /** Version answered by /Update/Link (the app's versionName unless a test sets another). */
    public volatile String version = "1.0";

    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final byte[] NOT_AN_APK = "This download is not an installable package of the app.\n"
            .getBytes(StandardCharsets.UTF_8);

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;
    private final byte[] png;
    private final JsonObject seed;
    private final String picBase;

    // catalogue
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>(); // groups and sub-categories
    private final Map<Integer, Integer> parentOf = new HashMap<>();
    private final Map<Integer, List<Integer>> childrenOf = new LinkedHashMap<>();

    // state
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, List<Line>> carts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<TopUp> topUps = new ArrayList<>();
    private int nextMember = 1, nextAddr = 1, nextLine = 1, nextOrder = 1001, nextTopUp = 1;

    static class Member { int id; String login, pass; List<Addr> addrs = new ArrayList<>(); }
    static class Addr { int id, mid; String consignee, mobile, address; boolean def; }
    static class Line { int id, pid, num; }
    static class Order { int mid; JsonObject json; }
    static class TopUp { String no, mobile, skuid; int mid; long at; }

    private ShopApiServer(int port) throws IOException {
        try (InputStream in = ShopApiServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = ShopApiServer.class.getResourceAsStream("placeholder.png")) {
            png = in.readAllBytes();
        }
        picBase = seed.get("picBase").getAsString();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject group = e.getAsJsonObject();
            int gid = group.get("Id").getAsInt();
            categories.put(gid, group);
            childrenOf.put(gid, new ArrayList<>());
            for (JsonElement c : group.getAsJsonArray("Child")) {
                int cid = c.getAsJsonObject().get("Id").getAsInt();
                categories.put(cid, c.getAsJsonObject());
                parentOf.put(cid, gid);
                childrenOf.get(gid).add(cid);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            goods.put(e.getAsJsonObject().get("Id").getAsInt(), e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static ShopApiServer start(int port) throws IOException {
        ShopApiServer s = new ShopApiServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Moves an order's Status on (0 unpaid, 1 awaiting receipt, 3 done): no payment service exists. */
    public synchronized void setOrderStatus(String orderId, int status) {
        for (Order o : orders) {
            if (o.json.get("Id").getAsString().equals(orderId)) {
                o.json.addProperty("Status", status);
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    public static void main(String[] args) throws Exception {
        ShopApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("shop API stand-in on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    /** Test hook: the host the last request for each path (lower-cased) was sent to. */
    public final Map<String, String> lastHost = new ConcurrentHashMap<>();

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = (path == null ? "" : path).toLowerCase(Locale.ROOT);
            if (key.length() > 1 && key.endsWith("/")) key = key.substring(0, key.length() - 1);
            lastHost.put(key, String.valueOf(ex.getRequestURI().getHost()));
            Map<String, String> p = params(ex);
            JsonObject answer;
            synchronized (this) {
                answer = api(key, p);
            }
            if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (key.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", NOT_AN_APK);
            } else if (key.matches(".*\\.(png|jpg|jpeg|gif)") || ("GET".equals(ex.getRequestMethod()) && isPictureHost(ex))) {
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        gson.toJson(fail("没有这个接口：" + path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean isPictureHost(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        return host.startsWith("img.") || host.startsWith("sales.");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** Query and form-body parameters merged (the body wins); names lower-cased. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- API

    private JsonObject api(String path, Map<String, String> p) {
        switch (path) {
            case "/update/link": return updateLink();
            case "/area/info": return ok("", seed.getAsJsonArray("cities").deepCopy());
            case "/area/cutover": return cutover(p);
            case "/ads/banner": return ok("", seed.getAsJsonArray("banners").deepCopy());
            case "/goods/homegoods": return homeGoods(p);
            case "/goods/getchildcataproduct": return childCataProduct(p);
            case "/category/all": return categoryAll();
            case "/goods/list": return ok("", page(goodsIn(num(p, "cid", 0)), num(p, "page", 1), num(p, "s", 12)));
            case "/goods/recommend": return recommend(p);
            case "/goods/getlatestitems": return latest(p);
            case "/goods/detail": return detail(p);
            case "/search/list": return search(p);
            case "/cart/addcart": return addCart(p);
            case "/cart/cartlist": return cartList(p);
            case "/cart/update": return cartUpdate(p);
            case "/cart/delete": return cartDelete(p);
            case "/order/place": return placeOrder(p);
            case "/order/list": return orderList(p);
            case "/member/isunique": return isUnique(p);
            case "/member/reg": return register(p);
            case "/member/signin": return signIn(p);
            case "/member/editpass": return editPass(p);
            case "/member/addresslist": return addressList(p);
            case "/member/addrcreate": return addrCreate(p);
            case "/member/addrdelete": return addrDelete(p);
            case "/member/addrmark": return addrMark(p);
            case "/payment/list": return ok("", seed.getAsJsonArray("skus").deepCopy());
            case "/payment/attribution": return attribution(p);
            case "/payment/repeat": return repeat(p);
            case "/payment/hforder": return hfOrder(p);
            default: return null;
        }
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("IsError", false);
        o.addProperty("Message", message);
        o.add("Data", data);
        return o;
    }

    private static JsonObject ok(String message, String data) {
        JsonObject o = ok(message, (JsonElement) null);
        o.addProperty("Data", data);
        return o;
    }

    private static JsonObject ok(String message, Number data) {
        JsonObject o = ok(message, (JsonElement) null);
        o.addProperty("Data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsError", true);
        o.addProperty("Message", message);
        o.add("Data", null);
        return o;
    }

    private static String str(Map<String, String> p, String name) {
        String v = p.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(str(p, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- start, cities, banner

    private JsonObject updateLink() {
        JsonObject d = new JsonObject();
        d.addProperty("Version", version);
        d.addProperty("Link", seed.getAsJsonObject("update").get("Link").getAsString());
        d.addProperty("Des", seed.getAsJsonObject("update").get("Des").getAsString());
        return ok("", d);
    }

    private JsonObject cutover(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("Id").getAsString().equals(str(p, "id"))) {
                return ok("已切换到" + city.get("Title").getAsString(), city.deepCopy());
            }
        }
        return fail("没有这个城市");
    }

    // ---- catalogue

    /** Goods of a sub-category, or of every sub-category of a group, in catalogue order. */
    private List<JsonObject> goodsIn(int cid) {
        List<Integer> cids = new ArrayList<>(childrenOf.getOrDefault(cid, List.of()));
        cids.add(cid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (cids.contains(g.get("Cid").getAsInt())) list.add(g);
        }
        return list;
    }

    private JsonObject model(JsonObject g, int row) {
        JsonObject m = new JsonObject();
        m.addProperty("Row", row);
        m.addProperty("Id", g.get("Id").getAsInt());
        m.addProperty("Name", g.get("Name").getAsString());
        m.add("Price", g.get("Price"));
        m.add("RetailPrice", g.get("RetailPrice"));
        m.addProperty("Pic", pic(g));
        m.add("Sales", g.get("Sales"));
        m.add("Reviews", g.get("Reviews"));
        return m;
    }

    private String pic(JsonObject g) {
        return picBase + g.get("Id").getAsInt() + ".png";
    }

    /** One page: {Model, NumberOfRecords, Pages, IsPageNotFound}; page counts from 1. */
    private JsonObject page(List<JsonObject> all, int page, int size) {
        if (size < 1) size = 12;
        if (page < 1) page = 1;
        int from = (page - 1) * size;
        JsonArray model = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) model.add(model(all.get(i), i + 1));
        JsonObject o = new JsonObject();
        o.addProperty("NumberOfRecords", all.size());
        o.add("Model", model);
        o.addProperty("Pages", (all.size() + size - 1) / size);
        o.addProperty("IsPageNotFound", page > 1 && from >= all.size());
        return o;
    }

    private JsonObject category(int id) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", id);
        c.addProperty("Name", categories.get(id).get("Name").getAsString());
        c.addProperty("Pid", parentOf.getOrDefault(id, 0));
        c.addProperty("IsParent", childrenOf.containsKey(id));
        return c;
    }

    private JsonObject homeGoods(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("home")) {
            JsonObject c = category(id.getAsInt());
            c.add("Product", page(goodsIn(id.getAsInt()), num(p, "page", 1), num(p, "s", 12)));
            data.add(c);
        }
        return ok("", data);
    }

    private JsonObject childCataProduct(Map<String, String> p) {
        int cid = num(p, "cid", 0);
        JsonArray data = new JsonArray();
        for (int sub : childrenOf.getOrDefault(cid, List.of())) {
            JsonObject c = category(sub);
            c.add("Product", page(goodsIn(sub), num(p, "page", 1), num(p, "s", 12)));
            data.add(c);
        }
        return ok("", data);
    }

    private JsonObject categoryAll() {
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, List<Integer>> group : childrenOf.entrySet()) {
            JsonObject g = category(group.getKey());
            JsonArray child = new JsonArray();
            for (int sub : group.getValue()) {
                JsonObject c = category(sub);
                c.add("Child", new JsonArray());
                child.add(c);
            }
            g.add("Child", child);
            data.add(g);
        }
        return ok("", data);
    }

    // cid is the city the app sends (always 1); every city has the same catalogue.
    private JsonObject recommend(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (g.has("Recommend") && g.get("Recommend").getAsBoolean()) list.add(g);
        }
        return ok("", limited(list, num(p, "num", 21)));
    }

    private JsonObject latest(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>(goods.values());
        list.sort((a, b) -> b.get("Id").getAsInt() - a.get("Id").getAsInt());
        return ok("", limited(list, num(p, "num", 21)));
    }

    private JsonArray limited(List<JsonObject> list, int n) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < Math.min(n, list.size()); i++) a.add(model(list.get(i), i + 1));
        return a;
    }

    private JsonObject detail(Map<String, String> p) {
        JsonObject g = goods.get(num(p, "id", -1));
        if (g == null) return fail("商品不存在");
        JsonObject product = model(g, 1);
        product.remove("Row");
        product.add("Cid", g.get("Cid"));
        JsonArray relate = new JsonArray();
        int group = parentOf.getOrDefault(g.get("Cid").getAsInt(), g.get("Cid").getAsInt());
        for (JsonObject r : goodsIn(group)) {
            if (r == g || relate.size() == 6) continue;
            JsonObject o = new JsonObject();
            o.add("id", r.get("Id"));
            o.add("name", r.get("Name"));
            o.add("price", r.get("Price"));
            o.add("retailprice", r.get("RetailPrice"));
            o.addProperty("pic", pic(r));
            relate.add(o);
        }
        JsonArray photos = new JsonArray();
        int id = g.get("Id").getAsInt();
        photos.add(pic(g));
        photos.add(picBase + id + "_2.png");
        photos.add(picBase + id + "_3.png");
        JsonObject d = new JsonObject();
        d.add("Product", product);
        d.add("RelateItem", relate);
        d.add("Photos", photos);
        return ok("", d);
    }

    private JsonObject search(Map<String, String> p) {
        String q = str(p, "q").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (g.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(q)) hits.add(g);
        }
        return ok(hits.isEmpty() ? "没有找到商品" : "", page(hits, num(p, "page", 1), num(p, "s", 12)));
    }

    // ---- cart (keyed by the device id rci)

    private List<Line> cart(Map<String, String> p) {
        return carts.computeIfAbsent(str(p, "rci"), k -> new ArrayList<>());
    }

    private Line line(Map<String, String> p) {
        for (Line l : cart(p)) {
            if (String.valueOf(l.id).equals(str(p, "id"))) return l;
        }
        return null;
    }

    private JsonObject addCart(Map<String, String> p) {
        JsonObject g = goods.get(num(p, "id", -1));
        if (g == null) return fail("商品不存在");
        int qty = Math.max(1, num(p, "qty", 1));
        List<Line> cart = cart(p);
        for (Line l : cart) {
            if (l.pid == g.get("Id").getAsInt()) {
                l.num += qty;
                return ok("加入购物车成功", l.id);
            }
        }
        Line l = new Line();
        l.id = nextLine++;
        l.pid = g.get("Id").getAsInt();
        l.num = qty;
        cart.add(l);
        return ok("加入购物车成功", l.id);
    }

    private JsonObject cartList(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (Line l : cart(p)) {
            JsonObject g = goods.get(l.pid);
            JsonObject o = new JsonObject();
            o.addProperty("Id", l.id);
            o.addProperty("Pid", l.pid);
            o.add("Product", g.get("Name"));
            o.addProperty("Pic", pic(g));
            o.add("Price", g.get("Price"));
            o.addProperty("Num", l.num);
            data.add(o);
        }
        return ok("", data);
    }

    private JsonObject cartUpdate(Map<String, String> p) {
        Line l = line(p);
        if (l == null) return fail("购物车中没有这件商品");
        l.num = Math.max(0, num(p, "num", l.num));
        return ok("修改成功", (JsonElement) null);
    }

    private JsonObject cartDelete(Map<String, String> p) {
        Line l = line(p);
        if (l == null) return fail("购物车中没有这件商品");
        cart(p).remove(l);
        return ok("删除成功", (JsonElement) null);
    }

    // ---- orders

    private JsonObject placeOrder(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        Addr a = addr(m, str(p, "addrId"));
        if (a == null) return fail("收货地址不存在");
        List<Line> cart = cart(p);
        JsonArray products = new JsonArray();
        double amount = 0;
        for (Line l : cart) {
            if (l.num < 1) continue;
            JsonObject g = goods.get(l.pid);
            JsonObject o = new JsonObject();
            o.addProperty("Pid", l.pid);
            o.add("Name", g.get("Name"));
            o.addProperty("Num", l.num);
            o.add("Price", g.get("Price"));
            o.addProperty("Pic", pic(g));
            products.add(o);
            amount += l.num * g.get("Price").getAsDouble();
        }
        if (products.size() == 0) return fail("购物车是空的");
        Order order = new Order();
        order.mid = m.id;
        order.json = new JsonObject();
        order.json.addProperty("Id", nextOrder++);
        order.json.addProperty("Created", LocalDateTime.now().format(CREATED));
        order.json.addProperty("Status", 0);
        order.json.addProperty("PaymentType", num(p, "paymentType", 0));
        order.json.addProperty("Amount", Math.round(amount * 100) / 100.0);
        order.json.addProperty("Consignee", str(p, "consignee").isEmpty() ? a.consignee : str(p, "consignee"));
        order.json.add("Product", products);
        order.json.add("Addr", addr(a));
        orders.add(order);
        cart.clear();
        return ok("下单成功", order.json.get("Id").getAsInt());
    }

    private JsonObject orderList(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).mid == m.id) mine.add(orders.get(i).json);
        }
        int size = num(p, "s", 10) < 1 ? 10 : num(p, "s", 10);
        int from = (Math.max(1, num(p, "page", 1)) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) data.add(mine.get(i).deepCopy());
        return ok("", data);
    }

    // ---- members and addresses (passwords arrive hashed; compared as sent)

    private Member member(String login) {
        for (Member m : members.values()) {
            if (m.login.equals(login)) return m;
        }
        return null;
    }

    private JsonObject isUnique(Map<String, String> p) {
        return member(str(p, "login")) != null ? fail("用户名已存在") : ok("用户名可用", (JsonElement) null);
    }

    private JsonObject register(Map<String, String> p) {
        String login = str(p, "login"), pass = str(p, "password");
        if (member(login) != null) return fail("用户名已存在");
        if (login.isEmpty() || pass.isEmpty()) return fail("账号和密码不能为空");
        if (!pass.equals(str(p, "passAgain"))) return fail("两次输入的密码不一致");
        Member m = new Member();
        m.id = nextMember++;
        m.login = login;
        m.pass = pass;
        members.put(m.id, m);
        return ok("注册成功", idData(m.id));
    }

    private JsonObject signIn(Map<String, String> p) {
        Member m = member(str(p, "login"));
        if (m == null || !m.pass.equals(str(p, "pass"))) return fail("用户名或密码错误");
        JsonObject d = idData(m.id);
        d.addProperty("Login", m.login);
        return ok("登录成功", d);
    }

    private static JsonObject idData(int id) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", id);
        return d;
    }

    private JsonObject editPass(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        if (!m.pass.equals(str(p, "origin"))) return fail("原密码错误");
        String pass = str(p, "pass");
        if (pass.isEmpty() || !pass.equals(str(p, "passAgain"))) return fail("两次输入的密码不一致");
        m.pass = pass;
        return ok("修改成功", (JsonElement) null);
    }

    private static Addr addr(Member m, String id) {
        for (Addr a : m.addrs) {
            if (String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    private static JsonObject addr(Addr a) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", a.id);
        o.addProperty("Mid", a.mid);
        o.addProperty("Consignee", a.consignee);
        o.addProperty("Address", a.address);
        o.addProperty("Phone", "");
        o.addProperty("Mobile", a.mobile);
        o.addProperty("IsDefault", a.def);
        o.addProperty("Email", "");
        o.addProperty("Status", 0);
        return o;
    }

    private JsonObject addressList(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        JsonArray data = new JsonArray();
        for (Addr a : m.addrs) data.add(addr(a));
        return ok("", data);
    }

    private JsonObject addrCreate(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        Addr a = new Addr();
        a.id = nextAddr++;
        a.mid = m.id;
        a.consignee = str(p, "Consignee");
        a.mobile = str(p, "Mobile");
        a.address = str(p, "Address");
        if (m.addrs.isEmpty() || "true".equalsIgnoreCase(str(p, "IsDefault"))) {
            for (Addr o : m.addrs) o.def = false;
            a.def = true;
        }
        m.addrs.add(a);
        return ok("添加成功", a.id);
    }

    private JsonObject addrDelete(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        Addr a = addr(m, str(p, "id"));
        if (a == null) return fail("收货地址不存在");
        m.addrs.remove(a);
        if (a.def && !m.addrs.isEmpty()) m.addrs.get(0).def = true;
        return ok("删除成功", (JsonElement) null);
    }

    private JsonObject addrMark(Map<String, String> p) {
        Member m = members.get(num(p, "mid", -1));
        if (m == null) return fail("用户不存在");
        Addr a = addr(m, str(p, "id"));
        if (a == null) return fail("收货地址不存在");
        for (Addr o : m.addrs) o.def = o == a;
        return ok("设置成功", (JsonElement) null);
    }

    // ---- phone top-up

    private JsonObject attribution(Map<String, String> p) {
        String mobile = str(p, "mobile");
        String sp = "", province = "", city = "";
        if (mobile.matches("\\d{11}")) {
            for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("carriers").entrySet()) {
                for (JsonElement prefix : c.getValue().getAsJsonArray()) {
                    if (mobile.startsWith(prefix.getAsString())) sp = c.getKey();
                }
            }
            for (JsonElement e : seed.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                if (mobile.startsWith(place.get("prefix").getAsString())) {
                    province = place.get("province").getAsString();
                    city = place.get("city").getAsString();
                }
            }
        }
        boolean found = !sp.isEmpty() && !province.isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("province", province);
        data.addProperty("city", city);
        data.addProperty("sp", sp);
        JsonObject d = new JsonObject();
        d.addProperty("code", found ? 0 : 1); // PhoneCost: code "0" = found
        d.add("data", data);
        return ok(found ? "查询成功" : "没有查到这个号码的归属地", d);
    }

    private JsonObject repeat(Map<String, String> p) {
        long now = System.currentTimeMillis();
        for (TopUp t : topUps) {
            if (t.mobile.equals(str(p, "mobile")) && t.skuid.equals(str(p, "skuid")) && now - t.at < 60_000) {
                return ok("你的操作过于频繁，请稍后再试", "false");
            }
        }
        return ok("", "true");
    }

    private JsonObject hfOrder(Map<String, String> p) {
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("skuid").getAsString().equals(str(p, "skuid"))) known = true;
        }
        if (!known) return fail("没有这个充值面额");
        Member m = members.get(num(p, "mid", -1));
        if (m == null && !str(p, "mid").isEmpty()) return fail("用户不存在");
        TopUp t = new TopUp();
        t.no = "HF" + LocalDateTime.now().format(STAMP) + String.format("%03d", nextTopUp++);
        t.mobile = str(p, "mobile");
        t.skuid = str(p, "skuid");
        t.mid = m == null ? 0 : m.id;
        t.at = System.currentTimeMillis();
        topUps.add(t);
        return ok("下单成功", t.no);
    }
}
