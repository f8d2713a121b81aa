package com.zenvotec.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The connection to a Bluetooth printer over the serial port profile. It reports its state to the
 * settings screen's handler as MESSAGE_STATE_CHANGE (arg1: 0 none, 1 ready, 2 connecting,
 * 3 connected), the connected device's name as MESSAGE_DEVICE_NAME and failures as MESSAGE_TOAST.
 */
public class BluetoothPrintService {
	private static final String TAG = "BluetoothPrintService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private Handler mHandler;
	private int mState;
	private ConnectThread mConnectThread;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;

	public BluetoothPrintService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		mHandler = handler;
	}

	public synchronized void setHandler(Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any connection and waits for the user to pick a printer. */
	public synchronized void start() {
		cancelConnect();
		closeSocket();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		cancelConnect();
		closeSocket();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		mConnectThread = null;
		mSocket = socket;
		mOutStream = socket.getOutputStream();
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_DEVICE_NAME);
			Bundle bundle = new Bundle();
			bundle.putString(BluetoothSettingActivity.DEVICE_NAME, device.getName());
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		setState(STATE_CONNECTED);
	}

	/** Sends the bytes to the connected printer; without a connection nothing is sent. */
	public void write(byte[] out) {
		OutputStream os;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			os = mOutStream;
		}
		try {
			os.write(out);
			os.flush();
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
			connectionFailed("设备连接已断开");
		}
	}

	private void connectionFailed(String text) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_TOAST);
			Bundle bundle = new Bundle();
			bundle.putString(BluetoothSettingActivity.TOAST, text);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		start();
	}

	private void cancelConnect() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
			mSocket = null;
			mOutStream = null;
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mConnectSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			mAdapter.cancelDiscovery();
			try {
				mConnectSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mConnectSocket.connect();
				connected(mConnectSocket, mDevice);
			} catch (IOException e) {
				Log.e(TAG, "connect failed", e);
				if (mConnectSocket != null) {
					try {
						mConnectSocket.close();
					} catch (IOException e2) {
						Log.e(TAG, "close failed", e2);
					}
				}
				synchronized (BluetoothPrintService.this) {
					if (mConnectThread != this) {
						return;
					}
					mConnectThread = null;
					connectionFailed("无法连接设备");
				}
			}
		}

		void cancel() {
			if (mConnectSocket != null) {
				try {
					mConnectSocket.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed", e);
				}
			}
		}
	}
}
