package com.zenvotec.crm.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol security shared by the phone and the back end.
 * <p>
 * Cipher: DES in 8-byte blocks (ECB, no padding) with a fixed key table; the key id travels in the
 * frame header. The caller sizes the output to the plain length rounded up to a multiple of 8, and
 * the tail of the last block is zero-filled. A key id of -1 (or any id without a key) means the
 * data is not ciphered.
 * <p>
 * Authorize ids: the server hands them out (login check and web login) and the phone sends them in
 * every frame; the server answers with the id it was sent, which the phone compares with
 * getCheckId.
 * <p>
 * Zip: zlib (java.util.zip) data, as the server sends it when the zip flag of the header is 1.
 */
public class Security {

	private static final byte[][] KEYS = {
		{ (byte) 0x5A, (byte) 0x31, (byte) 0x7C, (byte) 0x0E, (byte) 0x92, (byte) 0x4B, (byte) 0xD6, (byte) 0x28 },
		{ (byte) 0x13, (byte) 0xA7, (byte) 0x6F, (byte) 0xC2, (byte) 0x39, (byte) 0x84, (byte) 0x5D, (byte) 0xE0 },
		{ (byte) 0xB4, (byte) 0x0C, (byte) 0x48, (byte) 0x97, (byte) 0x2E, (byte) 0x71, (byte) 0xF3, (byte) 0x65 },
		{ (byte) 0x2A, (byte) 0xD9, (byte) 0x86, (byte) 0x1B, (byte) 0x74, (byte) 0xC5, (byte) 0x03, (byte) 0x5F },
		{ (byte) 0xE7, (byte) 0x42, (byte) 0x19, (byte) 0xB8, (byte) 0x6D, (byte) 0x30, (byte) 0x9A, (byte) 0x0F },
		{ (byte) 0x7E, (byte) 0x25, (byte) 0xC1, (byte) 0x58, (byte) 0x0A, (byte) 0xEB, (byte) 0x34, (byte) 0x96 },
		{ (byte) 0x41, (byte) 0x9F, (byte) 0x2C, (byte) 0x77, (byte) 0xD0, (byte) 0x16, (byte) 0x8B, (byte) 0x63 },
		{ (byte) 0xC8, (byte) 0x57, (byte) 0xA1, (byte) 0x3D, (byte) 0x06, (byte) 0xFA, (byte) 0x62, (byte) 0x1C },
	};

	private static final String ALGORITHM = "DES/ECB/NoPadding";

	private static int mNextKey = 0;

	// 授权码, 按授权类型保存
	private static final HashMap<Integer, Integer> mAuthorIds = new HashMap<Integer, Integer>();

	private static final Random mRandom = new Random();

	/**
	 * Ciphers in into out, whose length is in.length rounded up to a multiple of 8. Returns the key
	 * id used, to be written into the frame header.
	 */
	public static int encrypt(byte[] in, byte[] out) {
		int keyId;
		synchronized (Security.class) {
			keyId = mNextKey;
			mNextKey = (mNextKey + 1) % KEYS.length;
		}
		byte[] plain = new byte[out.length];
		System.arraycopy(in, 0, plain, 0, Math.min(in.length, out.length));
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEYS[keyId], "DES"));
			cipher.doFinal(plain, 0, plain.length, out, 0);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return keyId;
	}

	/**
	 * Deciphers in into out with the key of keyId and returns the plain length (the whole blocks
	 * written, zero-filled tail included). Without a key for keyId the data is copied as it is.
	 */
	public static int decrypt(byte[] in, byte[] out, int keyId) {
		if (keyId < 0 || keyId >= KEYS.length) {
			int len = Math.min(in.length, out.length);
			System.arraycopy(in, 0, out, 0, len);
			return len;
		}
		int len = Math.min(in.length, out.length) / 8 * 8;
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEYS[keyId], "DES"));
			cipher.doFinal(in, 0, len, out, 0);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return len;
	}

	/**
	 * Inflates zlib data; bytes after the end of the zlib stream (block padding) are ignored.
	 */
	public static byte[] unZip(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("truncated zip data");
				}
				baos.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		return baos.toByteArray();
	}

	/**
	 * Stores the authorize id the server gave for the type (AuthorizeType).
	 */
	public static void Gps_Crm_SetAuthorId(int id, int type) {
		synchronized (mAuthorIds) {
			mAuthorIds.put(type, id);
		}
	}

	/**
	 * The authorize id sent in frames of the type; 0 before the server gave one.
	 */
	public static int getAuthorizeId(int type) {
		synchronized (mAuthorIds) {
			Integer id = mAuthorIds.get(type);
			return id == null ? 0 : id;
		}
	}

	/**
	 * The id the server's answer must carry: the authorize id that was sent.
	 */
	public static int getCheckId(int type) {
		return getAuthorizeId(type);
	}

	/**
	 * The random gene the phone sends with its web login.
	 */
	public static int Gps_Crm_GenCheckRand() {
		synchronized (mRandom) {
			return mRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
		}
	}
}
