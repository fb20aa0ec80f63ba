/*
 * Stand-in of the app's API server (the real one can't be had), for the tests and for running the
 * app on this machine. A JDK HttpServer on 127.0.0.1 serves, on one port, one path prefix per base
 * URL of the app's ObteRio preferences:
 *   /api/        apiBaseURL           the API, as {apiBaseURL}5.3/{path}
 *   /mobile/     apiMobileApiBaseUrl  autocomplete and place lookup
 *   /appcontent/ apiAppContent        event batches (POST)
 *   /tracking/   apiTracking          the web-view index, {lang}/1.3/android/index.json
 *   /location/   apiLocationTracking  location batches (POST)
 * and the pages, images and LINE Pay page that the answers link to. Answers follow the envelope
 * {"code":200,"message":"OK","data":...}; Store holds the data and the logic.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    /**
     * Turns the merged query and form parameters plus the route's path match into a payload;
     * throwing Store.ApiError makes answer send that error's envelope instead of a success.
     */
    private interface Handler {
        JsonElement handle(Map<String, String> params, Matcher path) throws Store.ApiError;
    }

    /** How the payload goes into the envelope. */
    private enum Envelope {
        /** as data */
        DATA,
        /** as data, with "items": [] at the root, for OffersParser.parseOfferJson */
        OFFER,
        /** as data and at the root, for the parsers that read the root (ObjectParser) */
        ROOT
    }

    /**
     * One routing entry: an HTTP method, a regular expression that must match the whole path once
     * its prefix is removed, the envelope style and the handler. answer tries entries in the order
     * routes() adds them and takes the first whose method and pattern both match.
     */
    private static class Route {
        final String method;
        final Pattern path;
        final Envelope envelope;
        final Handler handler;

        Route(String method, String path, Envelope envelope, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    /**
     * Relative path, resolved against the working directory or, in dataFile, against each folder
     * above the compiled classes.
     */
    private static final String DATA_FILE = "stubs/server/apiserver/data.json";

    /**
     * Shared by every handler thread; this class puts no locking of its own around the store
     * calls.
     */
    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String origin;
    /**
     * Routes for paths under /api/5.3/, matched against the path with that prefix cut off.
     */
    private final List<Route> api = new ArrayList<>();
    /**
     * Routes for paths under /mobile/, matched with that prefix cut off.
     */
    private final List<Route> mobile = new ArrayList<>();

    /** Starts a server on a free port with the data file beside this class. */
    public static ApiServer start() throws IOException {
        // Port 0 lets the system pick a free port; port() reports which one was taken.
        return start(0);
    }

    /**
     * The data is loaded before the constructor binds, so an unreadable data file fails before any
     * port is taken.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(Store.load(dataFile()), port);
    }

    /**
     * The steps run in a needed order: the socket must be bound before its port is known, the
     * origin must reach the store before a request can ask for links to pages or images, and the
     * route tables must be filled before http.start lets requests in.
     */
    public ApiServer(Store store, int port) throws IOException {
        this.store = store;
        // Bound to the loopback address only, so only this machine can connect; a backlog of 0
        // means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // A cached pool grows with the number of requests in flight; its threads are daemons, so
        // they alone do not keep the JVM running.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "apiserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        // Every path reaches handle, which dispatches by prefix itself rather than through one
        // context per prefix.
        http.createContext("/", this::handle);
        // Read back from the bound address so that with port 0 the origin carries the port
        // actually chosen.
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        store.setOrigin(origin);
        routes();
        http.start();
    }

    /**
     * Stops at once without waiting for exchanges in progress, then interrupts the handler
     * threads.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The five base URLs under the keys of the ObteRio preferences, each ending in "/". */
    public Map<String, String> baseUrls() {
        // LinkedHashMap keeps insertion order, so main always prints the five URLs in this order.
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("apiBaseURL", origin + "/api/");
        urls.put("apiMobileApiBaseUrl", origin + "/mobile/");
        urls.put("apiAppContent", origin + "/appcontent/");
        urls.put("apiTracking", origin + "/tracking/");
        urls.put("apiLocationTracking", origin + "/location/");
        return urls;
    }

    /** Starts the server alone (on the port given, else a free one) and prints its base URLs. */
    public static void main(String[] args) throws IOException {
        // A non-numeric argument makes parseInt throw before any server starts.
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (Map.Entry<String, String> url : server.baseUrls().entrySet()) {
            System.out.println(url.getKey() + "=" + url.getValue());
        }
        System.out.flush();
    }

    /** The data file: -Dapiserver.data, else data.json under the working directory or above the classes. */
    static Path dataFile() {
        if (System.getProperty("apiserver.data") != null) {
            return Paths.get(System.getProperty("apiserver.data"));
        }
        if (Files.exists(Paths.get(DATA_FILE))) {
            return Paths.get(DATA_FILE);
        }
        try {
            // getCodeSource can be null and the URL-to-URI conversion can fail for classes not
            // loaded from a plain file location; the catch below then falls back to the relative
            // path.
            Path classes = Paths.get(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path dir = classes; dir != null; dir = dir.getParent()) {
                if (Files.exists(dir.resolve(DATA_FILE))) {
                    return dir.resolve(DATA_FILE);
                }
            }
        } catch (Exception e) {
            // fall back to the working directory
        }
        return Paths.get(DATA_FILE);
    }

    /**
     * Patterns must match the whole remaining path, and neither [^/]+ nor \\d+ crosses a slash, so
     * no two routes here can match the same path: users/7 and users/7/orders, or login and
     * login/facebook, stay apart. A new route with looser groups would make the order of these
     * calls decide which handler wins.
     */
    private void routes() {
        route(api, "GET", "settings", (p, m) -> store.settings(p));
        // Any single path segment is taken as the device id and handed on as a string.
        route(api, "POST", "devices/([^/]+)", (p, m) -> store.registerDevice(p, m.group(1)));
        route(api, "POST", "login", (p, m) -> store.login(p));
        route(api, "POST", "user", (p, m) -> store.signUp(p));
        route(api, "POST", "login/facebook", (p, m) -> store.socialLogin(p, "fb_uid"));
        route(api, "POST", "login/google", (p, m) -> store.socialLogin(p, "google_plus_id"));
        route(api, "POST", "users/forgot-password", (p, m) -> store.forgotPassword(p));
        route(api, "GET", "logout", (p, m) -> store.logout(p));
        // GET and POST on this same path reach different handlers: one reads the user, the other
        // updates it.
        route(api, "GET", "users/(\\d+)", (p, m) -> store.user(p, id(m)));
        route(api, "POST", "users/(\\d+)", (p, m) -> store.updateUser(p, id(m)));
        route(api, "POST", "users/(\\d+)/fb-friends", (p, m) -> store.facebookFriends(p, id(m)));
        route(api, "POST", "users/(\\d+)/password", (p, m) -> store.changePassword(p, id(m)));
        route(api, "POST", "users/(\\d+)/settings", (p, m) -> store.changeSettings(p, id(m)));
        route(api, "POST", "users/(\\d+)/telephone", (p, m) -> store.requestPhoneVerification(p, id(m)));
        route(api, "POST", "users/(\\d+)/verify-phone", (p, m) -> store.verifyPhone(p, id(m)));
        route(api, "POST", "users/(\\d+)/redeem", (p, m) -> store.redeem(p, id(m)));
        route(api, "GET", "users/(\\d+)/orders", (p, m) -> store.bookings(p, id(m)));
        route(api, "POST", "users/(\\d+)/payment", (p, m) -> store.addCard(p, id(m)));
        route(api, "POST", "users/(\\d+)/payment/remove", (p, m) -> store.removeCard(p, id(m)));
        route(api, "GET", "users/(\\d+)/loyalty-program-detail/([^/]+)", (p, m) -> store.loyaltyDetail(p, id(m), m.group(2)));
        route(api, "POST", "users/(\\d+)/loyalty-program-detail/([^/]+)", (p, m) -> store.setLoyaltyCard(p, id(m), m.group(2)));
        route(api, "GET", "inventory", (p, m) -> store.inventory(p));
        // Added directly because route() always uses the DATA envelope and this answer needs
        // OFFER.
        api.add(new Route("GET", "inventory/hotels/(\\d+)", Envelope.OFFER, (p, m) -> store.hotelOffer(p, id(m))));
        route(api, "GET", "inventory/hotels/(\\d+)/order/([^/]+)", (p, m) -> store.order(p, id(m), m.group(2)));
        // One path serves two actions: validate=true in the query or form selects validation, and
        // any other value, or no flag at all, confirms the order.
        route(api, "POST", "inventory/hotels/(\\d+)/order/([^/]+)", (p, m) -> "true".equals(p.get("validate"))
                ? store.validateOrder(p, id(m), m.group(2)) : store.confirmOrder(p, id(m), m.group(2)));
        route(api, "POST", "inventory/reserve-payment-linepay", (p, m) -> store.reserveLinePay(p));
        route(api, "GET", "hotels/available", (p, m) -> store.availableHotels(p));
        route(api, "GET", "hotel/(\\d+)/detail", (p, m) -> store.aboutHotel(id(m)));
        route(api, "GET", "hotels/(\\d+)/reviews", (p, m) -> store.reviews(id(m)));
        route(api, "POST", "orders/(\\d+)/cancel", (p, m) -> store.cancelOrder(p, id(m)));
        route(api, "POST", "orders/(\\d+)/guest-telephone", (p, m) -> store.setGuestTelephone(p, id(m)));
        route(api, "POST", "orders/(\\d+)/feedback", (p, m) -> store.feedback(p, id(m)));
        route(api, "GET", "invitations", (p, m) -> store.invitations(p));
        route(api, "POST", "invitations/(\\d+)/share", (p, m) -> store.share(p, id(m)));
        route(api, "GET", "user/top-invitee", (p, m) -> store.topInvitees(p));
        // ROOT copies the payload's fields to the top level as well, so the payload must be a JSON
        // object; anything else makes getAsJsonObject throw in answer, which handle turns into a
        // 500.
        mobile.add(new Route("GET", "autocomplete", Envelope.ROOT, (p, m) -> store.autocomplete(p)));
        // The optional trailing slash lets place/abc and place/abc/ reach the same handler with
        // group 1 equal to abc.
        mobile.add(new Route("GET", "place/([^/]+)/?", Envelope.ROOT, (p, m) -> store.place(m.group(1))));
    }

    private static void route(List<Route> routes, String method, String path, Handler handler) {
        routes.add(new Route(method, path, Envelope.DATA, handler));
    }

    /**
     * The routes using this capture \\d+, but digits beyond int range, e.g. users/99999999999,
     * make parseInt throw and handle answers with a 500.
     */
    private static int id(Matcher path) {
        return Integer.parseInt(path.group(1));
    }

    /**
     * The body is read in full first because both form parsing and the tracking batches need it.
     * Parameters merge query first, then a urlencoded body, so a body field overrides a query
     * field with the same key. Any exception escaping the branches is printed and answered with
     * HTTP 500 carrying its text.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            // The raw query is used so that an encoded & or = inside a value (%26, %3D) is decoded
            // only after addParams has cut the pairs apart.
            addParams(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // startsWith, because the header may carry a charset suffix such as "; charset=UTF-8";
            // bodies of any other type are never parsed as parameters.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addParams(new String(body, StandardCharsets.UTF_8), params);
            }
            // Only version 5.3 is served; any other path under /api/ falls through to the final
            // 404.
            if (path.startsWith("/api/5.3/")) {
                answer(exchange, api, method, path.substring("/api/5.3/".length()), params);
            } else if (path.startsWith("/mobile/")) {
                answer(exchange, mobile, method, path.substring("/mobile/".length()), params);
            } else if (method.equals("GET") && path.matches("/tracking/[^/]+/1\\.3/android/index\\.json")) {
                send(exchange, 200, "application/json; charset=utf-8", store.webViewIndex().toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && (path.equals("/appcontent/") || path.equals("/location/"))) {
                // Only the exact paths with their trailing slash match; both answer an empty JSON
                // object once the batch is stored.
                JsonElement batch = batch(body);
                if (path.equals("/appcontent/")) {
                    store.addEventBatch(batch);
                } else {
                    store.addLocationBatch(batch);
                }
                send(exchange, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/pages/")) {
                // A null page from the store becomes a 404 in html.
                html(exchange, store.page(path.substring("/pages/".length()), params));
            } else if (method.equals("GET") && path.startsWith("/linepay/")) {
                html(exchange, store.linePayPage(path.substring("/linepay/".length())));
            } else if (method.equals("GET") && path.matches("/images/[^/]+\\.png(\\.webp)?")) {
                // The app asks for each photo with ".webp" appended (UiHelper.toWebpUrl): the same image.
                send(exchange, 200, "image/png", png(path.substring("/images/".length()).replace(".webp", "")));
            } else {
                // Unknown paths, and known paths with the wrong method outside the route tables,
                // end here.
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf gives the exception's class name and message as the body.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Errors are HTTP 200 with an error envelope: HTTP 404/5xx would mean maintenance to the app. */
    private void answer(HttpExchange exchange, List<Route> routes, String method, String path, Map<String, String> params)
            throws IOException {
        // The first route whose method and full pattern both match wins; a path that matches only
        // under another method falls through to the 404 below rather than any method-not-allowed
        // answer.
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(method) && matcher.matches()) {
                JsonObject answer;
                try {
                    JsonElement payload = route.handler.handle(params, matcher);
                    // Built fresh per request; with ROOT the payload's fields are added after code
                    // and message, so a payload field named code or message replaces them.
                    answer = Store.obj("code", 200, "message", "OK");
                    if (route.envelope == Envelope.ROOT) {
                        for (Map.Entry<String, JsonElement> field : payload.getAsJsonObject().entrySet()) {
                            answer.add(field.getKey(), field.getValue());
                        }
                    } else if (route.envelope == Envelope.OFFER) {
                        answer.add("items", new com.google.gson.JsonArray());
                    }
                    // data is added last for every envelope, so with ROOT a payload field named
                    // data is replaced by the whole payload.
                    answer.add("data", payload);
                } catch (Store.ApiError error) {
                    // The error's own envelope replaces the whole answer and still goes out with
                    // HTTP 200.
                    answer = error.toJson();
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        // The only answer from the route tables that is not HTTP 200.
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A tracking body as JSON, or as text when it is not JSON. */
    private static JsonElement batch(byte[] body) {
        // Gson's parse throws a RuntimeException subclass on malformed text; the text is then kept
        // whole as a JSON string, so a body that is not JSON is stored rather than refused. In
        // Gson an empty body parses to JsonNull.
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    /** Query or form pairs; the app sends a null value as "null", which counts as absent. */
    private static void addParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        // Each pair is cut at its first =, so a=b=c gives key a and value b=c, and a bare key
        // gives an empty value; a later pair replaces an earlier one with the same key.
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            // Decoding turns + into a space; a malformed % escape makes URLDecoder throw
            // IllegalArgumentException, which handle answers with a 500.
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            // A literal null also removes a value set earlier, e.g. query id=5 followed by form
            // id=null leaves id absent.
            if (value.equals("null")) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
    }

    private static void html(HttpExchange exchange, String page) throws IOException {
        if (page == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * sendResponseHeaders is given the exact byte count; for an empty body that count is 0, which
     * HttpServer takes as chunked encoding with nothing sent.
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream ends the exchange; try-with-resources closes it even when
        // write fails.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * read blocks until it has at least one byte or reaches end of stream (-1), so the loop ends
     * only when the whole body has been read, 8192 bytes at most per pass.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG in one colour taken from the name, so each picture shows and differs. */
    private static byte[] png(String name) throws IOException {
        // Each channel is 64 plus seven bits of the name's hash, so every channel stays within
        // 64..191; e.g. hash 0x00010203 gives red 64+3=67, green 64+2=66, blue 64+1=65, and a
        // negative hash works the same since only the masked bits count.
        int hash = name.hashCode();
        byte[] pixel = {(byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The image data is 16 scanlines, each one filter byte 0 followed by 16 pixels of 3 bytes,
        // 49 bytes a line and 784 in all, deflated in the zlib format IDAT needs; closing the
        // stream finishes the deflate data before raw is read below.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) {
                deflater.write(0);
                for (int x = 0; x < 16; x++) {
                    deflater.write(pixel);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        // Width and height as 4-byte big-endian ints, the byte order DataOutputStream always
        // writes and IHDR expects.
        fields.writeInt(16);
        fields.writeInt(16);
        fields.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // The chunks must come in this order: IHDR first, then the image data, then IEND last.
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Each chunk is the 4-byte length of its data alone, the 4-byte type, the data, and a CRC-32
     * over type and data but not the length; e.g. IEND has length 0 and its CRC covers only the
     * four type letters.
     */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        // DataOutputStream writes straight through to png without buffering, so a fresh wrapper
        // per chunk leaves nothing unwritten.
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        // getValue holds the CRC in the low 32 bits of a long; the cast keeps those bits and
        // writeInt emits them big-endian.
        out.writeInt((int) crc.getValue());
    }
}
