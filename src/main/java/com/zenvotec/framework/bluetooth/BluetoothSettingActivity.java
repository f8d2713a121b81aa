/*
 * Shows a three-item Bluetooth settings list used to print the text and image path passed in the
 * launching intent's extras, working through the static adapter and print service held by
 * BluetoothManager. onStart either asks the user to turn Bluetooth on or passes mHandler to
 * BluetoothManager.bluetoothEnable, and onResume calls bluetoothStart. A device picked in
 * BluetoothDeviceListActivity comes back through onActivityResult and starts a connection. After
 * that, the print service's messages to mHandler update the title button's status text and the
 * stored device name. That name is static, so every instance shares it, and it is also kept in the
 * saved instance state.
 */
package com.zenvotec.framework.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class BluetoothSettingActivity extends Activity {
    // Debugging
    private static final String TAG = "BluetoothSettingActivity";
    private static final boolean D = true;

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    // Message types handled by mHandler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names read from the message data
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Name of the connected device
    public static String mConnectedDeviceName = null;
    /**
     * Text to print and the path of an image to print, both read from intent extras in onCreate;
     * either may be null.
     */
    private String mStr;
    private String imagePath;
    private Button mTitle;
	private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// List positions 0, 1 and 2 map to these labels: make discoverable, connect a Bluetooth
    	// printer, print.
    	String[] data = { "可被查找", "连接蓝牙打印机","打印"};
    	
        super.onCreate(savedInstanceState);
		if (D) Log.e(TAG, "+++ ON CREATE +++");
		
		setContentView(R.layout.bluetoothsetting_activity);
		mStr = getIntent().getStringExtra("String");
		imagePath = getIntent().getStringExtra("ImagePath");
		
		initTitleBar();
		
		mListView = (ListView)findViewById(R.id.bluetoothsetting);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.simple_listview, data); 
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position)
				{
				case 0:
					if(BluetoothManager.mBluetoothAdapter != null)
						ensureDiscoverable();
					break;
				case 1:
					if(BluetoothManager.mBluetoothAdapter != null)
					{
						Intent serverIntent = new Intent(BluetoothSettingActivity.this, BluetoothDeviceListActivity.class);
						startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
					}
					break;
				case 2:
					// Text is printed whenever it is non-empty. The image is printed only once
					// MESSAGE_DEVICE_NAME has stored a device name, and the trailing blank lines
					// are sent in that branch even when PhotoUtil returns no dot data.
					if(BluetoothManager.mBluetoothAdapter!=null && mStr!=null && mStr.length()>0)
						BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, mStr);
					if(BluetoothManager.mBluetoothAdapter!=null && mConnectedDeviceName!=null && imagePath!=null && imagePath.length()>0)	{
						ArrayList<byte[]> imageByte = PhotoUtil.getBitmapDotData(imagePath);
						if(imageByte != null) {
							BluetoothManager.bluetoothPrintImage(BluetoothSettingActivity.this, imageByte);
						}
						BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, "\n\n\n  ");
					}
					break;
				}
			}});
		// Calling finish inside onCreate makes Android skip onStart, so onStart can use the
		// adapter without its own null check.
		if(BluetoothManager.mBluetoothAdapter == null)
		{
			Toast.makeText(this, "无可用的蓝牙设备", Toast.LENGTH_LONG).show();
			finish();
		}
    }

    @Override
    public void onStart() {
        super.onStart();
        if(D) Log.e(TAG, "++ ON START ++");
        
        // When Bluetooth is off, the user is asked to turn it on and bluetoothEnable waits for the
        // REQUEST_ENABLE_BT result; otherwise the handler is registered at once.
        if (!BluetoothManager.mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            BluetoothManager.bluetoothEnable(this,mHandler);
        }
    }
    
	/**
	 * The right title button is reused as a connection status label: it starts hidden, and
	 * mHandler makes it visible on the first state change.
	 */
	private void initTitleBar() {
			mTitle = (Button) findViewById(R.id.common_btn_right);
			mTitle.setVisibility(View.INVISIBLE);
			mTitle.setWidth(Global.G.getTwoWidth());
			mTitle.setOnClickListener(new ZenvotecOnClickListener() {
				public void onNewClick(View v) {
					finish();
				}
			});
			// setOnClickListener makes a view clickable, so this call has to come after it for the
			// button to stay unclickable.
			mTitle.setClickable(false);
			
			TextView mTitleTextView = (TextView) findViewById(R.id.commontitle_textview);
			mTitleTextView.setText("蓝牙设置");
			
			Button btnBack = (Button) findViewById(R.id.common_btn_left);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setWidth(Global.G.getTwoWidth());
			btnBack.setOnClickListener(new ZenvotecOnClickListener() {
				public void onNewClick(View v) {
					finish();
				}
			});
		}

    @Override
    public void onResume() {
        super.onResume();
        if(D) Log.e(TAG, "+ ON RESUME +");

        BluetoothManager.bluetoothStart();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if(D) Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        if(D) Log.e(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(D) Log.e(TAG, "--- ON DESTROY ---");
    }

    private void ensureDiscoverable() {
        if(D) Log.d(TAG, "ensure discoverable");
        // Asks for discoverability only when the adapter is not already connectable and
        // discoverable; the request asks for 300 seconds.
        if (BluetoothManager.mBluetoothAdapter.getScanMode() !=
            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    // The Handler that gets state and device updates from the print service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_READ and MESSAGE_WRITE have no case here, so such messages are ignored.
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                // arg1 carries the connection state; STATE_LISTEN is shown as not connected too.
                switch (msg.arg1) {
                // Appends whatever name MESSAGE_DEVICE_NAME last stored in the static field.
                case BluetoothPrintService.STATE_CONNECTED:
                	mTitle.setVisibility(View.VISIBLE);
                	mTitle.setTextSize(13.0f);
                	mTitle.setText(R.string.title_connected_to);
                	mTitle.append(mConnectedDeviceName);
                    break;
                case BluetoothPrintService.STATE_CONNECTING:
                	mTitle.setVisibility(View.VISIBLE);
                	mTitle.setText(R.string.title_connecting);
                    break;
                case BluetoothPrintService.STATE_LISTEN:
                case BluetoothPrintService.STATE_NONE:
                	mTitle.setVisibility(View.VISIBLE);
                	mTitle.setText(R.string.title_not_connected);
                    break;
                }
                break;
            case MESSAGE_DEVICE_NAME:
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), "连接到" + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(D) Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
            if (resultCode == Activity.RESULT_OK) {
                // The chosen device's address comes back in the result extras and is turned into a
                // BluetoothDevice before the shared print service connects to it.
                String address = data.getExtras().getString(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                BluetoothDevice device = BluetoothManager.mBluetoothAdapter.getRemoteDevice(address);
                BluetoothManager.mPrintService.connect(device);
            }
            break;
        case REQUEST_ENABLE_BT:
            if (resultCode == Activity.RESULT_OK) {
                BluetoothManager.bluetoothEnable(this,mHandler);
            } else {
                if (D) Log.d(TAG, "BT not enabled");
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                finish();
            }
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent serverIntent = null;
        switch (item.getItemId()) {
        // The scan item opens the same device picker as list position 1; unhandled items return
        // false so the system can process them.
        case R.id.scan:
    	    serverIntent = new Intent(this, BluetoothDeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            return true;
        case R.id.discoverable:
            ensureDiscoverable();
            return true;
        }
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState reads this same key back into the static device name.
        outState.putString("mConnectedDeviceName", mConnectedDeviceName);
    }
     
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mConnectedDeviceName = savedInstanceState.getString("mConnectedDeviceName");
    }
}
