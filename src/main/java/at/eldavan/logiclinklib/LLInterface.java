/*
 * Connects Java to two native libraries. It loads them once when the class is initialized, and it
 * declares static native entry points grouped by area: setup and exit, serial and firmware
 * queries, parameter fields, user profiles and events, drive and LED control, and BLE scanning and
 * gadget I/O. Every native call returns an int status code except two. Those two are the
 * byte-array error description and the boolean UID check. Events flow the other way through
 * private static methods that take primitive or byte-array arguments, convert them into library
 * types and pass them to the listener stored in a matching static field. An event is dropped when
 * that field is null, so these fields act as shared, process-wide state.
 */
package at.eldavan.logiclinklib;

import android.content.Context;
import android.util.Log;

import at.eldavan.logiclinklib.types.BleAddr;
import at.eldavan.logiclinklib.types.BleDataRcvCallback;
import at.eldavan.logiclinklib.types.BleDevFoundCallback;
import at.eldavan.logiclinklib.types.BleDeviceAddress;
import at.eldavan.logiclinklib.types.BleEvt;
import at.eldavan.logiclinklib.types.BleGadgetStatusCallback;
import at.eldavan.logiclinklib.types.BleGapTimeout;
import at.eldavan.logiclinklib.types.BleGapTimeoutCallback;
import at.eldavan.logiclinklib.types.BlePConnCallback;
import at.eldavan.logiclinklib.types.BleRegDataRcvCallback;
import at.eldavan.logiclinklib.types.Buttons;
import at.eldavan.logiclinklib.types.ButtonsCallback;
import at.eldavan.logiclinklib.types.Callbacks;
import at.eldavan.logiclinklib.types.DirectBuffer;
import at.eldavan.logiclinklib.types.DispatchedDataReceivedCallback;
import at.eldavan.logiclinklib.types.DisplayErrorCallback;
import at.eldavan.logiclinklib.types.FwUpdateProgressCallback;
import at.eldavan.logiclinklib.types.HeightCallback;
import at.eldavan.logiclinklib.types.Interfaces;
import at.eldavan.logiclinklib.types.Led;
import at.eldavan.logiclinklib.types.LedCallback;
import at.eldavan.logiclinklib.types.NfcCallback;
import at.eldavan.logiclinklib.types.NfcState;
import at.eldavan.logiclinklib.types.NfcUID;
import at.eldavan.logiclinklib.types.Occupancy;
import at.eldavan.logiclinklib.types.OccupancyCallback;
import at.eldavan.logiclinklib.types.ScanCallbackL;
import at.eldavan.logiclinklib.types.ScanStatusCallback;
import at.eldavan.logiclinklib.types.Status;
import at.eldavan.logiclinklib.types.StatusCallback;
import at.eldavan.logiclinklib.types.UsbConnCallback;
import at.eldavan.logiclinklib.types.UserCallback;
import at.eldavan.logiclinklib.types.UserState;

import java.nio.ByteBuffer;

/**
 * Class representing native LLInterface SDK library including Native interface definition and callbacks.
 */
class LLInterface {
    /**
     * Log tag; it is used only by the static initializer's failure message.
     */
    private static final String TAG = "LLInterface";

    /**
     * Private and empty so that no instance can ever be created; every member is static and is
     * reached through the class, from within the package only.
     */
    private LLInterface() {
    }

