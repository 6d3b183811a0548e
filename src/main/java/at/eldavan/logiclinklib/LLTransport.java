/*
 * Bridges native code to Android Bluetooth LE. Scan results and scan status are forwarded to
 * native functions, and one GATT connection at a time is opened, written, read and closed through
 * static methods. All link state lives in static fields shared by those methods and by
 * mRemoteGattCallback, which advances mRemoteGattStatus from connect through service discovery,
 * bonding and notification setup while LLTransport_Open polls it. Notifications are queued by the
 * callback and drained by LLTransport_Read, and closeRemoteGattClient tears the link down while
 * keeping error codes for Open to report. SetContext must be called before LLTransport_Open.
 */
package at.eldavan.logiclinklib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import at.eldavan.logiclinklib.types.ScanCallback;
import at.eldavan.logiclinklib.types.ScanStatusCallback;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class LLTransport {

    private static final String TAG = "LLTransport";
    /**
     * Source of the application context for connectGatt; it stays null until SetContext is called,
     * and LLTransport_Open dereferences it.
     */
    private static Context context;

    private static ScanStatusCallback scanStatusCallback;
    private static ScanCallback scanCallback;

    static {
        context = null;
        // A missing BleApi library is logged and the error rethrown, so class initialization fails
        // and no LLTransport member can be used.
        try {
            System.loadLibrary("BleApi");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Cannot load library libBleApi.so - TERMINATING");
            throw e;
        }

        // Adapter handed to Scan: each status byte Scan reports passes through
        // LLTransport_ScanStatusCallback to native code.
        scanStatusCallback = new ScanStatusCallback() {
            @Override
            public void scanStatusCallback(final byte status) {
                LLTransport_ScanStatusCallback(status);
            }
        };

        scanCallback = new ScanCallback() {
            @Override
            public void scanCallback(BluetoothDevice bluetoothDevice) {
                Log.v(TAG, "Found BLE device " + bluetoothDevice.getName() + " with address: " + bluetoothDevice.getAddress());
                // Colons are stripped and the hex pairs converted, so an address 00:11:22:33:44:55
                // becomes the six bytes 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, the same form
                // getRemoteDevice(byte[]) takes in LLTransport_Open.
                String[] addr = bluetoothDevice.getAddress().split(":");
                String address = "";
                for(int i = 0; i<addr.length; i++) {
                    address += addr[i];
                }
                LLTransport_ScanCallback(hexStringToByteArray(address));
            }
        };
    }

    private LLTransport() {

    }

    public static void SetContext(Context context) {
        LLTransport.context = context;
    }

    private static void LLTransport_Init() {
        Log.d(TAG, "LLTransport_Init()");
    }

    private static void LLTransport_Scan() {
        // The status callback is set before the scan starts because searchDevicesStart21 reports
        // status 1 right after starting.
        Scan.setScanStatusCallback(scanStatusCallback);
        Log.d(TAG, "LLTransport_Scan()");
        Scan.searchDevicesStart(scanCallback);
    }

    public static void LLTransport_StopScan() {
        Log.d(TAG, "LLTransport_StopScan()");
        Scan.searchDevicesStop();
    }

    private static void LLTransport_ScanCb(int type, byte[] address) {
        Log.v(TAG, "Found BLE device " + type + " with address: " + address.toString());
    }

    /**
     * Takes two hex digits per byte with no separators; for example "A0FF" gives {(byte)0xA0,
     * (byte)0xFF}, that is -96 and -1. An odd trailing digit is ignored because the length is
     * halved with integer division, and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] hexStringToByteArray(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }
        return b;
    }


    private static void LLTransport_ScanStatusCb(byte status) {
        Log.v(TAG, "Scan status CB : " + status);
    }


    private static void LLTransport_ScanStatusCallback(byte status) {
        Log.v(TAG, "Ble Scan status : " + " " + status);
        Native_LLTransport_ScanStatusCallback(status);
    }

    public static void LLTransport_ScanCallback(byte[] address) {
        Log.v(TAG, "LLTransport_ScanCallback(" + address.toString() + ")");
        Native_LLTransport_ScanCallback(address);
    }

    /**
     * Set by onDescriptorWrite once the notification flag write has succeeded; LLTransport_Open
     * needs it true before reporting success.
     */
    private static final AtomicBoolean mRemoteGattServerNotificationsEnabled =
            new AtomicBoolean(false);
    /**
     * Objects of the current link, all cleared by closeRemoteGattClient; LLTransport_Write
     * dereferences mRemoteGatt and remoteGattCharacteristic, so they must come from a completed
     * LLTransport_Open.
     */
    private static BluetoothDevice mRemoteDevice = null;
    private static BluetoothGatt mRemoteGatt = null;
    private static BluetoothGattService remoteGattService = null;
    private static BluetoothGattCharacteristic remoteGattCharacteristic = null;
    private static BluetoothGattDescriptor remoteGattDescriptor = null;
    /**
     * Holds one of the STATUS_* or error codes below; closeRemoteGattClient leaves an error code
     * in place and otherwise leaves it at STATUS_DISCONNECTED.
     */
    private static AtomicInteger mRemoteGattStatus = new AtomicInteger(LLTransport.STATUS_UNKNOWN);

    /**
     * Thirty seconds, used both as the wait limit of LLTransport_Open and as the limit of the
     * bonding wait in onServicesDiscovered.
     */
    private static final int BLE_CONNECTION_TIMEOUT = 30 * 1000;

    /**
     * Looked up after discovery; a missing service or characteristic ends the link with
     * ERR_NO_GATT_SERVICE or ERR_NO_GATT_CHARACTERISTIC.
     */
    private final static String LOGICLINK_SERVICE = "b9934C43-5c91-462b-80a1-30fccc29d758";
    private final static String LOGICLINK_CHAR = "b9934C44-5c91-462b-80a1-30fccc29d758";
    /**
     * Standard Client Characteristic Configuration descriptor; writing it asks the remote server
     * to send notifications.
     */
    private final static String CLIENT_CHARACTERISTIC_CONFIGURATION =
            "00002902-0000-1000-8000-00805F9B34FB";

    /**
     * Non-negative values are progress states and negative values are failures.
     * closeRemoteGattClient keeps any value below STATUS_UNKNOWN (-2, -3, -10, -11, -12), and
     * LLTransport_Read treats 0 or anything at or below -2 as a dead link.
     */
    private final static int STATUS_UNKNOWN = -1;
    private final static int STATUS_DISCONNECTED = 0;
    private final static int STATUS_DISCONNECTING = 1;
    private final static int STATUS_CONNECTED = 2;
    private final static int STATUS_SERVICE_DISCOVERY = 3;
    private final static int STATUS_SERVICE_DISCOVERED = 4;
    private final static int STATUS_ERR_CONNECTION_FAILED = -2;
    private final static int SERVICE_DISCOVERY_FAILED = -3;
    private final static int ERR_NO_GATT_SERVICE = -10;
    private final static int ERR_NO_GATT_CHARACTERISTIC = -11;
    private final static int ERR_NO_GATT_DESCRIPTOR = -12;

    /**
     * Twenty bytes is the largest value one write carries at the default ATT MTU of 23 bytes;
     * Write truncates to it and GetChunkSize reports it.
     */
    private final static int BLE_MTU_SIZE = 20;
    /**
     * Unbounded queue of notification payloads, filled by onCharacteristicChanged and drained one
     * payload per LLTransport_Read; closeRemoteGattClient empties it.
     */
    private static volatile LinkedBlockingQueue<byte[]> mCharacteristicDataReceive = new LinkedBlockingQueue<>();

    /**
     * Each step records its outcome in mRemoteGattStatus, which the polling loop in
     * LLTransport_Open reads to decide success, failure or further waiting.
     */
    private static BluetoothGattCallback mRemoteGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Log.d(TAG, "onConnectionStateChange -> gatt: " + gatt.toString() + ", status: " + status + ", newState: " + newState);

            // A non-success status marks the link failed and disconnects; the -2 code survives
            // closeRemoteGattClient below, so Open returns -5 for it.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    mRemoteGattStatus.set(STATUS_CONNECTED);
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Attempts to discover services after successful connection.
                    if (gatt.discoverServices()) {

                        // Returning here is the only path in this method that skips
                        // closeRemoteGattClient, leaving the link open for onServicesDiscovered.
                        mRemoteGattStatus.set(STATUS_SERVICE_DISCOVERY);
                        return;

                    } else {

                        mRemoteGattStatus.set(SERVICE_DISCOVERY_FAILED);
                        Log.e(TAG, "Cannot start discovery of GATT Services");
                    }

                } else {

                    // A disconnect leaves status 0, which LLTransport_Open treats as still
                    // waiting, so a disconnect during Open ends only at its timeout with
                    // ERR_NO_GATT_SERVICE.
                    mRemoteGattStatus.set(STATUS_DISCONNECTED);
                    LLInterface.Native_LL_Disconnect();
                    Log.e(TAG, "Diconnected from GATT server");
                }

            } else {

                mRemoteGattStatus.set(STATUS_ERR_CONNECTION_FAILED);
                gatt.disconnect();
            }

            // Reached when discovery could not start, after a disconnect, or after an error
            // status; the client is released and any code below -1 is kept.
            closeRemoteGattClient();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {

                // getService returns null when the device lacks the service; ERR_NO_GATT_SERVICE
                // then survives the close, and Open returns -5 for it.
                remoteGattService = gatt.getService(UUID.fromString(LOGICLINK_SERVICE));

                if ( remoteGattService == null ) {

                    Log.e(TAG, "BLE Device " + mRemoteDevice.getName() + "/" + mRemoteDevice.getAddress() + " does not have required Service with UUID " + LOGICLINK_SERVICE);
                    mRemoteGattStatus.set(ERR_NO_GATT_SERVICE);
                    closeRemoteGattClient();

                } else {

                    remoteGattCharacteristic = remoteGattService.getCharacteristic(UUID.fromString(LOGICLINK_CHAR));

                    if ( remoteGattCharacteristic == null ) {

                        Log.e(TAG, "BLE Device " + mRemoteDevice.getName() + "/" + mRemoteDevice.getAddress() + " does not have required Characteristic with UUID " + LOGICLINK_CHAR);
                        mRemoteGattStatus.set(ERR_NO_GATT_CHARACTERISTIC);
                        closeRemoteGattClient();

                    } else {

                        try {
                            Thread.sleep(80);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // bondingStarted becomes 1 once the state has been seen as BONDING;
                        // createBond's own result is only logged. An already bonded device skips
                        // the loop, and a device that never starts bonding keeps the loop spinning
                        // for up to 30 s.
                        int bondingStarted = 0;
                        Log.e(TAG, "Created bond = " + mRemoteDevice.createBond());

                        // Wait until bonded, until a started bonding attempt has ended, or until the
                        // connection timeout has passed
                        long bondTimeoutMillis = System.currentTimeMillis() + BLE_CONNECTION_TIMEOUT;
                        while (mRemoteDevice.getBondState() != BluetoothDevice.BOND_BONDED
                                && System.currentTimeMillis() < bondTimeoutMillis) {
                            if (mRemoteDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                                bondingStarted = 1;
                            }
                            // Checked on each pass, so pairing that goes from BONDING back to NONE
                            // exits before the timeout.
                            if (bondingStarted == 1
                                    && (mRemoteDevice.getBondState() == BluetoothDevice.BOND_BONDED
                                    || mRemoteDevice.getBondState() == BluetoothDevice.BOND_NONE)) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(80);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Writes from LLTransport_Write go out without response, so Write returns
                        // as soon as writeCharacteristic accepts the data.
                        remoteGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                        remoteGattDescriptor = remoteGattCharacteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIGURATION));

                        if ( remoteGattDescriptor == null ) {

                            Log.e(TAG, "BLE Device " + mRemoteDevice.getName() + "/" + mRemoteDevice.getAddress() + " does not have required Descriptor with UUID " + LOGICLINK_CHAR);
                            mRemoteGattStatus.set(ERR_NO_GATT_DESCRIPTOR);
                            closeRemoteGattClient();

                        } else {
                            // Both values set bit 0 of the first byte, the notification flag of
                            // the Client Characteristic Configuration value, which
                            // onDescriptorWrite checks.
                            remoteGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            remoteGattDescriptor.setValue(new byte[]{0x01, 0x00});
                            if ( !gatt.writeDescriptor(remoteGattDescriptor) ) {
                                Log.e(TAG, "Cannot write data to descriptor " + remoteGattDescriptor.getUuid().toString());
                            }
                            // Set even when writeDescriptor returned false; Open still needs
                            // onDescriptorWrite to have set the notification flag.
                            mRemoteGattStatus.set(STATUS_SERVICE_DISCOVERED);
                        }
                    }
                }

            } else {
                // A failed discovery leaves status at STATUS_SERVICE_DISCOVERY (3), which the
                // close turns into 0, so Open keeps waiting until its timeout.
                closeRemoteGattClient();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

            // Each notification's payload becomes one queue entry, and one LLTransport_Read
            // returns at most one entry.
            mCharacteristicDataReceive.add(bluetoothGattCharacteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            if ( status == BluetoothGatt.GATT_SUCCESS ) {

                if (descriptor.getUuid().equals(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIGURATION))) {

                    // Android only delivers notifications to onCharacteristicChanged after
                    // setCharacteristicNotification(..., true), so the local setting follows the
                    // written flag.
                    if ((descriptor.getValue()[0] & 0x01) == 0x01) {

                        Log.i(TAG, "Notifications on Remote GATT Server are enabled");
                        gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true);
                        mRemoteGattServerNotificationsEnabled.set(true);

                    } else {

                        Log.i(TAG, "Notifications on Remote GATT Server are disabled");
                        gatt.setCharacteristicNotification(descriptor.getCharacteristic(), false);
                        mRemoteGattServerNotificationsEnabled.set(false);
                    }
                }
            } else {

                // Notifications stay disabled after a failed write, so LLTransport_Open does not
                // report success.
                Log.w(TAG, "GATT descriptor write failed");
            }
        }
    };

    // Native Interface

    private static native int Native_LLTransport_ScanCallback(byte[] address);

    private static native int Native_LLTransport_ScanStatusCallback(byte status);

    // Native Interface implementation:

    private static int LLTransport_Open(byte[] address) {

        // The status is reset to STATUS_DISCONNECTED after closing, so a status left by an earlier
        // link is not read by the loop below.
        closeRemoteGattClient();
        mRemoteGattStatus.set(STATUS_DISCONNECTED);

        Scan.searchDevicesStop();

        // The address must be six bytes; getRemoteDevice throws IllegalArgumentException
        // otherwise.
        mRemoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        // autoConnect false asks for a direct connection; a non-null result only means the attempt
        // started, and progress arrives in mRemoteGattCallback.
        mRemoteGatt = mRemoteDevice.connectGatt(context.getApplicationContext(), false, mRemoteGattCallback);

        if ( mRemoteGatt == null ) {

            Log.e(TAG, "Cannot create connection to Remote GATT Server");

            closeRemoteGattClient();

            return STATUS_ERR_CONNECTION_FAILED;

        } else {

            // The loop re-reads the status without sleeping until success, an error or 30 s have
            // passed.
            long timeoutMillis = System.currentTimeMillis() + BLE_CONNECTION_TIMEOUT;

            Log.d(TAG, "Connected to GATT Server hosted by device " + mRemoteDevice.toString());

            Log.d(TAG, "Waiting for GATT Server services to be discovered...");

            int status = 0;

            while ( System.currentTimeMillis() < timeoutMillis ) {

                status = mRemoteGattStatus.get();

                switch ( status ) {

                    // Discovery alone is not enough: success also needs notifications enabled by
                    // onDescriptorWrite and a bonded device; otherwise polling continues.
                    case STATUS_SERVICE_DISCOVERED:

                        if (   mRemoteGattServerNotificationsEnabled.get()
                                && mRemoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            Log.i(TAG, "Connected to Remote GATT Server");
                            return 0;
                        }
                        break;

                    // closeRemoteGattClient sets this only between the start and end of a close,
                    // so it is seen only when the link is closed from another thread during Open.
                    case STATUS_DISCONNECTING:

                        Log.e(TAG, "Disconnecting while waiting for GATT Server services to be discovered");
                        return -4;

                    // STATUS_DISCONNECTED counts as still waiting because the status starts there
                    // after the reset at the top of this method.
                    case STATUS_DISCONNECTED:
                    case STATUS_CONNECTED:
                    case STATUS_SERVICE_DISCOVERY:

                        break;

                    // Covers STATUS_UNKNOWN and every negative failure code, for example -10 from
                    // a missing service, all returned as -5.
                    default:

                        Log.e(TAG, "Unexpected status " + status + " while waiting for GATT Server services to be discovered");

                        closeRemoteGattClient();

                        return -5;
                }
            }

            Log.e(TAG, "Connecting to Remote GATT Server timed out (status = " + status + ")");

            closeRemoteGattClient();

            // On timeout ERR_NO_GATT_SERVICE (-10) is returned whatever the last status was.
            return ERR_NO_GATT_SERVICE;
        }
    }

    /**
     * Sends at most BLE_MTU_SIZE bytes in one characteristic write; for example 25 bytes are cut
     * to the first 20 and 20 is returned. Returns 0 when writeCharacteristic refuses, and -1 when
     * it throws, including the NullPointerException raised if no link is open.
     */
    private static int LLTransport_Write(byte[] data) {

        int result = 0;

        if ( data.length > BLE_MTU_SIZE) {
            Log.w(TAG, "Write data is too large (" + data.length + ")");

            data = Arrays.copyOfRange(data, 0, BLE_MTU_SIZE);
        }

        try {

            remoteGattCharacteristic.setValue(data);

            if ( mRemoteGatt.writeCharacteristic(remoteGattCharacteristic) ) {
                result = data.length;
            } else {
                Log.e(TAG, "LLTransport_Write: writeCharacteristic failed");
            }

        } catch (Exception e) {

            Log.e(TAG, "LLTransport_Write exception: " + e.getMessage());
            result = -1;
        }

        return result;
    }

    /**
     * Waits up to timeoutMs for one queued payload and copies up to maxLen bytes of it; a 20-byte
     * payload with maxLen 8 returns 8, and the other 12 bytes of that payload are not kept. With
     * nothing received it returns -1 for status 0 or a code at or below -2, otherwise 0.
     */
    private static int LLTransport_Read(byte[] readData, int maxLen, int timeoutMs) {

        try {
            byte[] receivedData = null;
            try {
                receivedData = mCharacteristicDataReceive.poll(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while waiting for new BLE data");
                receivedData = null;
            }

            if (receivedData != null) {
                int count = Math.min(maxLen, receivedData.length);
                System.arraycopy(receivedData, 0, readData, 0, count);
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRemoteGattStatus.intValue() == STATUS_DISCONNECTED) {
            return -1;
        }
        if (mRemoteGattStatus.intValue() <= STATUS_ERR_CONNECTION_FAILED)
            return -1;
        return 0;
    }

    private static void LLTransport_Close() {
        Log.d(TAG, "LLTransport_Close()");
        closeRemoteGattClient();
    }

    private static void LLTransport_Exit() {
        Log.d(TAG, "LLTransport_Exit()");
    }

    /**
     * Safe to call repeatedly; with no GATT client it only clears the device, the received data
     * and the status. An error code set before the close stays, so LLTransport_Open reports it.
     */
    private static void closeRemoteGattClient() {

        // Read before the status is overwritten with STATUS_DISCONNECTING, so the last line can
        // restore an error code.
        int status = mRemoteGattStatus.get();

        if (mRemoteGatt != null) {

            Log.i(TAG, "Closing connection to Remote GATT Server");

            mRemoteGattStatus.set(STATUS_DISCONNECTING);

            mRemoteGatt.close();
            mRemoteGatt = null;

            remoteGattService = null;
            remoteGattCharacteristic = null;
            remoteGattDescriptor = null;

            mRemoteGattServerNotificationsEnabled.set(false);
        }

        mRemoteDevice = null;

        // Notifications not yet read are dropped so a later link's Read does not return them.
        mCharacteristicDataReceive.clear();

        // For example -11 from a missing characteristic stays -11, while 2 or 3 become 0.
        mRemoteGattStatus.set(status < STATUS_UNKNOWN ? status : STATUS_DISCONNECTED);
    }

    /**
     * Callers can split data into chunks that LLTransport_Write sends without truncating.
     */
    private static int LLTransport_GetChunkSize() {
        return BLE_MTU_SIZE;
    }
}
