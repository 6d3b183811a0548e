/*
 * Runs a Bluetooth LE device scan and hands each accepted device to the ScanCallback given to
 * searchDevicesStart, using startLeScan below Lollipop and BluetoothLeScanner from Lollipop on.
 * All state is static, so one scan runs at a time. searchDevicesStop stops whichever API the
 * platform uses and clears mBluetoothAdapter, which the stop methods and delayedFunction test to
 * see whether a scan is active. Status bytes go to the separately set scanStatusCallback: 1 after
 * a Lollipop scan starts, 2 on stop, 3 before the timed stop in delayedFunction.
 */
package at.eldavan.logiclinklib;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import at.eldavan.logiclinklib.types.ScanStatusCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Scan {

    private static final String TAG = "Scan";

    /**
     * Devices already reported during the current Lollipop scan; recreated on each start, so each
     * device is reported at most once per scan.
     */
    private static List<BluetoothDevice> foundDevices;
    private static BluetoothAdapter.LeScanCallback mSearchDevices18Callback;
    private static ScanCallback mSearchDevices21Callback;
    private static BluetoothAdapter mBluetoothAdapter;

    static at.eldavan.logiclinklib.types.ScanCallback scanCallback;
    static ScanStatusCallback scanStatusCallback;

    public static void setScanStatusCallback(ScanStatusCallback scanStatusCallback) {
        Scan.scanStatusCallback = scanStatusCallback;
    }

    public static void searchDevicesStart(at.eldavan.logiclinklib.types.ScanCallback scanCallback) {
        Scan.scanCallback = scanCallback;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // searchDevicesStop makes the same version choice, so it stops the API that was
            // started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                searchDevicesStart18();
            } else {
                searchDevicesStart21();
            }
    }

    public static void searchDevicesStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchDevicesStop21();
        } else {
            searchDevicesStop18();
        }
        // Clearing the adapter means status 2 is reported only by the first stop after a start;
        // later stops do nothing.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter = null;
        }
    }
    @TargetApi(18)
    private static void searchDevicesStart18() {

        // This path reports every advertisement without filtering or de-duplication, so one device
        // can be reported many times.
        mSearchDevices18Callback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                if (scanCallback != null)
                    scanCallback.scanCallback(bluetoothDevice);
            }
        };

        // An empty UUID array applies no service filter.
        mBluetoothAdapter.startLeScan(new UUID[] {}, mSearchDevices18Callback);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void searchDevicesStart21() {
        foundDevices = new ArrayList<BluetoothDevice>();
        final BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        List<ScanFilter> filters;
        filters = new ArrayList<ScanFilter>();
        // A filter built with no criteria matches every advertisement, so the selection happens in
        // onScanResult.
        ScanFilter filter = builder.build();
        filters.add(filter);
        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // Report delay 0 delivers each result at once through onScanResult instead of in batches.
        settingsBuilder.setReportDelay(0);
        mSearchDevices21Callback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                super.onScanResult(callbackType, result);
                if (scanCallback != null) {
                    SparseArray<byte[]> arr = result.getScanRecord().getManufacturerSpecificData();
                    // Only the first manufacturer-specific entry is examined, and its key must be
                    // 1351. An 11-byte payload needs 'L','L' at indices 7 and 8 plus byte 9 equal
                    // to 0, or 1 when the device is already bonded; a 7-byte payload is accepted
                    // without further checks, and any other length is ignored.
                    if (arr != null && arr.size() > 0 && arr.keyAt(0) == 1351) {
                        byte[] man = arr.get(1351);
                        if (man.length == 11) {
                            if (man[7] == 'L' && man[8] == 'L') {
                                if (
                                                (result.getDevice().getBondState() == BluetoothDevice.BOND_BONDED && man[9] == 1) ||
                                                man[9] == 0
                                        ) {
                                    if (!foundDevices.contains(result.getDevice())) {
                                        scanCallback.scanCallback(result.getDevice());
                                        foundDevices.add(result.getDevice());
                                    }
                                }
                            }
                        } else if (man.length == 7) {
                            if (!foundDevices.contains(result.getDevice())) {
                                scanCallback.scanCallback(result.getDevice());
                                foundDevices.add(result.getDevice());
                            }
                        }
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

        };

        // Status 1 follows right after startScan returns; failures arrive only in onScanFailed,
        // which just calls the superclass.
        bluetoothLeScanner.startScan(filters, settingsBuilder.build(), mSearchDevices21Callback);

        if (scanStatusCallback != null)
            scanStatusCallback.scanStatusCallback((byte)1);


    }

    @TargetApi(18)
    private static void searchDevicesStop18() {

        if (mBluetoothAdapter != null) {
            // stopLeScan needs the same callback object that startLeScan received, kept in
            // mSearchDevices18Callback.
            mBluetoothAdapter.stopLeScan(mSearchDevices18Callback);
            if (scanStatusCallback != null)
                scanStatusCallback.scanStatusCallback((byte)2);

        }
    }

    /**
     * On an AsyncTask background thread, waits 30 s and then, if mBluetoothAdapter shows a scan
     * still running, reports status 3 and stops it.
     */
    private static void delayedFunction() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mBluetoothAdapter != null) {
                    if (scanStatusCallback != null)
                        scanStatusCallback.scanStatusCallback((byte) 3);
                    searchDevicesStop();
                }
            }
        });

    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void searchDevicesStop21() {

        if (mBluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            // With Bluetooth off there is no scanner, and no scan left to stop.
            if (bluetoothLeScanner != null)
                bluetoothLeScanner.stopScan(mSearchDevices21Callback);
            if (scanStatusCallback != null)
                scanStatusCallback.scanStatusCallback((byte)2);

        }
    }
}
