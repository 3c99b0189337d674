// Stand-in for the vendor app's backend server, for local runs and tests on 127.0.0.1.
// Its store is loaded fresh from seed.json on every start and changed by every write;
// every answer is computed from the current store (no canned answers).
// /images/<name> serves the placeholder PNGs kept in images/ beside the seed file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final String[] API_KEYS = {
        "about", "createbusiness", "delboyorders?phone=", "feedback", "login", "makedelboy",
        "myorders?vendor_phone=", "onlinestatus", "orderdetails?orderid=", "otp", "profile",
        "resetpass", "sendnotification", "servicedelete", "services", "serviceslist?vendor_phone=",
        "servicestatus", "serviceupdate", "shipped?orderid=", "shopstatus", "signup", "signupcheck",
        "singleservice?service_id=", "subservices?category=", "suggestion", "support", "termsconds"};
    private static final String[] ORDER_FIELDS = {
        "orderId", "itemName", "imgname", "customerId", "customerName", "customerAddress",
        "customerLat", "customerLng", "service", "vendorId", "vendorShop", "firebaseKey",
        "totalQuantity", "totalAmount", "status", "bookingDate", "bookingTime", "del_boy_id", "name"};
    private static final String ABOUT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>About</title></head>"
        + "<body><h1>Vendor app</h1><p>Vendors list their services, take orders and hand them"
        + " to delivery boys. (Local backend stand-in.)</p></body></html>";

    /** The live store; tests read it. */
    public final JSONObject store;
    private final HttpServer server;
    private final String base;
    private final Path images;

    private BackendServer(HttpServer server, JSONObject store, Path images) {
        this.server = server;
        this.store = store;
        this.images = images;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static BackendServer start(int port) throws IOException {
        Path seed = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        JSONObject store;
        try {
            store = new JSONObject(Files.readString(seed, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed file " + seed + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer backend = new BackendServer(http, store, seed.resolveSibling("images"));
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/apis");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                reply = image(path.substring("/images/".length()));
            } else synchronized (store) {
                reply = route(path, p);
            }
            if (reply == null) {
                code = 404;
                reply = new JSONObject().put("message", "not found");
            }
        } catch (Exception e) {
            code = 500;
            reply = "{\"message\":\"error\"}";
        }
        boolean html = reply instanceof String && ((String) reply).startsWith("<");
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
            : (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/apis": return apis();
            case "/about": return ABOUT;
            case "/login": return login(p);
            case "/services": return services();
            case "/subservices": return subservices(p);
            case "/createbusiness": return createBusiness(p);
            case "/serviceslist": return servicesList(p);
            case "/singleservice": return singleService(p);
            case "/serviceupdate": return serviceUpdate(p);
            case "/myorders": return myOrders(p);
            case "/orderdetails": return orderDetails(p);
            case "/makedelboy": return makeDelBoy(p);
            case "/delboyorders": return delBoyOrders(p);
            case "/shipped": return shipped(p);
            case "/shopstatus": return shopStatus(p);
            case "/feedback": return feedback(p);
            default: return null;
        }
    }

    private JSONObject apis() throws JSONException {
        JSONObject apis = new JSONObject();
        for (String k : API_KEYS) {
            apis.put(k.contains("?") ? k.substring(0, k.indexOf('?')) : k, base + "/" + k);
        }
        return apis;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject v = find("vendors", "phone", p.get("phone"));
        if (v == null || !v.optString("password").equals(p.get("password"))) {
            return msg("Invalid phone or password");
        }
        return msg("ok").put("phone", v.optString("phone")).put("name", v.optString("name"));
    }

    private JSONObject services() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("categories")) out.put(copy(c, "category", "mainservice"));
        return new JSONObject().put("services", out);
    }

    private JSONObject subservices(Map<String, String> p) throws JSONException {
        JSONObject c = find("categories", "category", p.get("category"));
        JSONArray out = new JSONArray();
        JSONArray subs = c == null ? new JSONArray() : c.optJSONArray("subservices");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            out.put(copy(subs.optJSONObject(i), "subservice", "data", "imagename"));
        }
        return new JSONObject().put("subservices", out);
    }

    private JSONObject createBusiness(Map<String, String> p) throws JSONException {
        if (p.get("bus_name").isEmpty() || p.get("vendor_phone").isEmpty()) return msg("fail");
        JSONObject s = new JSONObject();
        for (String k : new String[] {"service_id", "bus_name", "main_category", "sub_category", "data",
                "bus_location", "imgname", "vendor_phone", "vendor_name", "lat", "lng", "status"}) {
            s.put(k, p.get(k));
        }
        s.put("price", "0").put("quantity", "1").put("item_weight", "");
        store.getJSONArray("services").put(s);
        return msg("ok");
    }

    private JSONObject servicesList(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : list("services")) {
            if (s.optString("vendor_phone").equals(p.get("vendor_phone"))) out.put(serviceEntry(s, new JSONObject()));
        }
        return new JSONObject().put("services", out);
    }

    private JSONObject singleService(Map<String, String> p) throws JSONException {
        JSONObject s = find("services", "service_id", p.get("service_id"));
        return s == null ? msg("fail") : serviceEntry(s, msg("ok"));
    }

    private JSONObject serviceUpdate(Map<String, String> p) throws JSONException {
        JSONObject s = find("services", "service_id", p.get("service_id"));
        if (s == null || p.get("price").isEmpty()) return msg("fail");
        s.put("price", p.get("price")).put("quantity", p.get("quantity"));
        return msg("ok");
    }

    private JSONObject myOrders(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list("orders")) {
            if (!o.optString("vendorId").equals(p.get("vendor_phone"))) continue;
            out.put(copy(o, "orderId", "itemName").put("imgUrl", imgUrl(o))
                .put("vendorShop", o.optString("vendorShop")).put("bookingDate", o.optString("bookingDate"))
                .put("bookingTime", o.optString("bookingTime")).put("totalAmount", o.optString("totalAmount"))
                .put("totalQuantity", o.optString("totalQuantity")).put("status", o.optString("status"))
                .put("trackingId", o.optString("del_boy_id")).put("customerLat", o.optString("customerLat"))
                .put("customerLng", o.optString("customerLng")));
        }
        return new JSONObject().put("orders", out);
    }

    private JSONObject orderDetails(Map<String, String> p) throws JSONException {
        JSONObject o = find("orders", "orderId", p.get("orderid"));
        if (o == null) return new JSONObject().put("msg", "fail");
        JSONObject out = new JSONObject().put("msg", "ok").put("imgUrl", imgUrl(o));
        for (String k : ORDER_FIELDS) out.put(k, o.optString(k));
        return out;
    }

    private JSONObject makeDelBoy(Map<String, String> p) throws JSONException {
        JSONObject o = find("orders", "orderId", p.get("orderid"));
        if (o == null) return new JSONObject().put("res", "Order not found").put("message", "fail");
        o.put("del_boy_id", p.get("del_boy_phone")).put("name", p.get("name")).put("status", p.get("status"));
        return new JSONObject().put("res", "ok").put("message", "Order dispatched to " + p.get("name"));
    }

    private JSONObject delBoyOrders(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list("orders")) {
            if (!o.optString("del_boy_id").equals(p.get("phone")) || !o.optString("status").equals("Dispatched")) continue;
            out.put(new JSONObject().put("orderid", o.optString("orderId")).put("item_name", o.optString("itemName"))
                .put("quantity", o.optString("totalQuantity")).put("amount", o.optString("totalAmount"))
                .put("distance", distance(p.get("lat"), p.get("lng"), o.optString("customerLat"), o.optString("customerLng")))
                .put("imgUrl", imgUrl(o)).put("customer_phone", o.optString("customerId"))
                .put("lat", o.optString("customerLat")).put("lng", o.optString("customerLng"))
                .put("vendor_phone", o.optString("vendorId")).put("firebase_key", o.optString("firebaseKey"))
                .put("address", o.optString("customerAddress")));
        }
        return new JSONObject().put("del_boy_orders", out);
    }

    private JSONObject shipped(Map<String, String> p) throws JSONException {
        JSONObject o = find("orders", "orderId", p.get("orderid"));
        if (o == null) return msg("fail");
        o.put("status", "Shipped");
        return msg("ok");
    }

    private JSONObject shopStatus(Map<String, String> p) throws JSONException {
        JSONObject v = find("vendors", "phone", p.get("vendorid"));
        if (v == null) return msg("fail");
        v.put("shop_status", p.get("status"));
        return msg("ok");
    }

    private JSONObject feedback(Map<String, String> p) throws JSONException {
        if (p.get("feedback").isBlank()) return msg("fail").put("res", "Feedback is empty");
        store.getJSONArray("feedback").put(new JSONObject().put("feedback", p.get("feedback"))
            .put("fdate", p.get("fdate")).put("vendorid", p.get("vendorid")));
        return msg("ok").put("res", "Thanks for your feedback");
    }

    private byte[] image(String name) throws IOException {
        Path file = images.resolve(name).normalize();
        return file.getParent().equals(images.normalize()) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    // ---- helpers ----

    private JSONObject serviceEntry(JSONObject s, JSONObject into) throws JSONException {
        for (String k : new String[] {"service_id", "bus_name", "main_category", "sub_category",
                "price", "quantity", "item_weight", "status", "data"}) {
            into.put(k, s.optString(k));
        }
        return into.put("imgUrl", imgUrl(s));
    }

    private String imgUrl(JSONObject o) {
        return base + "/images/" + o.optString("imgname");
    }

    private static String distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
            double d = 2 * 6371 * Math.asin(Math.sqrt(h));
            return String.format(Locale.US, "%.2f km", d);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static JSONObject msg(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    private static JSONObject copy(JSONObject src, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, src.optString(k));
        return out;
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = store.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String array, String key, String value) {
        for (JSONObject o : list(array)) {
            if (o.optString(key).equals(value)) return o;
        }
        return null;
    }

    /** Query parameters plus, for POST, the form body; URL-decoded, missing ones read as "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>() {
            @Override public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
