package com.zenvotec.framework.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers on plain paths.
 */
public class FileManager {
	private static final String TAG = "FileManager";

	public static boolean createDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			return true;
		}
		return dir.mkdirs();
	}

	public static boolean fileIsExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes the directory with everything in it.
	 */
	public static boolean deleteDir(String path) {
		return deleteRecursive(new File(path));
	}

	private static boolean deleteRecursive(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteRecursive(f);
				}
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Copies src over dest. Returns false when src does not exist.
	 */
	public static boolean copyFile(String src, String dest) throws IOException {
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			return false;
		}
		File destFile = new File(dest);
		if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(destFile);
		} catch (IOException e) {
			fis.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally {
			fis.close();
			fos.close();
		}
		return true;
	}

	/**
	 * Sets the access mode, e.g. "777", of a path (as chmod does).
	 */
	public static void changeMod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Reads the file from offset to its end.
	 */
	public static byte[] readFileByte(String path, int offset) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		try {
			int len = (int) (raf.length() - offset);
			if (len < 0) {
				len = 0;
			}
			byte[] data = new byte[len];
			raf.seek(offset);
			raf.readFully(data);
			return data;
		} finally {
			raf.close();
		}
	}

	/**
	 * The files of a directory, oldest first (by last modified time).
	 */
	public static List<File> getFileListSort(String path) throws IOException {
		File dir = new File(path);
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isFile()) {
				list.add(f);
			}
		}
		File[] sorted = list.toArray(new File[list.size()]);
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		return new ArrayList<File>(Arrays.asList(sorted));
	}
}
