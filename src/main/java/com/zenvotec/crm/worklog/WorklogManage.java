package com.zenvotec.crm.worklog;

import android.util.Log;

import com.zenvotec.crm.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's worklog: one text file a day in Constant.FILE_LOG_DIR, named "yyyy-MM-dd.txt", one
 * line per entry ("time type id level message"). WorklogService uploads a day's file in packs.
 */
public class WorklogManage {
	private static final String TAG = "WorklogManage";
	private static final String POSTFIX = ".txt";
	// Characters of the log sent in one upload pack.
	private static final int PACK_SIZE = 4096;
	// Log files older than this many days are deleted by init.
	private static final int KEEP_DAYS = 7;

	/**
	 * Makes sure the log folder exists and deletes the files older than KEEP_DAYS days.
	 */
	public static synchronized void init() {
		File dir = new File(Constant.FILE_LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -KEEP_DAYS);
		String limit = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (name.length() >= 10 && name.substring(0, 10).compareTo(limit) < 0) {
				f.delete();
			}
		}
	}

	/**
	 * Appends one entry to today's log.
	 *
	 * @param type  the kind of event (0 general, 3..7 visit, upload and reply events)
	 * @param id    the object it concerns (shop id, count, code ...)
	 * @param msg   the text
	 * @param level 0 detail, 1 information, 2 error
	 */
	public static synchronized void saveWorklog(int type, long id, String msg, int level) {
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
		String line = time + " " + type + " " + id + " " + level + " " + msg + "\n";
		Log.i(TAG, line.trim());
		Writer writer = null;
		try {
			File dir = new File(Constant.FILE_LOG_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, date + POSTFIX), true), "UTF-8");
			writer.write(line);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * Pack number pack (from 1) of the log of date ("yyyy-MM-dd"); null when that day has no log
	 * or the pack does not exist.
	 */
	public static synchronized WorklogForm getWorklog(String date, int pack) {
		File file = new File(Constant.FILE_LOG_DIR, date + POSTFIX);
		if (!file.exists()) {
			return null;
		}
		String text;
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			byte[] data = new byte[(int) raf.length()];
			raf.readFully(data);
			raf.close();
			text = new String(data, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return null;
		}
		int total = (text.length() + PACK_SIZE - 1) / PACK_SIZE;
		if (total == 0) {
			total = 1;
		}
		if (pack < 1 || pack > total) {
			return null;
		}
		int start = (pack - 1) * PACK_SIZE;
		int end = Math.min(start + PACK_SIZE, text.length());
		WorklogForm form = new WorklogForm();
		form.setLogDate(date);
		form.setTotalPack(total);
		form.setCurPack(pack);
		form.setLog(text.substring(start, end));
		return form;
	}
}
