/*
 * Test support, not app code: brings up on 127.0.0.1 the stand-in servers that the settings in
 * stubs/servers point the app at (regions.xml through com.amazonaws.regions.RegionUtils.fileOverride,
 * hosts through jdk.net.hosts.file, both set in surefire's argLine):
 *   S3        s3mock, in this JVM, plain http on S3_PORT, with the buckets the app names; https
 *             URLs of S3's own hosts (clients made without setRegion) are sent to it too;
 *   DynamoDB  dynalite, a node child process from stubs/servers/node_modules (`npm ci` there first),
 *             on DYNAMODB_PORT, with the user profile table created and ACTIVE;
 *   backend   the app's backend and Cognito identity stand-in (stubs/backend) on port 80.
 * S3 is seeded with what stubs/backend/catalogue.json names: the sample course (stubs/course/medbasics,
 * zipped) for the STANDARD bundle, the same with stubs/course/medbasics_free/Modules.json (custom
 * practice locked) for the FREE bundle, and the home banner. start() also points Global.app_url / couse_url at the backend.
 * The ports are the ones written in stubs/servers/regions.xml. One set per JVM: a call made inside
 * a Robolectric sandbox goes to the copy of this class in the system class loader, so the servers
 * live outside the sandboxes and every sandbox shares them. They run until stop() or the JVM's end.
 */
package com.vallerix.elearning.testprep.mentric;

import com.adobe.testing.s3mock.S3MockApplication;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.webresources.TomcatURLStreamHandlerFactory;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;

import com.vallerix.elearning.testprep.mentric.Others.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.backend.BackendServer;

public final class StandIns {

    public static final String HOST = "127.0.0.1";
    public static final int S3_PORT = 18410;
    public static final int DYNAMODB_PORT = 18420;
    /**
     * The port is 80 because BACKEND_URL names no port, so the app's requests to it go to 80.
     */
    public static final int BACKEND_PORT = 80;
    /** The backend by one of the app's own literal hosts, which the hosts file maps here. */
    public static final String BACKEND_URL = "http://cms.example";

    /**
     * Every bucket name the app's code uses. The upper-case ones are not valid S3 names: the SDK
     * only refuses them in createBucket, and s3mock takes them as initial buckets.
     */
    public static final String[] BUCKETS = {
            "your-s3-bucket-name",
            "example-userfiles-bucket",
            "elearningtestprep-userfiles-mobilehub-1056529852",
            "YOUR_S3_BUCKET_NAME",
            "YOUR_S3_BUCKET",
            "YOUR_USERFILES_BUCKET",
    };
    /** The table of Data/UserProfile, keyed by its @DynamoDBHashKey "userId". */
    public static final String USER_TABLE = "elearningtestprep-mobilehub-1056529852-UserProfile";

    private static final File SERVERS = new File("stubs/servers");
    private static final File BACKEND_DATA = new File("stubs/backend");

    private static S3MockApplication s3;
    private static Process dynalite;
    private static BackendServer backend;
    private static boolean hooked;
    private static boolean httpsRedirected;

    private StandIns() {
    }

