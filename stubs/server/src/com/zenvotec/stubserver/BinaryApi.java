/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the binary frames (login URL, binary URL).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.photomanage.PhotoType;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Up_LoginCheck and Up_ManualLogin (login URL); Up_Photo2/3/5 and Up_R_MobileLog chunked uploads
 * (binary URL). Answers carry the authorize id they were sent (the app's check id).
 * <p>
 * Upgrades: the seed's "Up_Upgrade" rows ({Version, File, _imei: phones it is offered to}) name
 * packages in the update/ folder beside the seed file in use (data/update/… for the default seed). A login check from a listed phone is told of the
 * newer version and of the upgrade address: the {@link FileServer}, a second listener on loopback
 * (the app posts plain Up_Upgrade frames to "http://ip:port", without a path), which also serves
 * uploaded photos at /photo/&lt;id&gt; (the URLs Up_QueryPhotoUrls gives).
 */
final class BinaryApi {

    private final Store store;
    private final StubServer server;
    /** Chunks being received, by type and id. */
    private final Map<String, byte[]> partial = new HashMap<>();

    BinaryApi(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    byte[] answer(Frames.Inner in) throws IOException {
        switch (in.type) {
            case "Up_LoginCheck":
                return loginCheck(in);
            case "Up_ManualLogin":
                return manualLogin(in);
            case "Up_Photo2":
            case "Up_Photo3":
            case "Up_Photo5":
                return photo(in);
            case "Up_R_MobileLog":
                return mobileLog(in);
            default:
                store.store(in.type, in.userId, bytesBody(in.body));
                return Frames.webAnswer(in.userId, in.authId,
                        "Dn_" + in.type.substring(in.type.indexOf('_') + 1) + "Ack", new byte[0]);
        }
    }

    /** A phone is registered when the seed lists no "imeis" or lists its IMEI. */
    private boolean registered(String imei) {
        JSONArray imeis = store.seed.getJSONArray("imeis");
        return imeis == null || imeis.contains(imei);
    }

    /**
     * Up_LoginCheck: type(1) version(1) IMEI(20) net(1) signal(1) gps(1) program(50) lon(4)
     * lat(4) … → Dn_LoginCheckAck: ack(1) authId(4) reserved(6) jsonUrl(100) binaryUrl(100)
     * upgrades(1) [upgrade]. Ack 1 hands out a new login authorize id; 0 = phone not registered.
     */
    private byte[] loginCheck(Frames.Inner in) throws IOException {
        String imei = Frames.str(in.body, 2, 20, Frames.GBK);
        JSONObject rec = new JSONObject(true);
        rec.put("IMEI", imei);
        rec.put("Program", Frames.str(in.body, 25, 50, Frames.GBK));
        rec.put("Lon", Frames.s32(in.body, 75));
        rec.put("Lat", Frames.s32(in.body, 79));
        store.store(in.type, 0, rec);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        if (!registered(imei)) {
            f.write(0);
            return Frames.loginAnswer(in.authId, "Dn_LoginCheckAck", f.toByteArray());
        }
        f.write(1);
        f.write(Frames.int32(store.newAuthorizeId()));
        f.write(new byte[6]);
        f.write(Frames.fixed(server.hostPath("/json"), 100));
        f.write(Frames.fixed(server.hostPath("/binary"), 100));
        upgradeOffer(imei, rec.getString("Program"), f);
        return Frames.loginAnswer(in.authId, "Dn_LoginCheckAck", f.toByteArray());
    }

    /**
     * Up_ManualLogin: type(1) version(1) code(20) net(1) signal(1) gps(1) program(50) →
     * Dn_ManualLoginAck: ack(1) jsonUrl(100) binaryUrl(100) upgrades(1) [upgrade].
     */
    private byte[] manualLogin(Frames.Inner in) throws IOException {
        String code = Frames.str(in.body, 2, 20, Frames.GBK);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        if (!registered(code)) {
            f.write(0);
            return Frames.loginAnswer(in.authId, "Dn_ManualLoginAck", f.toByteArray());
        }
        f.write(1);
        f.write(Frames.fixed(server.hostPath("/json"), 100));
        f.write(Frames.fixed(server.hostPath("/binary"), 100));
        upgradeOffer(code, Frames.str(in.body, 25, 50, Frames.GBK), f);
        return Frames.loginAnswer(in.authId, "Dn_ManualLoginAck", f.toByteArray());
    }

    /**
     * Up_Photo2: photoType(2) id(4) total(4) offset(4) [first chunk: time(6) lon(4) lat(4)
     * remark(40)] length(4) data. Up_Photo3/5 carry the id as text(30). The ack echoes id, total,
     * offset and the length taken; the phone then sends from offset + length. A complete photo is
     * stored under its upload type.
     */
    private byte[] photo(Frames.Inner in) throws IOException {
        byte[] b = in.body;
        boolean textId = !in.type.equals("Up_Photo2");
        int photoType = Frames.u16(b, 0);
        int p = 2;
        String id;
        if (textId) {
            id = Frames.str(b, p, 30, Frames.GBK);
            p += 30;
        } else {
            id = String.valueOf(Frames.s32(b, p));
            p += 4;
        }
        int total = Frames.s32(b, p);
        int offset = Frames.s32(b, p + 4);
        p += 8;
        JSONObject first = null;
        if (offset == 0) {
            first = new JSONObject(true);
            byte[] t = Arrays.copyOfRange(b, p, p + 6);
            first.put("Time", String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + t[0], t[1], t[2], t[3],
                    t[4], t[5]));
            first.put("Lon", Frames.s32(b, p + 6));
            first.put("Lat", Frames.s32(b, p + 10));
            first.put("Remark", Frames.str(b, p + 14, 40, Frames.GBK));
            p += 54;
        }
        int len = Frames.s32(b, p);
        p += 4;
        len = Math.max(0, Math.min(len, b.length - p));
        String key = in.type + "/" + id;
        byte[] data;
        synchronized (partial) {
            data = partial.get(key);
            if (data == null || data.length != total) {
                data = new byte[Math.max(total, 0)];
                partial.put(key, data);
            }
            int n = Math.max(0, Math.min(len, data.length - offset));
            System.arraycopy(b, p, data, offset, n);
            len = n;
            if (offset + len >= total) {
                partial.remove(key);
            }
        }
        if (first != null) {
            first.put("PhotoType", photoType);
            first.put("PhotoID", id);
            first.put("TotalLen", total);
            first.put("_data", data);
            store.store(in.type, in.userId, first);
        }
        // Up_Photo3 (these types) and Up_Photo5 (promotion checks) carry the id as text
        boolean readAsText = textId || photoType == PhotoType.KHBF_LF_DTPZ.ordinal()
                || photoType == PhotoType.CARSALE_PHOTO.ordinal();
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        if (readAsText) {
            f.write(Frames.fixed(id, 30));
        } else {
            f.write(Frames.int32(textId ? 0 : Integer.parseInt(id)));
        }
        f.write(Frames.int32(total));
        f.write(Frames.int32(offset));
        f.write(Frames.int32(len));
        String ack = in.type.equals("Up_Photo2") ? "Dn_Photo2Ack" : "Dn_Photo3Ack";
        return Frames.webAnswer(in.userId, in.authId, ack, f.toByteArray());
    }

    /**
     * Up_R_MobileLog: logId(4) total(4) offset(4) length(4) data → Dn_R_MobileLog: state(4, 1 =
     * taken) logId total offset length.
     */
    private byte[] mobileLog(Frames.Inner in) throws IOException {
        byte[] b = in.body;
        int logId = Frames.s32(b, 0);
        int total = Frames.s32(b, 4);
        int offset = Frames.s32(b, 8);
        int len = Math.max(0, Math.min(Frames.s32(b, 12), b.length - 16));
        String key = in.type + "/" + in.userId + "/" + logId;
        int state = 1;
        synchronized (partial) {
            byte[] data = partial.get(key);
            if (data == null || data.length != total) {
                data = new byte[Math.max(total, 0)];
                partial.put(key, data);
            }
            if (offset < 0 || offset + len > data.length) {
                state = 0;
            } else {
                System.arraycopy(b, 16, data, offset, len);
                if (offset + len >= total) {
                    partial.remove(key);
                    JSONObject rec = new JSONObject(true);
                    rec.put("LogID", logId);
                    rec.put("TotalLen", total);
                    rec.put("_data", data);
                    store.store(in.type, in.userId, rec);
                    store.logReceived(in.userId, logId);
                }
            }
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(Frames.int32(state));
        f.write(Frames.int32(logId));
        f.write(Frames.int32(total));
        f.write(Frames.int32(offset));
        f.write(Frames.int32(len));
        return Frames.webAnswer(in.userId, in.authId, "Dn_R_MobileLog", f.toByteArray());
    }

    private static JSONObject bytesBody(byte[] body) {
        JSONObject o = new JSONObject();
        o.put("_data", body);
        return o;
    }

    // ---- upgrades and the file listener ----

    /** The seed's upgrade row offered to this phone, newer than the program it runs, or null. */
    private JSONObject upgradeFor(String imei, String program) {
        for (JSONObject row : store.seedRows("Up_Upgrade")) {
            JSONArray phones = row.getJSONArray("_imei");
            if ((phones == null || phones.contains(imei)) && newer(row.getString("Version"), program)) {
                return row;
            }
        }
        return null;
    }

    /** Version a ("…_V2.2.6.1") is newer than b: their numbers after the last 'V', part by part. */
    static boolean newer(String a, String b) {
        String[] x = a.substring(a.lastIndexOf('V') + 1).split("\\.");
        String[] y = b.substring(b.lastIndexOf('V') + 1).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? ShopTypes.parse(x[i]) : 0, i < y.length ? ShopTypes.parse(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /**
     * upgrades(1) then, when there is one: reserved(1) program(1) version(50) way(1) ip(45)
     * port(2), as both login checks read them.
     */
    private void upgradeOffer(String imei, String program, ByteArrayOutputStream f) throws IOException {
        JSONObject row = upgradeFor(imei, program);
        if (row == null) {
            f.write(0);
            return;
        }
        f.write(1);
        f.write(0);
        f.write(1);
        f.write(Frames.fixed(row.getString("Version"), 50));
        f.write(1);
        f.write(Frames.fixed("127.0.0.1", 45));
        f.write(Frames.int16(FileServer.of(store).port()));
    }

    /**
     * A second listener on loopback, one per server's store, started on first use (daemon
     * threads): plain Up_Upgrade frames at "/" and uploaded photos at /photo/&lt;id&gt;.
     */
    static final class FileServer {
        private static final Map<Store, FileServer> ALL = new java.util.WeakHashMap<>();
        /** Pieces of the package the app gets at a time. */
        static final int UPGRADE_PIECE = 8192;
        private final Store store;
        private final HttpServer http;

        static synchronized FileServer of(Store store) throws IOException {
            FileServer f = ALL.get(store);
            if (f == null) {
                f = new FileServer(store);
                ALL.put(store, f);
            }
            return f;
        }

        private FileServer(Store store) throws IOException {
            this.store = store;
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server-files");
                t.setDaemon(true);
                return t;
            }));
            http.start();
        }

        int port() {
            return http.getAddress().getPort();
        }

        /** Stops the listener of the store's server, if it was started. */
        static synchronized void stop(Store store) {
            FileServer f = ALL.remove(store);
            if (f != null) {
                f.http.stop(0);
            }
        }

        /** Where the server keeps an uploaded photo (Up_Photo2/3/5 by its photo id), or null. */
        String photoUrl(String id) {
            return photo(id) == null ? null : "http://127.0.0.1:" + port() + "/photo/" + id;
        }

        private byte[] photo(String id) {
            byte[] data = null;
            for (String type : new String[] {"Up_Photo2", "Up_Photo3", "Up_Photo5"}) {
                for (Store.Upload u : store.uploads(type)) {
                    if (id.equals(u.body.getString("PhotoID"))) {
                        data = u.body.getBytes("_data");
                    }
                }
            }
            return data;
        }

        private void serve(HttpExchange ex) throws IOException {
            byte[] reply = null;
            try {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/photo/")) {
                    reply = photo(path.substring("/photo/".length()));
                } else {
                    reply = upgrade(ex.getRequestBody().readAllBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reply == null) {
                reply = new byte[0];
            }
            ex.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply);
                }
            }
            ex.close();
        }

        private JSONObject upgradeByVersion(String version) {
            for (JSONObject row : store.seedRows("Up_Upgrade")) {
                if (row.getString("Version").equals(version)) {
                    return row;
                }
            }
            return null;
        }

        /** The package file of an upgrade row, beside the seed file in use (none: class path, else stubs/server/data). */
        byte[] packageBytes(JSONObject row) throws IOException {
            String file = row.getString("File");
            InputStream in = store.seedFile == null ? BinaryApi.class.getClassLoader().getResourceAsStream(file) : null;
            if (in == null) {
                return Files.readAllBytes((store.seedFile != null ? store.seedFile : Paths.get(Store.SEED_FILE)).resolveSibling(file));
            }
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        }

        /**
         * Plain Up_Upgrade (crm.update.UpdateAsyncTask): len(4) type(25) reqType(1) version(50)
         * file(100) offset(4) → Dn_UpgradeAck: len(4) type(25) reqType(1) ack(1), then for 1
         * file(100) total(4) checksum(4, sum of the bytes), for 2 offset(4) length(4) data. Ack 0:
         * no package of that version.
         */
        private byte[] upgrade(byte[] b) throws IOException {
            String type = Frames.str(b, 4, 25, Frames.GBK);
            int reqType = b[29];
            String version = Frames.str(b, 30, 50, Frames.GBK);
            int offset = Frames.s32(b, 180);
            JSONObject rec = new JSONObject(true);
            rec.put("ReqType", reqType);
            rec.put("Version", version);
            rec.put("Offset", offset);
            store.store(type, 0, rec);
            JSONObject row = upgradeByVersion(version);
            byte[] pkg = row == null || !type.equals("Up_Upgrade") ? null : packageBytes(row);
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(new byte[4]);
            f.write(Frames.fixed("Dn_UpgradeAck", 25));
            f.write(reqType);
            f.write(pkg == null ? 0 : 1);
            if (pkg != null && reqType == 1) {
                int sum = 0;
                for (byte x : pkg) {
                    sum += x & 0xff;
                }
                f.write(Frames.fixed(Paths.get(row.getString("File")).getFileName().toString(), 100));
                f.write(Frames.int32(pkg.length));
                f.write(Frames.int32(sum));
            } else if (pkg != null && reqType == 2) {
                int from = Math.max(0, Math.min(offset, pkg.length));
                int n = Math.min(UPGRADE_PIECE, pkg.length - from);
                f.write(Frames.int32(from));
                f.write(Frames.int32(n));
                f.write(pkg, from, n);
            }
            byte[] out = f.toByteArray();
            System.arraycopy(Frames.int32(out.length), 0, out, 0, 4);
            return out;
        }
    }
}
