package com.zenvotec.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds the phone's Bluetooth adapter (null when the phone has none) and the one printer
 * connection, and prints text and dot images through it.
 */
public class BluetoothManager {
	public static BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static BluetoothPrintService mPrintService = null;

	/** Called once Bluetooth is on: creates the printer connection or hands it the new screen's handler. */
	public static void bluetoothEnable(Context context, Handler handler) {
		if (mPrintService == null) {
			mPrintService = new BluetoothPrintService(context, handler);
		} else {
			mPrintService.setHandler(handler);
		}
	}

	/** Makes an idle connection ready for a printer to be picked. */
	public static void bluetoothStart() {
		if (mPrintService != null && mPrintService.getState() == BluetoothPrintService.STATE_NONE) {
			mPrintService.start();
		}
	}

	/** Prints the text in the printer's GBK encoding. */
	public static void bluetoothPrintData(Context context, String str) {
		if (!isConnected(context)) {
			return;
		}
		try {
			mPrintService.write(str.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			mPrintService.write(str.getBytes());
		}
	}

	/** Prints an image given as the rows of printer commands PhotoUtil.getBitmapDotData makes. */
	public static void bluetoothPrintImage(Context context, ArrayList<byte[]> imageByte) {
		if (!isConnected(context)) {
			return;
		}
		for (byte[] row : imageByte) {
			mPrintService.write(row);
		}
	}

	private static boolean isConnected(Context context) {
		if (mPrintService == null || mPrintService.getState() != BluetoothPrintService.STATE_CONNECTED) {
			Toast.makeText(context, "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
