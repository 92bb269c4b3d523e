/*
 * Stand-in for the app's own backend and for the Cognito identity calls, for tests and the start
 * command. Plain HTTP on 127.0.0.1 only, with the JDK's com.sun.net.httpserver.
 *
 * Backend calls (what Loginscreen, StandardScreen, Fragment/Standard and Fragment/Reference send):
 *   GET  /api/appInfo/<package>            app info: homeImages, relatedApps
 *   GET  /api/courses/<package>            all courses of the app, with their bundles
 *   GET  /api/myPurchasedCourses/<package> the courses the user (header Email_Address) has paid for
 *   POST /api/skipPurchase                 records the course's FREE bundle for the user
 *   POST /api/purchaseCourse               records a paid bundle for the user
 *   POST /api/restorePurchase              answers the user's recorded paid bundle, 404 if none
 *   (the three POSTs answer {"message", "courseS3Key"}, the S3 key of the course zip)
 *   GET  /files/<name>                     a file from <dataDir>/files (banner and icon images)
 * Cognito identity (AWS JSON 1.1, POST / with X-Amz-Target):
 *   AWSCognitoIdentityService.GetId                      -> {"IdentityId"}; the same login always
 *       gives the same id (derived from the pool and the Logins map), no Logins a new unauth id
 *   AWSCognitoIdentityService.GetCredentialsForIdentity  -> {"IdentityId", "Credentials"}
 *
 * All answers come from <dataDir>/catalogue.json (app info, courses, bundles and their course zip
 * keys) and from the purchases recorded in memory while the server runs.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Routes each request in handle by method, path and X-Amz-Target to the backend routes, the file
 * route or the Cognito identity calls, replying through send or sendAmz. It reads the catalogue
 * once, at construction, and keeps purchases and issued identity ids only in memory, each map
 * guarded by its own lock.
 */
public final class BackendServer implements AutoCloseable {

    private final HttpServer server;
    private final File filesDir;
    private final Map<String, Object> appInfo;
    private final List<Object> courses;
    /** email -> courseId -> bundleId */
    private final Map<String, Map<String, String>> purchases = new HashMap<>();
    /** identity ids handed out by GetId */
    private final Map<String, Boolean> identities = new HashMap<>();

