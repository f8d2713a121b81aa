/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the byte framing the app uses.
 */
package com.zenvotec.stubserver;

import com.zenvotec.crm.common.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * The envelope every request and answer travels in (17-byte header, then the ciphered body), and
 * the binary inner frames of the login, photo, log and district exchanges.
 * <pre>
 * envelope: seq(2) "1.34"(5) keyId(2) zip(1) checksum(1) method(2) plainSize(4) | cipher(body)
 * login frame:  len(4) authId(4) type(25) | fields        (Up_LoginCheck, Up_ManualLogin)
 * web frame:    len(4) version(50) userId(4) authId(4) type(25) | fields
 * login answer: len(4) checkId(4) type(25) | fields
 * web answer:   len(4) userId(4) checkId(4) type(25) | fields
 * </pre>
 */
final class Frames {

    static final int HEAD = 17;
    static final Charset GBK = Charset.forName("GBK");
    /** JSON answers longer than this go zipped (the app's HttpTask and HttpRequest unzip them). */
    static final int ZIP_OVER = 2048;

    private Frames() {
    }

    /** A decoded envelope. */
    static final class Envelope {
        short seq;
        int keyId;
        int zip;
        byte checksum;
        /** Plain body; for senders that give no size, block padding (zeros) is still on it. */
        byte[] plain;
    }

    static Envelope open(byte[] raw) throws IOException {
        if (raw == null || raw.length < HEAD) {
            throw new IOException("frame shorter than its header");
        }
        Envelope e = new Envelope();
        e.seq = (short) u16(raw, 0);
        e.keyId = (short) u16(raw, 7);
        e.zip = raw[9];
        e.checksum = raw[10];
        byte[] body = Arrays.copyOfRange(raw, HEAD, raw.length);
        byte[] out = new byte[body.length];
        int n = Security.decrypt(body, out, e.keyId);
        byte[] plain = Arrays.copyOf(out, n);
        if (e.zip == 1) {
            plain = Security.unZip(plain);
        }
        int size = s32(raw, 13);
        if (size > 0 && size < plain.length) {
            plain = Arrays.copyOf(plain, size);
        }
        if (checksum(plain) != e.checksum) {
            throw new IOException("checksum mismatch");
        }
        e.plain = plain;
        return e;
    }

    /** Builds the answer envelope for the request's sequence number. */
    static byte[] seal(short seq, byte[] plain, boolean mayZip) throws IOException {
        byte[] payload = plain;
        int zip = 0;
        if (mayZip && plain.length > ZIP_OVER) {
            payload = deflate(plain);
            zip = 1;
        }
        byte[] enc = new byte[(payload.length + 7) / 8 * 8];
        int key = Security.encrypt(payload, enc);
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEAD + enc.length);
        out.write(seq >> 8);
        out.write(seq);
        out.write(fixed("1.34", 5));
        out.write(key >> 8);
        out.write(key);
        out.write(zip);
        out.write(checksum(plain));
        out.write(0);
        out.write(0);
        out.write(int32(plain.length));
        out.write(enc);
        return out.toByteArray();
    }

    /** The app's GpsUtils.getChkSum: unsigned byte sum with end-around carry. */
    static byte checksum(byte[] data) {
        int result = 0;
        for (byte b : data) {
            result += b & 0xff;
            if ((result & 0xff00) != 0) {
                result = ((result >> 8) & 0xff) + (result & 0xff);
            }
        }
        return (byte) result;
    }

    static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    /** An inner binary frame, as the app's tasks build it. */
    static final class Inner {
        boolean login;
        String type;
        int userId;
        int authId;
        /** The fields after the type. */
        byte[] body;
    }

    static Inner inner(byte[] plain) throws IOException {
        if (plain.length < 33) {
            throw new IOException("binary frame too short");
        }
        int len = s32(plain, 0);
        if (len > 0 && len <= plain.length) {
            plain = Arrays.copyOf(plain, len);
        }
        Inner in = new Inner();
        String loginType = str(plain, 8, 25, GBK);
        if (loginType.equals("Up_LoginCheck") || loginType.equals("Up_ManualLogin")) {
            in.login = true;
            in.type = loginType;
            in.authId = s32(plain, 4);
            in.body = Arrays.copyOfRange(plain, 33, plain.length);
        } else {
            if (plain.length < 87) {
                throw new IOException("binary frame too short");
            }
            in.userId = s32(plain, 54);
            in.authId = s32(plain, 58);
            in.type = str(plain, 62, 25, GBK);
            in.body = Arrays.copyOfRange(plain, 87, plain.length);
        }
        return in;
    }

    static byte[] loginAnswer(int checkId, String type, byte[] fields) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[4]);
        out.write(int32(checkId));
        out.write(fixed(type, 25));
        out.write(fields);
        return withLength(out.toByteArray());
    }

    static byte[] webAnswer(int userId, int checkId, String type, byte[] fields) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[4]);
        out.write(int32(userId));
        out.write(int32(checkId));
        out.write(fixed(type, 25));
        out.write(fields);
        return withLength(out.toByteArray());
    }

    private static byte[] withLength(byte[] frame) {
        System.arraycopy(int32(frame.length), 0, frame, 0, 4);
        return frame;
    }

    // ---- byte helpers (big-endian, as the app writes) ----

    static int u16(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    static int s32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8)
                | (b[off + 3] & 0xff);
    }

    static byte[] int32(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }

    static byte[] int16(int v) {
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    /** A zero-padded fixed-width field; longer text is cut. */
    static byte[] fixed(String s, int width) {
        return fixed(s.getBytes(GBK), width);
    }

    static byte[] fixed(byte[] b, int width) {
        byte[] out = new byte[width];
        System.arraycopy(b, 0, out, 0, Math.min(b.length, width));
        return out;
    }

    /** A zero-padded text field, zeros dropped. */
    static String str(byte[] b, int off, int width, Charset cs) {
        int end = off;
        int max = Math.min(b.length, off + width);
        while (end < max && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, cs).trim();
    }

    /** The JSON text of a plain body, block padding dropped. */
    static String text(byte[] plain) {
        int n = plain.length;
        while (n > 0 && plain[n - 1] == 0) {
            n--;
        }
        return new String(plain, 0, n, GBK);
    }
}
