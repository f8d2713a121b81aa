package com.zenvotec.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the files of a directory (sub-directories included) into one zip file.
 */
public class Zip {

	public static void zip(String srcPath, String destFile) throws IOException {
		File src = new File(srcPath);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destFile));
		try {
			if (src.isDirectory()) {
				addDir(zos, src, "");
			} else {
				addFile(zos, src, src.getName());
			}
		} finally {
			zos.close();
		}
	}

	private static void addDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addDir(zos, f, prefix + f.getName() + "/");
			} else {
				addFile(zos, f, prefix + f.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream zos, File file, String name) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				zos.write(buffer, 0, len);
			}
		} finally {
			fis.close();
		}
		zos.closeEntry();
	}
}