    @SuppressWarnings("unchecked")
    private BackendServer(HttpServer server, File dataDir) throws IOException {
        this.server = server;
        this.filesDir = new File(dataDir, "files");
        Map<String, Object> catalogue = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8));
        this.appInfo = (Map<String, Object>) catalogue.get("appInfo");
        this.courses = (List<Object>) catalogue.get("courses");
    }

    /** Starts the server on host:port (port 0 picks a free one); dataDir holds catalogue.json and files/. */
    public static BackendServer start(String host, int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        BackendServer backend = new BackendServer(http, dataDir);
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /** Usage: BackendServer [port (default 80)] [dataDir (default stubs/backend)]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend");
        BackendServer backend = start("127.0.0.1", port, dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            String pkg = (String) appInfo.get("appBundleId");
            if (method.equals("POST") && path.equals("/") && target != null) {
                cognito(ex, target, body(ex));
            } else if (method.equals("GET") && path.equals("/api/appInfo/" + pkg)) {
                send(ex, 200, appInfo);
            } else if (method.equals("GET") && path.equals("/api/courses/" + pkg)) {
                List<Object> all = new ArrayList<>();
                for (Object c : courses) {
                    all.add(publicCourse(c));
                }
                send(ex, 200, all);
            } else if (method.equals("GET") && path.equals("/api/myPurchasedCourses/" + pkg)) {
                String email = email(ex);
                if (email == null) {
                    send(ex, 400, message("Email_Address header missing"));
                    return;
                }
                List<Object> mine = new ArrayList<>();
                for (Object c : courses) {
                    Map<String, Object> bundle = recordedBundle(email, (String) field(c, "courseId"));
                    if (bundle != null && !"FREE".equals(bundle.get("type"))) {
                        mine.add(publicCourse(c));
                    }
                }
                send(ex, 200, mine);
            } else if (method.equals("POST") && (path.equals("/api/skipPurchase")
                    || path.equals("/api/purchaseCourse") || path.equals("/api/restorePurchase"))) {
                purchase(ex, path.substring("/api/".length()), pkg);
            } else if (method.equals("GET") && path.startsWith("/files/")
                    && new File(filesDir, path.substring(7)).isFile() && !path.substring(7).contains("/")) {
                byte[] bytes = Files.readAllBytes(new File(filesDir, path.substring(7)).toPath());
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            } else {
                send(ex, 404, message("Not found: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, message("Bad request: " + e));
        }
    }

    /** skipPurchase, purchaseCourse, restorePurchase: body {userName, identityPoolId, appId, courseId, bundleId, purchasePrice, purchaseReceipt}. */
    @SuppressWarnings("unchecked")
    private void purchase(HttpExchange ex, String call, String pkg) throws IOException {
        Map<String, Object> req = (Map<String, Object>) Json.parse(body(ex));
        String email = email(ex);
        String courseId = (String) req.get("courseId");
        Object course = null;
        for (Object c : courses) {
            if (field(c, "courseId").equals(courseId)) {
                course = c;
            }
        }
        if (email == null || course == null || !pkg.equals(req.get("appId"))) {
            send(ex, 400, message("Unknown user, app or course"));
            return;
        }
        Map<String, Object> recorded = recordedBundle(email, courseId);
        boolean paid = recorded != null && !"FREE".equals(recorded.get("type"));
        Map<String, Object> answer;
        if (call.equals("restorePurchase")) {
            if (!paid) {
                send(ex, 404, message("No purchase of " + courseId + " to restore"));
                return;
            }
            answer = recorded;
        } else {
            Map<String, Object> bundle = null;
            for (Object b : (List<Object>) field(course, "bundles")) {
                if (field(b, "bundleId").equals(req.get("bundleId"))) {
                    bundle = (Map<String, Object>) b;
                }
            }
            boolean free = bundle != null && "FREE".equals(bundle.get("type"));
            if (bundle == null || free != call.equals("skipPurchase")) {
                send(ex, 400, message("Bundle " + req.get("bundleId") + " does not fit " + call));
                return;
            }
            answer = paid && free ? recorded : bundle;
            synchronized (purchases) {
                purchases.computeIfAbsent(email, k -> new HashMap<>()).put(courseId, (String) answer.get("bundleId"));
            }
        }
        Map<String, Object> out = message(call + " done for " + courseId + " (" + answer.get("bundleId") + ")");
        out.put("courseS3Key", answer.get("courseS3Key"));
        send(ex, 200, out);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> recordedBundle(String email, String courseId) {
        String bundleId;
        synchronized (purchases) {
            bundleId = purchases.getOrDefault(email, new HashMap<>()).get(courseId);
        }
        for (Object c : courses) {
            if (field(c, "courseId").equals(courseId)) {
                for (Object b : (List<Object>) field(c, "bundles")) {
                    if (field(b, "bundleId").equals(bundleId)) {
                        return (Map<String, Object>) b;
                    }
                }
            }
        }
        return null;
    }

    /** The course as the app reads it: the catalogue entry without the bundles' courseS3Key. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> publicCourse(Object course) {
        Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) course);
        List<Object> bundles = new ArrayList<>();
        for (Object b : (List<Object>) copy.get("bundles")) {
            Map<String, Object> bundle = new LinkedHashMap<>((Map<String, Object>) b);
            bundle.remove("courseS3Key");
            bundles.add(bundle);
        }
        copy.put("bundles", bundles);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private void cognito(HttpExchange ex, String target, String body) throws IOException {
        Map<String, Object> req = (Map<String, Object>) Json.parse(body);
        Map<String, Object> logins = (Map<String, Object>) req.get("Logins");
        Map<String, Object> out = new LinkedHashMap<>();
        // Any IdentityPoolId string is accepted and never looked up, and AccountId is not read,
        // unlike Cognito, which answers ResourceNotFoundException for a pool that does not exist.
        if (target.equals("AWSCognitoIdentityService.GetId") && req.get("IdentityPoolId") instanceof String) {
            String pool = (String) req.get("IdentityPoolId");
            String region = pool.contains(":") ? pool.substring(0, pool.indexOf(':')) : "us-east-1";
            String id;
            if (logins == null || logins.isEmpty()) {
                id = region + ":" + UUID.randomUUID();
            } else {
                StringBuilder who = new StringBuilder(pool);
                // Login tokens are not verified here: a JWT's payload "sub" is read without
                // checking its signature, issuer or expiry, and any other string counts as the
                // subject itself, unlike Cognito, which validates each token with its provider
                // before it maps it to an identity.
                for (Map.Entry<String, Object> login : new TreeMap<>(logins).entrySet()) {
                    who.append('|').append(login.getKey()).append('=').append(subject((String) login.getValue()));
                }
                id = region + ":" + UUID.nameUUIDFromBytes(who.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Ids live only in this map while the server runs, so after a restart
            // GetCredentialsForIdentity refuses an id handed out earlier until GetId gives it
            // again, whereas Cognito keeps identities in the pool.
            synchronized (identities) {
                identities.put(id, Boolean.TRUE);
            }
            out.put("IdentityId", id);
        } else if (target.equals("AWSCognitoIdentityService.GetCredentialsForIdentity")) {
            // The request's Logins map is not read for this call, so an id first got with a login
            // also gets credentials without one, whereas Cognito asks for the login tokens again
            // for an authenticated identity.
            String id = (String) req.get("IdentityId");
            synchronized (identities) {
                if (id == null || !identities.containsKey(id)) {
                    out.put("__type", "ResourceNotFoundException");
                    out.put("message", "Identity '" + id + "' not found.");
                    sendAmz(ex, 400, out);
                    return;
                }
            }
            // These keys are random strings issued by no STS and bound to no IAM role, unlike
            // Cognito's credentials, which carry the role set on the identity pool.
            String random = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            Map<String, Object> credentials = new LinkedHashMap<>();
            credentials.put("AccessKeyId", "ASIA" + random.substring(0, 16));
            credentials.put("SecretKey", UUID.randomUUID().toString().replace("-", "") + random.substring(16, 24));
            credentials.put("SessionToken", "stub-session-" + random);
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            out.put("IdentityId", id);
            out.put("Credentials", credentials);
        } else {
            out.put("__type", "InvalidParameterException");
            out.put("message", "Unsupported call or missing parameter: " + target);
            sendAmz(ex, 400, out);
            return;
        }
        sendAmz(ex, 200, out);
    }

    /** The "sub" claim of a JWT login token, else the token itself. */
    @SuppressWarnings("unchecked")
    private static String subject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                Object claims = Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                if (claims instanceof Map && ((Map<String, Object>) claims).get("sub") != null) {
                    return String.valueOf(((Map<String, Object>) claims).get("sub"));
                }
            } catch (RuntimeException notJwt) {
                // an opaque token
            }
        }
        return token;
    }

    private static Object field(Object object, String name) {
        return ((Map<?, ?>) object).get(name);
    }

    private static String email(HttpExchange ex) {
        String email = ex.getRequestHeaders().getFirst("Email_Address");
        return email == null || email.isEmpty() ? null : email.toLowerCase();
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", text);
        return m;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        write(ex, status, "application/json; charset=utf-8", json);
    }

    private static void sendAmz(HttpExchange ex, int status, Object json) throws IOException {
        ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        write(ex, status, "application/x-amz-json-1.1", json);
    }

    private static void write(HttpExchange ex, int status, String type, Object json) throws IOException {
        byte[] bytes = Json.write(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Just enough JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("expected } at " + (i - 1));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("expected ] at " + (i - 1));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