    public static synchronized void start() {
        // Set before the class loader check. Inside a Robolectric sandbox, Global is the sandbox's
        // own copy, and only this line reaches it. The system loader's copy never sees the app's
        // Global.
        Global.app_url = BACKEND_URL;
        Global.couse_url = BACKEND_URL;
        if (inSystemLoader("start")) {
            return;
        }
        // Non-null s3 means the servers are up already. Later calls, from any sandbox, share them.
        if (s3 != null) {
            return;
        }
        // Only one shutdown hook, however many times start and stop alternate.
        if (!hooked) {
            Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
            hooked = true;
        }
        try {
            startS3();
            startDynalite();
            backend = BackendServer.start(HOST, BACKEND_PORT, BACKEND_DATA);
            put("YOUR_S3_BUCKET_NAME", "courses/medbasics/medbasics.zip", zip(new File("stubs/course/medbasics"), null));
            put("YOUR_S3_BUCKET_NAME", "courses/medbasics/medbasics_free.zip",
                    zip(new File("stubs/course/medbasics"), new File("stubs/course/medbasics_free")));
            put("your-s3-bucket-name", "Banner/banner1.png",
                    Files.readAllBytes(new File(BACKEND_DATA, "files/banner1.png").toPath()));
        } catch (Exception | Error e) {
            // Stops whatever did start, so its port is free again. Without this, the next start
            // would fail in checkFree.
            stop();
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    public static synchronized void stop() {
        if (inSystemLoader("stop")) {
            return;
        }
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (dynalite != null) {
            // destroy asks the node process to end and waitFor lets it release the port. If the
            // wait is interrupted, the process is killed outright.
            dynalite.destroy();
            try {
                dynalite.waitFor();
            } catch (InterruptedException e) {
                dynalite.destroyForcibly();
            }
            dynalite = null;
        }
        if (s3 != null) {
            s3.stop();
            s3 = null;
        }
    }

    /** Runs the named method on the system class loader's copy of this class, unless this is it. */
    private static boolean inSystemLoader(String method) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        // This is the system loader's copy, so the caller does the work itself.
        if (StandIns.class.getClassLoader() == system) {
            return false;
        }
        try {
            // In the system copy this same check returns false, so the call does not recurse. The
            // method must be public, static and take no arguments.
            Class.forName(StandIns.class.getName(), true, system).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException
                    ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static void startS3() throws IOException {
        // Fails with a clear message before Spring tries the port, instead of a bind error deep in
        // its startup.
        checkFree(S3_PORT);
        Map<String, Object> props = new HashMap<>();
        props.put(S3MockApplication.PROP_HTTP_PORT, S3_PORT);
        props.put(S3MockApplication.PROP_HTTPS_PORT, 0); // unused: any free port
        props.put("server.address", HOST);
        // s3mock takes its initial buckets as one comma-separated string.
        props.put(S3MockApplication.PROP_INITIAL_BUCKETS, String.join(",", BUCKETS));
        props.put(S3MockApplication.PROP_SILENT, true);
        props.put("logging.level.org.apache.tomcat.util.net", "ERROR"); // TLS protocol notes of the unused https port
        // Adds LoopbackHttp to Spring's sources so its customizer is applied to s3mock's Tomcat.
        props.put("spring.main.sources", LoopbackHttp.class.getName());
        // Spring finds its classes through the context class loader, which Robolectric sets to
        // its sandbox: keep Spring in this class's loader.
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(StandIns.class.getClassLoader());
        try {
            s3 = S3MockApplication.start(props);
        } finally {
            thread.setContextClassLoader(previous);
        }
        // The user factory stays registered after stop(), so a later start must not add a second
        // one.
        if (!httpsRedirected) {
            // s3mock's Tomcat holds the JVM's one URL handler factory and asks its user factories first
            TomcatURLStreamHandlerFactory.getInstance().addUserFactory(
                    protocol -> "https".equals(protocol) ? new S3Https() : null);
            httpsRedirected = true;
        }
    }

    /** Binds s3mock's plain-http connector, which ignores server.address, to HOST too. */
    public static class LoopbackHttp implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {
        @Override
        public void customize(TomcatServletWebServerFactory factory) {
            for (Connector connector : factory.getAdditionalTomcatConnectors()) {
                connector.setProperty("address", HOST);
            }
        }
    }

    /**
     * The S3 clients that the app makes without setRegion keep the SDK's built-in endpoint
     * https://s3.amazonaws.com (and ask https://s3-us-west-1.amazonaws.com for a bucket's region),
     * which regions.xml does not reach: https URLs of S3 hosts, path-style or <bucket>.<S3 host>,
     * go to s3mock as plain http, path-style. Any other https host fails as an unknown host.
     */
    private static final class S3Https extends URLStreamHandler {
        /**
         * Group 1 is the bucket of a virtual-hosted URL. "b.s3.amazonaws.com" gives "b",
         * "b.s3-us-west-1.amazonaws.com" gives "b", and "s3.amazonaws.com" gives none.
         */
        private static final Pattern S3_HOST = Pattern.compile("(?:(.+)\\.)?s3(?:[.-][a-z0-9-]+)?\\.amazonaws\\.com");

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            Matcher host = S3_HOST.matcher(url.getHost());
            if (!host.matches()) {
                throw new UnknownHostException(url.getHost() + ": only S3 has a stand-in over https");
            }
            String path = url.getPath();
            if (host.group(1) != null) {
                path = "/" + host.group(1) + ("/".equals(path) ? "" : path);
            }
            String file = url.getQuery() == null ? path : path + "?" + url.getQuery();
            // The URL's own port and scheme are dropped; everything goes to s3mock's plain-http
            // port.
            return new URL("http", HOST, S3_PORT, file).openConnection();
        }
    }

    private static void startDynalite() throws IOException, InterruptedException {
        // Checked first, so a missing `npm ci` reads as such rather than as a node error or a
        // start timeout.
        if (!new File(SERVERS, "node_modules/dynalite/cli.js").isFile()) {
            throw new IllegalStateException("dynalite is not installed: run `npm ci` in " + SERVERS);
        }
        checkFree(DYNAMODB_PORT);
        // The relative script path resolves against SERVERS. Output is discarded so the child
        // never blocks on a pipe that nobody reads.
        dynalite = new ProcessBuilder("node", "node_modules/dynalite/cli.js", "--host", HOST,
                "--port", String.valueOf(DYNAMODB_PORT), "--createTableMs", "0")
                .directory(SERVERS)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        // One 30 s deadline covers both the wait for the port and the wait for the table to turn
        // ACTIVE.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!answers(DYNAMODB_PORT)) {
            // A node process that has died fails at once instead of after 30 s.
            if (!dynalite.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("dynalite did not start on port " + DYNAMODB_PORT);
            }
            Thread.sleep(100);
        }
        dynamo("CreateTable", "{\"TableName\":\"" + USER_TABLE + "\","
                + "\"AttributeDefinitions\":[{\"AttributeName\":\"userId\",\"AttributeType\":\"S\"}],"
                + "\"KeySchema\":[{\"AttributeName\":\"userId\",\"KeyType\":\"HASH\"}],"
                + "\"ProvisionedThroughput\":{\"ReadCapacityUnits\":5,\"WriteCapacityUnits\":5}}");
        // createTableMs 0 makes creation near-instant, but CreateTable still answers before the
        // table is ACTIVE, so it is polled.
        while (!dynamo("DescribeTable", "{\"TableName\":\"" + USER_TABLE + "\"}").contains("\"ACTIVE\"")) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException(USER_TABLE + " did not become ACTIVE");
            }
            Thread.sleep(50);
        }
    }

    /** One DynamoDB JSON call to dynalite, which checks that a signature is there, not its value. */
    private static String dynamo(String action, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + DYNAMODB_PORT + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
        c.setRequestProperty("X-Amz-Target", "DynamoDB_20120810." + action);
        // The fixed date and Signature=0 pass because dynalite only needs the headers to be
        // present.
        c.setRequestProperty("X-Amz-Date", "20200101T000000Z");
        c.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=standin/20200101/us-east-1/dynamodb/"
                + "aws4_request, SignedHeaders=host;x-amz-date;x-amz-target, Signature=0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code != 200) {
                throw new IOException("dynalite " + action + ": " + code + " " + answer);
            }
            return answer;
        }
    }

    /** The folder zipped, each file that the changes folder also holds taken from there. */
    private static byte[] zip(File dir, File changes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir.toPath())) {
            // Entries go in sorted path order, so both zips list their files in the same order.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                String name = dir.toPath().relativize(file).toString();
                // A file only in the changes folder is never added; only files present in dir are
                // replaced. stubs/course/medbasics_free/Modules.json replaces Modules.json.
                File changed = changes == null ? null : new File(changes, name);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(changed != null && changed.isFile() ? changed.toPath() : file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void put(String bucket, String key, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + S3_PORT + "/" + bucket + "/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Any other status, including other 2xx codes, is a failure.
        if (c.getResponseCode() != 200) {
            throw new IOException("s3mock PUT " + bucket + "/" + key + ": " + c.getResponseCode());
        }
    }

    private static void checkFree(int port) {
        if (answers(port)) {
            throw new IllegalStateException("port " + port + " is already taken (a stand-in left running?)");
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            // Anything that accepts a connection within 500 ms counts as taken. A refused
            // connection or a timeout counts as free.
            socket.connect(new InetSocketAddress(HOST, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
