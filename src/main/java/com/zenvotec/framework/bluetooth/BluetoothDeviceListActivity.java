package com.zenvotec.framework.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after 扫描, the ones found nearby. Picking one returns
 * its address to BluetoothSettingActivity as the "device_address" extra.
 */
public class BluetoothDeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mDevicesAdapter;
	private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout1);
		setResult(Activity.RESULT_CANCELED);
		mBtAdapter = BluetoothManager.mBluetoothAdapter;

		mTitleTextView = (TextView) findViewById(R.id.commontitle_textview);
		mTitleTextView.setText("选择蓝牙打印机");
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
		Button btnScan = (Button) findViewById(R.id.common_btn_right);
		btnScan.setWidth(Global.G.getTwoWidth());
		btnScan.setText("扫描");
		btnScan.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				doDiscovery();
			}
		});
		findViewById(R.id.smile).setVisibility(View.GONE);

		mDevicesAdapter = new ArrayAdapter<String>(this, R.layout.simple_listview);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mDevicesAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBtAdapter.cancelDiscovery();
				// Each row is "name\naddress"; the address is the last 17 characters.
				String info = mDevicesAdapter.getItem(position);
				String address = info.substring(info.length() - 17);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices != null) {
			for (BluetoothDevice device : pairedDevices) {
				mDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		mTitleTextView.setText("正在扫描...");
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String item = device.getName() + "\n" + device.getAddress();
				if (device.getBondState() != BluetoothDevice.BOND_BONDED
						&& mDevicesAdapter.getPosition(item) < 0) {
					mDevicesAdapter.add(item);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mTitleTextView.setText("选择蓝牙打印机");
			}
		}
	};
}
