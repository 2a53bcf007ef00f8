/*
 * Bluetooth devices come from two sources: paired devices fill one list once in onCreate, and
 * devices found during a scan fill the other list through the broadcast receiver. Both lists share
 * one click listener. It reads the address from the row text and stores it through
 * PreferencesManager, choosing the slot by the static EditPreferencesActivity.findPrinterFiskal.
 * The receiver is registered in onCreate and unregistered in onDestroy, and any discovery still
 * running is cancelled there.
 */
package com.galberio.selldroid.activity;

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
import android.widget.ListView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby. Tapping one stores
 * its address as the printer (EditPreferencesActivity.findPrinterFiskal 1) or the fiscal printer
 * (2) and closes the screen.
 */
public class FindPrinterActivity extends Activity {

	private BluetoothAdapter mAdapter;
	private ArrayAdapter<String> newDevices;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Found devices that are already bonded are skipped because the paired list shows
			// them.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					newDevices.add(name(device) + "\n" + device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				// This restores the title that the scan button changed to "scanning".
				setTitle(R.string.select_device);
				// The hint row has no line break, so the click listener ignores it.
				if (newDevices.getCount() == 0)
					newDevices.add(getString(R.string.none_found));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findprinter);
		setTitle(R.string.select_device);
		// This is null on a device without Bluetooth, and every later use checks for that.
		mAdapter = BluetoothAdapter.getDefaultAdapter();

		// Rows hold "name\naddress", the format the click listener splits.
		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		newDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevices);
		pairedList.setOnItemClickListener(mDeviceClick);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(newDevices);
		newList.setOnItemClickListener(mDeviceClick);

		// A device without Bluetooth gets the same hint row as one with nothing paired.
		if (mAdapter != null && !mAdapter.getBondedDevices().isEmpty()) {
			for (BluetoothDevice device : mAdapter.getBondedDevices())
				pairedDevices.add(name(device) + "\n" + device.getAddress());
		} else {
			pairedDevices.add(getString(R.string.none_paired));
		}

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter == null)
					return;
				setTitle(R.string.scanning);
				findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
				// Clearing drops the results and any "none found" hint left from an earlier scan.
				newDevices.clear();
				// A scan already running is cancelled first, so tapping the button restarts
				// discovery.
				if (mAdapter.isDiscovering())
					mAdapter.cancelDiscovery();
				mAdapter.startDiscovery();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs in the adapter, not in this screen, so it is stopped when the screen goes
		// away.
		if (mAdapter != null)
			mAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	/**
	 * A device whose name is not yet known reports null, which would otherwise print as "null".
	 */
	private String name(BluetoothDevice device) {
		return device.getName() == null ? getString(R.string.unknown) : device.getName();
	}

	private final AdapterView.OnItemClickListener mDeviceClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = (String) parent.getItemAtPosition(position);
			// A row is "name\naddress"; the hint rows (none paired / none found) hold no address.
			if (!info.contains("\n"))
				return;
			if (mAdapter != null)
				mAdapter.cancelDiscovery();
			// Taking the text after the last line break yields the address even when the name
			// itself contains a line break.
			String address = info.substring(info.lastIndexOf('\n') + 1);
			// The value 2 selects the fiscal printer; any other value selects the ordinary
			// printer.
			if (EditPreferencesActivity.findPrinterFiskal == 2)
				PreferencesManager.INSTANCE.setFiskalAddress(address, FindPrinterActivity.this);
			else
				PreferencesManager.INSTANCE.setPrintAddress(address, FindPrinterActivity.this);
			finish();
		}
	};
}
