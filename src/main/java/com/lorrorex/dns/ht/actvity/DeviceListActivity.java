/*
 * Fills the list with each bonded device of the default Bluetooth adapter and keeps a parallel
 * list of addresses, so the position a tap reports is also the index of that device's address.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the devices bonded with the Bluetooth adapter. Tapping one returns RESULT_OK with its address
 * in EXTRA_DEVICE_ADDRESS; back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends HtActivity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Holds addresses in row order; it stays empty when the placeholder row is shown.
     */
    private List<String> mAddresses = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Set first, so the screen reports cancellation unless the click listener replaces the
        // result.
        setResult(Activity.RESULT_CANCELED);

        ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // The row and its address are added in the same order, which keeps row i matched
                // to mAddresses entry i.
                pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                mAddresses.add(device.getAddress());
            }
        } else {
            pairedDevicesAdapter.add("没有已配对的设备");
        }
    }

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the "none" row has no address
            if (position >= mAddresses.size()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddresses.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
