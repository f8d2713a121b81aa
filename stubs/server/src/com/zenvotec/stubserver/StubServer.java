/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. A small replacement that
 * speaks the app's protocol on loopback, computing its answers from a seed file
 * (stubs/server/data/seed.json) and from what the app uploaded. See stubs/server/README.md.
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement server. Three URLs: {@link #getLoginUrl()} (binary login frames),
 * {@link #getJsonUrl()} (JSON frames) and {@link #getBinaryUrl()} (binary uploads). The login
 * answer hands the phone the other two.
 *
 * <pre>
 * StubServer s = new StubServer();   // seed.json from the class path, else stubs/server/data/
 * s.start();                          // 127.0.0.1, a free port
 * PrefsSys/Global login URL = s.getLoginUrl();
 * s.getUserName("rep"), s.getPassword("rep")   // roles: rep, manager, supervisor
 * s.getUploads("Up_R_Leave")                    // what the app sent
 * s.stop();
 * </pre>
 */
public class StubServer {

    private final Store store;
    private final JsonApi json;
    private final BinaryApi binary;
    private HttpServer http;
    private ExecutorService pool;
    private final List<String> log = new ArrayList<>();
    private boolean verbose;

    /** Seed from the class path ("seed.json"), else from stubs/server/data/seed.json. */
    public StubServer() throws IOException {
        this(null);
    }

    /** Seed from the given file (null: as {@link #StubServer()}). */
    public StubServer(Path seedFile) throws IOException {
        store = new Store(Store.loadSeed(seedFile), seedFile);
        json = new JsonApi(store);
        binary = new BinaryApi(store, this);
    }

    /** Listens on 127.0.0.1 at a port chosen now; returns this. */
    public synchronized StubServer start() throws IOException {
        return start(0);
    }

    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/login", ex -> serve(ex, true));
        http.createContext("/binary", ex -> serve(ex, true));
        http.createContext("/json", ex -> serve(ex, false));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public synchronized void stop() {
        BinaryApi.FileServer.stop(store);
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /**
     * As the back end's operator would: asks the phone of the user (by role or name) for its logs
     * from the day given, with its database when isDb is 1; the heartbeats carry the request until
     * the log has arrived.
     * Returns the request's id.
     */
    public int askForLogs(String roleOrName, String logTime, int isDb) {
        return store.askForLogs(getUser(roleOrName).getIntValue("UserID"), logTime, isDb);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getLoginUrl() {
        return "http://" + hostPath("/login");
    }

    public String getJsonUrl() {
        return "http://" + hostPath("/json");
    }

    public String getBinaryUrl() {
        return "http://" + hostPath("/binary");
    }

    /** host:port/path, as the login answer carries the URLs (the phone puts "http://" before). */
    String hostPath(String path) {
        return "127.0.0.1:" + getPort() + path;
    }

    /** The user name of a seed user by role: "rep" (sales rep), "manager" (type 2), "supervisor" (type 6). */
    public String getUserName(String role) {
        JSONObject u = store.userByRole(role);
        return u == null ? null : u.getString("UserName");
    }

    /** The current password of a seed user, by role or by user name. */
    public String getPassword(String roleOrName) {
        JSONObject u = store.userByRole(roleOrName);
        if (u == null) {
            u = store.userByName(roleOrName);
        }
        return u == null ? null : u.getString("Password");
    }

    /** A seed user's fields (UserID, UserType, RouteID, Right, …), by role or user name; a copy. */
    public JSONObject getUser(String roleOrName) {
        JSONObject u = store.userByRole(roleOrName);
        if (u == null) {
            u = store.userByName(roleOrName);
        }
        return u == null ? null : u.clone();
    }

    /** The bodies the app uploaded under a type, oldest first (binary uploads: their fields). */
    public List<JSONObject> getUploads(String upType) {
        List<JSONObject> out = new ArrayList<>();
        for (Store.Upload u : store.uploads(upType)) {
            out.add(u.body);
        }
        return out;
    }

    /** Every request type the server answered, in order ("Up_R_Login", …). */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(log);
    }

    /** Prints each request and answer item to stdout. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    private synchronized void logType(String type) {
        log.add(type);
    }

    private void serve(HttpExchange ex, boolean isBinary) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            Frames.Envelope env = Frames.open(raw);
            if (isBinary) {
                Frames.Inner in = Frames.inner(env.plain);
                logType(in.type);
                if (verbose) {
                    System.out.println("<< " + in.type + " user=" + in.userId);
                }
                reply = Frames.seal(env.seq, binary.answer(in), false);
            } else {
                String text = Frames.text(env.plain);
                JSONObject req = JSON.parseObject(text);
                if (req.getJSONArray("D") != null) {
                    for (Object o : req.getJSONArray("D")) {
                        logType(((JSONObject) o).getString("T"));
                    }
                }
                if (verbose) {
                    System.out.println("<< " + text);
                }
                JSONObject res = json.answer(req);
                String out = JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect);
                if (verbose) {
                    System.out.println(">> " + (out.length() > 600 ? out.substring(0, 600) + "…" : out));
                }
                reply = Frames.seal(env.seq, out.getBytes(Frames.GBK), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
            reply = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply);
            }
        }
        ex.close();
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

    /** Runs alone: java … com.zenvotec.stubserver.StubServer [port] [seed.json]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        StubServer s = new StubServer(seed);
        s.setVerbose(true);
        s.start(port);
        System.out.println("stand-in CRM server (not the real back end)");
        System.out.println("login URL:  " + s.getLoginUrl());
        System.out.println("JSON URL:   " + s.getJsonUrl());
        System.out.println("binary URL: " + s.getBinaryUrl());
        for (String role : new String[] { "rep", "manager", "supervisor" }) {
            System.out.println(role + ": " + s.getUserName(role) + " / " + s.getPassword(role));
        }
        Thread.currentThread().join();
    }
}