    static {
        // Runs once, on first initialization of the class, so the first use of any native method
        // or callback field triggers both loads.
        try {
            // The two loads happen in this order, and a failure here throws before the second
            // library is attempted.
            System.loadLibrary("LL");

            System.loadLibrary("Interface");
        } catch (final UnsatisfiedLinkError e) {
            // Writes the linker message to logcat before rethrowing, so the cause stays visible
            // even if a caller swallows the error.
            Log.e(TAG, e.getMessage() + " - TERMINATING");
            // Rethrowing makes class initialization fail; under JVM rules, any later use of
            // LLInterface in the same process throws NoClassDefFoundError instead of retrying the
            // load.
            throw e;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Function declarations">
    static native int Native_LL_Init(Context context);

    /**
     * Each declaration here is bound through JNI to a function in the loaded libraries; the int
     * result is a status code, and ByteBuffer arguments carry inputs or receive outputs depending
     * on the call.
     */
    static native int Native_LL_Exit();

    static native int Native_LL_GetInterfaceStatistics(ByteBuffer stats, int iface, boolean clear);

    static native int Native_LL_GetProductionSerial(ByteBuffer serial);

    static native int Native_LL_SetProductionSerial(ByteBuffer serial);

    static native int Native_LL_NVMCompletelyEraseAndReset();

    static native int Native_LL_DispatchData(int dstIf, ByteBuffer buff, int buffLen);

    static native int Native_LL_GetLLSerialNumber(ByteBuffer series, ByteBuffer subSeries, ByteBuffer seriesYear);

    static native int Native_LL_GetCBSerialNumber(ByteBuffer serialDataLen, ByteBuffer serial, int nSerial, ByteBuffer serialSize);

    static native int Native_LL_GetCBInfo(ByteBuffer info, int infoSize, ByteBuffer infoLen);

    static native int Native_LL_GetGlobalTime(ByteBuffer time);

    static native int Native_LL_SetGlobalTimeNow();

    static native int Native_LL_Scan();

    static native int Native_LL_StopScan();

    static native int Native_LL_Connect(int connectType, byte[] remoteAddr);

    /**
     * Takes the same arguments as the plain connect plus an int[] key; here the address and key
     * are plain Java arrays, not ByteBuffers as in most other declarations.
     */
    static native int Native_LL_Connect_Encrypted(int connectType, byte[] remoteAddr, int[] encryptKey);

    static native int Native_LL_Disconnect();

    static native int Native_LL_GetCurrInterface(ByteBuffer currInterface);

    static native int Native_LL_UpdateFirmware(ByteBuffer wFileName);

    static native int Native_LL_GetFwFileInfo(ByteBuffer fileName, ByteBuffer fileInfo);

    static native int Native_LL_GetFwVersion(int controller, ByteBuffer major, ByteBuffer minor, ByteBuffer build, ByteBuffer type, ByteBuffer release);

    /**
     * Returns byte[] instead of an int status, so this call gives callers no separate code to
     * check.
     */
    static native byte[] Native_LL_GetErrorDescription(int errCode);

    static native int Native_LL_GetPowerCycle(ByteBuffer cycle);

    static native int Native_LL_WrapperSupportGetStructSize(ByteBuffer structName);

    static native int Native_LL_WrapperSupportGetStructFieldOffset(ByteBuffer fieldName);

    static native int Native_LL_WrapperSupportGetStructFieldSize(ByteBuffer fieldName);

    static native int Native_LL_GetParametersStructureJSON(ByteBuffer json, int jsonSize);

    static native int Native_LL_UserGetStateOfCurrentlyLogged(ByteBuffer userStateBuf);

    /**
     * The only boolean-returning declaration: the answer itself is the result, not a status code.
     */
    static native boolean Native_LL_UserIsUIDAllZeros(ByteBuffer uidByteBufArr);

    static native int Native_LL_UserStoreProfile(ByteBuffer profileStateByteBufArr);

    static native int Native_LL_UserStoreProfilePermanent(ByteBuffer profileStateByteBufArr);

    static native int Native_LL_UserLoginWithProfile(ByteBuffer profileStateByteBufArr, boolean imIsStorageCommando);

    static native int Native_LL_UserLogout(boolean imIsStorageCommando);

    static native int Native_LL_UserLoadProfile(ByteBuffer uidArr, ByteBuffer profileStateByteBufArr, ByteBuffer profileSource);

    static native int Native_LL_UserCheckProfileSanity(ByteBuffer profileStateByteBufArr);

    static native int Native_LL_SetHandsetProtocol(int protocolVer);

    // Management functions declaration
    static native int Native_LL_GetApiRevision(ByteBuffer revisionNumber);

    // configuration management declaration
    static native int Native_LL_GetConfigVersion(ByteBuffer revisionNumber, ByteBuffer revisionDate, ByteBuffer errorCode);

    static native int Native_LL_ResetDevice(int interfaceToReset);

    static native int Native_LL_BleStartScanning(ByteBuffer scanners, int timeout, int bleMode);

    static native int Native_LL_BleStopScanning();

    static native int Native_LL_BleCreateConnection(ByteBuffer peerBdAddr, ByteBuffer connParams, ByteBuffer pairParams);

    static native int Native_LL_BleCancelConnect();

    static native int Native_LL_BleTerminateConnection(int bleCharHandle);

    static native int Native_LL_BleStartServDiscovery(int handle, ByteBuffer servUUID, boolean manualStart);

    // Device info
    static native int Native_LL_GetUptime(ByteBuffer uptime);

    static native int Native_LL_GetTableStatistics(ByteBuffer table);

    // Management events
    static native int Native_LL_GetNewestUserEvent(ByteBuffer event);

    static native int Native_LL_GetNewerUserEvent(ByteBuffer event);

    static native int Native_LL_GetOldestUserEvent(ByteBuffer event);

    static native int Native_LL_GetOlderUserEvent(ByteBuffer event);

    static native int Native_LL_RemoveOldestUserEvent(int timeout);

    static native int Native_LL_HistogramOfUserEvents(ByteBuffer startTime, long usPerBin, long numberOfBins, int eventId, ByteBuffer historyOfOneBin, int eventIdsMaxIndex, ByteBuffer eventIds);

    static native int Native_LL_UniqueUsersInUserEvents(ByteBuffer events, int eventBufSize, ByteBuffer historyOfOneBin);

    static native int Native_LL_GetNfcTagList(ByteBuffer rawUIDBuffer, int uidBufferSize, ByteBuffer uidCount);

    static native int Native_LL_RegisterEvent(int eventType, boolean registerEvent);

    static native int Native_LL_GetField(int module, int field, ByteBuffer offset, int userFieldSize, ByteBuffer readBuff);

    /**
     * In this group, each Ex variant takes a leading boolean extended flag followed by the same
     * parameters as its plain version.
     */
    static native int Native_LL_GetFieldEx(boolean extended, int module, int field, ByteBuffer offset, int userFieldSize, ByteBuffer readBuff);

    static native int Native_LL_SetField(int module, int field, ByteBuffer readWriteBuff, int readBuffSize);

    static native int Native_LL_SetFieldEx(boolean extended, int module, int field, ByteBuffer readWriteBuff, int readBuffSize);

    static native int Native_LL_SetFieldAsInt(int module, int field, int value);

    static native int Native_LL_SetFieldAsIntEx(boolean extended, int module, int field, int value);

    static native int Native_LL_TestPinMode(int testCommand);

    static native int Native_LL_GetFieldAsInt(int module, int field, ByteBuffer destAdress);

    static native int Native_LL_GetFieldAsIntEx(boolean extended, int module, int field, ByteBuffer destAdress);

    static native int Native_LL_InvalidateParameterContainingField(int module, int field);

    static native int Native_LL_InvalidateParameterContainingFieldEx(boolean extended, int module, int field);

    static native int Native_LL_StoreParametersToLL(int module);

    static native int Native_LL_StoreParametersToLLEx(boolean extended, int module);

    static native int Native_LL_LoadParametersFromLL();

    static native int Native_LL_LoadParametersFromLLEx(boolean extended);

    static native int Native_LL_LoadParameterWithFieldFromLL(int destAddr, int moduleName);

    static native int Native_LL_LoadParameterWithFieldFromLLEx(boolean extended, int destAddr, int moduleName);

    static native int Native_LL_StoreParameterWithFieldToLL(int destAddr, int moduleName);

    /**
     * Unlike the other Ex pairs, this one also takes a trailing boolean option that has no
     * counterpart in the plain version.
     */
    static native int Native_LL_StoreParameterWithFieldToLLEx(boolean extended, int destAddr, int moduleName, boolean option);

    static native int Native_LL_GetUnsettedFields(int module, ByteBuffer readBuff, int readBuffSize, ByteBuffer fieldsMissing);

    static native int Native_LL_GetOccupancy(ByteBuffer occupancy, ByteBuffer time);

    static native int Native_LL_GetHeight(ByteBuffer height, ByteBuffer time);

    static native int Native_LL_DriveUp();

    static native int Native_LL_DriveDown();

    static native int Native_LL_DriveToPos(int Pos);

    static native int Native_LL_BleGadgetWrite(int BleGadgetHandle, int CharHandle, ByteBuffer data, int dataLen, int wrType);

    static native int Native_LL_BleGadgetRead(int BleGadgetHandle, int CharHandle);

    static native int Native_LL_BleSetKey(ByteBuffer key);

    static native int Native_LL_BleSetName(ByteBuffer name);

    static native int Native_LL_BleSubscribeChar(int BleGadgetHandle, int bleCharHandle, int notifyInd, ByteBuffer errorCode);

    static native int Native_LL_BleUnsubscribeChar(int bleCharHandle);

    static native int Native_LL_BleGetConnectedGadgets(ByteBuffer numberOfGadgets, ByteBuffer handlesPointer);

    static native int Native_LL_LedOn(int iface, boolean timed);

    static native int Native_LL_LedOff(int iface, boolean statyTimed);

    static native int Native_LL_LedIntensity(int newColorValue);

    static native int Native_LL_LedBindToMe(boolean bind);

    static native int Native_LL_ButtonsBindToMe(boolean bind);

    static native int Native_LL_BleEraseBondingInfo();
// </editor-fold>

////////////////////////////////////////////////////////////////////////////////////////////////////
// Callback Section
////////////////////////////////////////////////////////////////////////////////////////////////////

    static LedCallback ledCallback;
    /**
     * Listener slots are package-private static fields, one per event kind, so there is one
     * listener per kind: assigning a slot replaces the previous listener, and setting it to null
     * silences that event, because every wrapper checks for null first.
     */
    static HeightCallback heightCallback;
    static FwUpdateProgressCallback fwUpdateProgressCallback;
    static OccupancyCallback occupancyCallback;
    static StatusCallback statusCallback;
    static NfcCallback nfcCallback;
    static DispatchedDataReceivedCallback dispatchedDataReceivedCallback;
    static BleDataRcvCallback bleDataRcvCallback;
    static BleRegDataRcvCallback bleRegDataRcvCallback;
    static BlePConnCallback blePConnCallback;
    static UserCallback userCallback;
    static Callbacks callbacks;
    static ButtonsCallback buttonsCallback;
    static DisplayErrorCallback displayErrorCallback;
    static UsbConnCallback usbConnCallback;

    /**
     * This private static method has no Java caller in this class; it is the entry point the
     * native side calls. Java finds such targets by name and signature, so keep both unchanged.
     * Led.get turns the raw int into the library type, and events that arrive while no listener is
     * set are discarded, not queued.
     */
    private static void LedCallback(int ledType) {
        if (ledCallback != null)
            ledCallback.ledCallback(Led.get(ledType));
    }

    private static void HeightCallback(int height) {
        if (heightCallback != null)
            heightCallback.heightCallback(height);
    }

    /**
     * Passes both counters through without computing a ratio. For example, max=200 and curr=50
     * reach the listener unchanged, and the listener must divide them itself to show 25%.
     */
    private static void FwUpdateProgressCallback(int max, int curr) {
        if (fwUpdateProgressCallback != null)
            fwUpdateProgressCallback.fwUpdateProgressCb(max, curr);
    }

    /**
     * The raw status int is mapped through Occupancy.get before delivery.
     */
    private static void OccupancyCallback(int occupancyStatus) {
        if (occupancyCallback != null)
            occupancyCallback.occupancyCallback(Occupancy.get(occupancyStatus));
    }

    /**
     * Status.get converts the event int; the listener never sees the raw number.
     */
    private static void StatusCallback(int statusEvent) {
        if (statusCallback != null)
            statusCallback.statusCallback(Status.get(statusEvent));
    }

    /**
     * Builds a fresh NfcUID around the incoming id array on every event and maps the state int
     * through NfcState.get.
     */
    private static void NfcCallback(byte[] nfcId, int nfcState) {
        if (nfcCallback != null)
            nfcCallback.nfcCallback(new NfcUID(nfcId), NfcState.get(nfcState));
    }

    /**
     * Only the source interface is converted, via Interfaces.get; the payload bytes are handed
     * over as received.
     */
    private static void DispatchedDataReceivedCallback(int iface, byte[] data) {
        if (dispatchedDataReceivedCallback != null)
            dispatchedDataReceivedCallback.dispatchedDataReceivedCallback(Interfaces.get(iface), data);
    }

    /**
     * Forwards the reason code and handle as plain ints without any enum mapping, unlike the LED
     * and status paths.
     */
    private static void BleDataRcvCallback(int reasonCode, int handle, byte[] value) {
        if (bleDataRcvCallback != null)
            bleDataRcvCallback.bleDataRcvCallback(reasonCode, handle, value);
    }

    /**
     * Like the BLE data path, but it also carries an offset; all values pass through unconverted.
     */
    private static void BleRegDataRcvCallback(int reasonCode, int handle, int offset, byte[] value) {
        if (bleRegDataRcvCallback != null)
            bleRegDataRcvCallback.bleRegDataRcvCallback(reasonCode, handle, offset, value);
    }

    /**
     * The reason arrives as a short and keeps that type when it reaches the listener.
     */
    private static void BlePConnCallback(boolean connected, short reason) {
        if (blePConnCallback != null)
            blePConnCallback.blePConnCallback(connected, reason);
    }

    /**
     * Wraps the serialized bytes in a DirectBuffer with flag true and lets the UserState
     * constructor parse them, so each event yields a new UserState object.
     */
    private static void UserCallback(byte[] serializedUsrState) {
        if (userCallback != null)
            userCallback.userCallback(new UserState(new DirectBuffer(serializedUsrState, true)));
    }

    /**
     * Reads scanCallbackL, which is declared in the BLE section below; its position does not
     * matter, because the field is read at call time. The advertising bytes, header included, are
     * wrapped in a DirectBuffer and parsed into a BleDeviceAddress.
     */
    private static void ScanCallback(byte[] advDataWithHeader) {
        if (scanCallbackL != null) {
            scanCallbackL.scanCallback(new BleDeviceAddress(new DirectBuffer(advDataWithHeader, true)));
        }
    }

    /**
     * The scan status stays a raw byte; no mapping into a library type happens here.
     */
    private static void ScanStatusCallback(byte scanStatus) {
        if (scanStatusCallback != null)
            scanStatusCallback.scanStatusCallback(scanStatus);
    }

    /**
     * Buttons is built straight from the byte array, without the DirectBuffer wrapping used for
     * user and scan data.
     */
    private static void ButtonsCallback(byte[] serializedButton) {
        if (buttonsCallback != null)
            buttonsCallback.buttonsCallback(new Buttons(serializedButton));
    }

    /**
     * The method name differs from its field, displayErrorCallback; a native caller looks up the
     * method name, so the two cannot be aligned by renaming this method alone.
     */
    private static void DispErrCallback(int errorCode) {
        if (displayErrorCallback != null)
            displayErrorCallback.displayErrorCallback(errorCode);
    }

    /**
     * The connection type is passed on as a raw int.
     */
    private static void UsbConnCallback(int usbConnectionType) {
        if (usbConnCallback != null)
            usbConnCallback.usbConnCallback(usbConnectionType);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
// Callback Section (BLE)
////////////////////////////////////////////////////////////////////////////////////////////////////

    static ScanStatusCallback scanStatusCallback;
    /**
     * BLE listener slots follow the same rule as those above: one listener per kind, and null
     * drops the event.
     */
    static BleDevFoundCallback bleDevFoundCallback;
    static BleGadgetStatusCallback bleGadgetStatusCallback;
    static BleGapTimeoutCallback bleGapTimeoutCallback;

    /**
     * The scan listener read by ScanCallback above; it sits apart from the other scan-related
     * slot, scanStatusCallback.
     */
    static ScanCallbackL scanCallbackL;

    /**
     * The device address bytes become a BleAddr, while the advertising data is passed raw
     * alongside it.
     */
    private static void BleDevFoundCallback(byte[] bleDeviceAddress, byte[] advData) {
        if (bleDevFoundCallback != null)
            bleDevFoundCallback.bleDevFoundCallback(new BleAddr(bleDeviceAddress), advData);
    }

    /**
     * BleGapTimeout.get maps the timeout event int before the listener is called.
     */
    private static void BleGapTimeoutCallback(int timeoutEvt) {
        if (bleGapTimeoutCallback != null)
            bleGapTimeoutCallback.bleGapTimeoutCallback(BleGapTimeout.get(timeoutEvt));
    }

    /**
     * Builds both a BleDevice, parsed from the serialized bytes through a DirectBuffer, and a
     * BleEvt before calling the listener; BleDevice is not imported, so it comes from this
     * package.
     */
    private static void BleGadgetStatusCallback(byte[] serializedBleDevice, int bleEvt) {
        if (bleGadgetStatusCallback != null)
            bleGadgetStatusCallback.bleGadgetStatusCallback(new BleDevice(new DirectBuffer(serializedBleDevice, true)), BleEvt.get(bleEvt));
    }
}
