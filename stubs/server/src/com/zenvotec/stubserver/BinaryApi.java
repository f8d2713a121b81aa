/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the binary frames (login URL, binary URL).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.photomanage.PhotoType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Up_LoginCheck and Up_ManualLogin (login URL); Up_Photo2/3/5 and Up_R_MobileLog chunked uploads
 * (binary URL). Answers carry the authorize id they were sent (the app's check id).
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
     * upgrades(1). Ack 1 hands out a new login authorize id; 0 = phone not registered.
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
        f.write(0);
        return Frames.loginAnswer(in.authId, "Dn_LoginCheckAck", f.toByteArray());
    }

    /**
     * Up_ManualLogin: type(1) version(1) code(20) net(1) signal(1) gps(1) program(50) →
     * Dn_ManualLoginAck: ack(1) jsonUrl(100) binaryUrl(100) upgrades(1).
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
        f.write(0);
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
        boolean readAsText = photoType == PhotoType.KHBF_LF_DTPZ.ordinal()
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
}
