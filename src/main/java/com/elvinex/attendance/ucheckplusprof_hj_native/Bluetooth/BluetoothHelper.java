package com.elvinex.attendance.ucheckplusprof_hj_native.Bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's default Bluetooth adapter. Without Bluetooth hardware every answer is false.
 */
public class BluetoothHelper {

    private static BluetoothHelper mInstance;

    public static BluetoothHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothHelper();
        }
        return mInstance;
    }

    public boolean bluetoothIsEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * @return true when the adapter is on or could be switched on
     */
    public boolean enableBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }
}
