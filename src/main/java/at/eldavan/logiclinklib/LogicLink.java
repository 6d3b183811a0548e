package at.eldavan.logiclinklib;

import android.content.Context;
import android.util.Log;

import at.eldavan.logiclinklib.types.BleAddr;
import at.eldavan.logiclinklib.types.BleDataRcvCallback;
import at.eldavan.logiclinklib.types.BleDevFoundCallback;
import at.eldavan.logiclinklib.types.BleGadgetStatusCallback;
import at.eldavan.logiclinklib.types.BleGapConnParams;
import at.eldavan.logiclinklib.types.BleGapScanParams;
import at.eldavan.logiclinklib.types.BleGapTimeoutCallback;
import at.eldavan.logiclinklib.types.BlePConnCallback;
import at.eldavan.logiclinklib.types.BleRegDataRcvCallback;
import at.eldavan.logiclinklib.types.BleUID;
import at.eldavan.logiclinklib.types.ButtonsCallback;
import at.eldavan.logiclinklib.types.ConfigVersion;
import at.eldavan.logiclinklib.types.Device;
import at.eldavan.logiclinklib.types.DirectBuffer;
import at.eldavan.logiclinklib.types.DispatchedDataReceivedCallback;
import at.eldavan.logiclinklib.types.DisplayErrorCallback;
import at.eldavan.logiclinklib.types.Event;
import at.eldavan.logiclinklib.types.FwFileInfo;
import at.eldavan.logiclinklib.types.FwUpdateProgressCallback;
import at.eldavan.logiclinklib.types.HandsetProtocol;
import at.eldavan.logiclinklib.types.Height;
import at.eldavan.logiclinklib.types.HeightCallback;
import at.eldavan.logiclinklib.types.InterfaceRunningStatistics;
import at.eldavan.logiclinklib.types.Interfaces;
import at.eldavan.logiclinklib.types.Led;
import at.eldavan.logiclinklib.types.LedCallback;
import at.eldavan.logiclinklib.types.NfcCallback;
import at.eldavan.logiclinklib.types.NfcUID;
import at.eldavan.logiclinklib.types.Occupancy;
import at.eldavan.logiclinklib.types.OccupancyCallback;
import at.eldavan.logiclinklib.types.OccupancyData;
import at.eldavan.logiclinklib.types.ParameterAccessLevel;
import at.eldavan.logiclinklib.types.ParameterSource;
import at.eldavan.logiclinklib.types.ScanCallbackL;
import at.eldavan.logiclinklib.types.ScanStatusCallback;
import at.eldavan.logiclinklib.types.SerialNumber;
import at.eldavan.logiclinklib.types.Status;
import at.eldavan.logiclinklib.types.StatusCallback;
import at.eldavan.logiclinklib.types.TestPinOwner;
import at.eldavan.logiclinklib.types.UID;
import at.eldavan.logiclinklib.types.UsbConnCallback;
import at.eldavan.logiclinklib.types.UserCallback;
import at.eldavan.logiclinklib.types.UserEventRecord;
import at.eldavan.logiclinklib.types.UserProfile;
import at.eldavan.logiclinklib.types.UserProfileData;
import at.eldavan.logiclinklib.types.UserState;
import at.eldavan.logiclinklib.types.Version;
import at.eldavan.logiclinklib.types.controlBoxSerialNumberData;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Singleton wrapper over the native LLInterface calls. Commands return the native code mapped
 * through Status.get. Getters allocate DirectBuffer out-parameters, throw StatusException on any
 * nonzero code and decode the buffers only on success.
 */
public class LogicLink {
	private static LogicLink instance = null;
	private static final String TAG = "LogicLink";
	
	/**
	 * Creates a new instance of the logiclink library. The class is singleton and this method
	 * always returns the one and only instance.
	 * @param context Application context to use throughout the library
	 * @return LogicLink instance
	 */
	public static LogicLink create(Context context) {
		// The instance is created on the first call only. The context passed to any later call is
		// ignored.
		if (instance == null) {
			instance = new LogicLink(context);
		}
		return instance;
	}
	
	/**
	 * Constructor is private to enforce the singleton usage
	 * @param context Application context or any context object
	 */
	private LogicLink(Context context) {
		// The transport receives the context before Init, so it already holds it when the native
		// layer is initialised.
		LLTransport.SetContext(context);
		Init(context);
	}

	/**
	 * Converts an error value into text description.
	 * @param error The Error value to get description for
	 * @return ASCII description of the error
	 */
	public String GetErrorDescription(Status error) {
		// The native description bytes are decoded as ASCII.
		byte[] description = LLInterface.Native_LL_GetErrorDescription(error.getValue());
		return new String(description, Charset.forName("ASCII"));
	}
	
	/**
	 * Attempts to connect to LL specified by MAC address.
	 * @param mac MAC address of the device to connect to.
	 * @return Status of the connection attempt; WIFI_CONNECTION_ERR if the native call threw
	 */
	public Status Connect(byte[] mac) {
		
		// A null or wrong-length address is rejected with an exception rather than a Status. The
		// address must be exactly 6 bytes.
		if (mac == null || mac.length != 6) {
			throw new IllegalArgumentException("MAC address of the device must be 6 bytes");
		}
		
		int value;
		// Any exception thrown by the native call is reported as WIFI_CONNECTION_ERR instead of
		// being propagated to the caller.
		try {
			value = LLInterface.Native_LL_Connect(Interfaces.BLE.getValue(), mac);
		}
		catch (Exception e) {
			value = Status.WIFI_CONNECTION_ERR.getValue();
		}
		return Status.get(value);
	}

	public Status Connect_Encrypted(byte[] mac, int[] key) {
			
		if (mac == null || mac.length != 6) {
			throw new IllegalArgumentException("MAC address of the device must be 6 bytes");
		}

		// The key must be exactly 4 ints. Unlike Connect, exceptions from the native call here
		// propagate to the caller.
		if (key == null || key.length != 4) {
			throw new IllegalArgumentException("Key must be 4 int long");
		}

		int value = LLInterface.Native_LL_Connect_Encrypted(Interfaces.BLE.getValue(), mac, key);
		return Status.get(value);
	}

	/**
	 * Disconnects the connected LL. 
	 * @return Status of the disconnection
	 */
	public Status Disconnect() {
		int ret = LLInterface.Native_LL_Disconnect();
		return Status.get(ret);
	}
	
	public Status LedOn(Led led, boolean sendResponse) {
		int value = LLInterface.Native_LL_LedOn(led.value(), sendResponse);
		return Status.get(value);
	}

	public Status TestPinMode(TestPinOwner owner) {
		int value = LLInterface.Native_LL_TestPinMode(owner.getValue());
		return Status.get(value);
	}

	public Status SetHandsetProtocol(HandsetProtocol protocol) {
		int value = LLInterface.Native_LL_SetHandsetProtocol(protocol.getValue());
		return Status.get(value);
	}

	public Status LedOff(Led led, boolean sendResponse) {
		int value = LLInterface.Native_LL_LedOff(led.value(), sendResponse);
		return Status.get(value);
	}

	public Status LedIntensity(int intensity) {
		int value = LLInterface.Native_LL_LedIntensity(intensity);
		return Status.get(value);
	}

	public Version GetFwVersion(Device stage) throws StatusException {

		// The native call fills four 4-byte values and one flag byte. Any nonzero flag byte is
		// reported as true.
		DirectBuffer major = new DirectBuffer(4);
		DirectBuffer minor = new DirectBuffer(4);
		DirectBuffer patch = new DirectBuffer(4);
		DirectBuffer config = new DirectBuffer(4);
		DirectBuffer debug = new DirectBuffer(1);

		int value = LLInterface.Native_LL_GetFwVersion(stage.getValue(), major.getBuffer(), minor.getBuffer(),
				patch.getBuffer(), config.getBuffer(), debug.getBuffer());

		// Zero is the only success code. Any other value is thrown, and the buffers are not read.
		if ( value != 0) {
			throw new StatusException(value);
		}
		
		return new Version(major.getUInt32(), minor.getUInt32(), patch.getUInt32(),config.getUInt32(), debug.getUInt8() == 0 ? false : true );
	}

	public long GetApiVersion() throws StatusException {

		DirectBuffer revision = new DirectBuffer(4);

		int value = LLInterface.Native_LL_GetApiRevision(revision.getBuffer());
		if ( value != 0) {
			throw new StatusException(value);
		}

		// The unsigned 32-bit value is returned as a long so the full range stays positive. For
		// example, 0xFFFFFFFF becomes 4294967295.
		return revision.getUInt32();
	}

	public ConfigVersion GetConfigVersion() throws StatusException {

		DirectBuffer minor = new DirectBuffer(4);
		DirectBuffer major = new DirectBuffer(4);
		DirectBuffer version = new DirectBuffer(4);
		
		int value = LLInterface.Native_LL_GetConfigVersion(minor.getBuffer(), major.getBuffer(), version.getBuffer());
		if ( value != 0) {
			throw new StatusException(value);
		}
		
		return new ConfigVersion( minor.getUInt32(), major.getUInt32(), version.getUInt32());
	}

	public SerialNumber GetLLSerialNumber() throws StatusException {

		// The 8-byte series is read as a 64-bit value. The sub-series and year are each read as
		// unsigned 16-bit values.
		DirectBuffer series = new DirectBuffer(8);
		DirectBuffer subSeries = new DirectBuffer(2);
		DirectBuffer seriesYear = new DirectBuffer(2);

		int value = LLInterface.Native_LL_GetLLSerialNumber(series.getBuffer(), subSeries.getBuffer(), seriesYear.getBuffer());
		if( value != 0) {
			throw new StatusException(value);
		}
		
		return new SerialNumber(series.getInt64(), subSeries.getUInt16(), seriesYear.getUInt16());
	}

	public long GetUptime() throws StatusException {
		int value;

		DirectBuffer time = new DirectBuffer(4);

		value = LLInterface.Native_LL_GetUptime(time.getBuffer());
		if( value != 0) {
			throw new StatusException(value);
		}

		return time.getUInt32();
	}

	public long GetPowerCycle() throws StatusException {

		DirectBuffer cycles = new DirectBuffer(4);

		int value = LLInterface.Native_LL_GetPowerCycle(cycles.getBuffer());
		if( value != 0) {
			throw new StatusException(value);
		}

		return cycles.getUInt32();
	}

	public Date GetGlobalTime() throws StatusException {

		DirectBuffer time = new DirectBuffer(8);

		int value = LLInterface.Native_LL_GetGlobalTime(time.getBuffer());
		if( value != 0) {
			throw new StatusException(value);
		}

		// The device time is in seconds and Date expects milliseconds. For example, 1,000,000,000
		// s becomes 1,000,000,000,000 ms.
		return new Date(time.getInt64()*1000L);
	}

	public Status SetGlobalTimeNow() {

		int value = LLInterface.Native_LL_SetGlobalTimeNow();
		return Status.get(value);
	}

	/**
	 * Binds the LED layer to the calling application or releases it.
	 * 
	 * @param userOwned True asks for ownership of the LED layer, false releases the ownership.
	 * @return Status
	 */
	public Status LedBindToMe(boolean userOwned) {
		int value = LLInterface.Native_LL_LedBindToMe(userOwned);
		return Status.get(value);
	}

	/**
	 * Binds the button events to the calling application or releases them.
	 * 
	 * @param userOwned True asks LL to send button actions to the calling application, False to stop
	 *            sending
	 * @return Status
	 */
	public Status ButtonsBindToMe(boolean userOwned) {
		int value = LLInterface.Native_LL_ButtonsBindToMe(userOwned);
		return Status.get(value);
	}

	public Status DriveUp() {
		int value = LLInterface.Native_LL_DriveUp();
		return Status.get(value);
	}

	public Status DriveDown() {
		int value = LLInterface.Native_LL_DriveDown();
		return Status.get(value);
	}

	public Height GetHeight() throws StatusException {

		// The height is an unsigned 16-bit value and the time an unsigned 32-bit value, each in
		// its own buffer.
		DirectBuffer height = new DirectBuffer(2);
		DirectBuffer time = new DirectBuffer(4);

		int value = LLInterface.Native_LL_GetHeight(height.getBuffer(), time.getBuffer());
		if( value != 0) {
			throw new StatusException(value);
		}

		return (new Height(height.getUInt16(), time.getUInt32()));
	}

	public OccupancyData GetOccupancy() throws StatusException {

		// The occupancy is one byte, mapped through Occupancy.get.
		DirectBuffer value = new DirectBuffer(1);
		DirectBuffer time = new DirectBuffer(4);

		int ret = LLInterface.Native_LL_GetOccupancy(value.getBuffer(), time.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}

		return (new OccupancyData(Occupancy.get(value.getUInt8()), time.getUInt32()));
	}

	/**
	 * Retrieves actual value stored in LogicLink field
	 * 
	 * @param fieldId Field to read
	 * @param parameterAL Access level used for reading
	 * @return Value stored in requested field
	 * @throws StatusException
	 */
	public byte[] GetField(int fieldId, ParameterAccessLevel parameterAL) throws StatusException {

		// The native call is offered 255 bytes. The returned array is sized by the count it
		// reports, not by that capacity.
		DirectBuffer value = new DirectBuffer(255);
		DirectBuffer numBytesCopied = new DirectBuffer(4);

		int ret = LLInterface.Native_LL_GetField(fieldId, parameterAL.getValue(), value.getBuffer(), 255, numBytesCopied.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		// Only one byte of the 4-byte count buffer is read to size the result.
		byte[] temp = new byte[numBytesCopied.getUInt8()];
		value.getArray(temp);
		
		return temp;
	}

	/**
	 * Forces LogicLink to load the parameter containing the given field from LL
	 * 
	 * @param fieldId Field whose parameter is loaded
	 * @param parameterAL Access level
	 * @return Status
	 */
	public Status LoadParameterWithFieldFromLL(int fieldId, ParameterAccessLevel parameterAL) {
		
		int ret = LLInterface.Native_LL_LoadParameterWithFieldFromLL(fieldId, parameterAL.getValue());
		return Status.get(ret);
	}

	/**
	 * Forces LogicLink to store the parameter containing the given field to LL
	 * 
	 * @param fieldId Field whose parameter is stored
	 * @param parameterAL Access level
	 * @return Status
	 */
	public Status StoreParameterWithFieldToLL(int fieldId, ParameterAccessLevel parameterAL) {
		
		int ret = LLInterface.Native_LL_StoreParameterWithFieldToLL(fieldId, parameterAL.getValue());
		return Status.get(ret);
	}

	/**
	 * Forces LogicLink to load the parameter containing the given field from LL
	 * 
	 * @param extContent Whether the extended content is used
	 * @param fieldId Field whose parameter is loaded
	 * @param parameterAL Access level
	 * @return Status
	 */
	public Status LoadParameterWithFieldFromLLEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL) {
		int ret = LLInterface.Native_LL_LoadParameterWithFieldFromLLEx(extContent, fieldId, parameterAL.getValue());
		return Status.get(ret);
	}

	/**
	 * Forces LogicLink to store the parameter containing the given field to LL
	 * 
	 * @param extContent Whether the extended content is used
	 * @param fieldId Field whose parameter is stored
	 * @param parameterAL Access level
	 * @param overwrite Overwrite flag passed to the native layer
	 * @return Status
	 */
	public Status StoreParameterWithFieldToLLEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL, boolean overwrite) {
		int ret = LLInterface.Native_LL_StoreParameterWithFieldToLLEx(extContent, fieldId, parameterAL.getValue(), overwrite);
		return Status.get(ret);
	}

	/**
	 * Get JSON with information about parameters structure
	 * 
	 * @return Bytes of the JSON text
	 */
	public byte[] GetParametersStructureJSON() throws StatusException {
		// The native call is given 524288 bytes (512 KiB). The whole array is returned whatever
		// the JSON length, so callers must find the end of the text themselves.
		DirectBuffer json = new DirectBuffer(524288);
		byte[] jsonBytes = new byte[524288];
		int ret = LLInterface.Native_LL_GetParametersStructureJSON(json.getBuffer(), 524288);
		if( ret != 0) {
			throw new StatusException(ret);
		}

		json.getArray(jsonBytes);
		
		return jsonBytes;
	}

	/**
	 * Gets the 16-byte production serial
	 */
	public byte[] GetProductionSerial() throws StatusException {
		DirectBuffer ps = new DirectBuffer(16);
		byte[] serial = new byte[16];
		
		int ret = LLInterface.Native_LL_GetProductionSerial(ps.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		ps.getArray(serial);
		return serial;
	}

	public byte[] GetFieldEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL) throws StatusException {
		
		// This works the same way as GetField: 255 bytes are offered and the result is sized by
		// the reported count.
		DirectBuffer value = new DirectBuffer(255);
		DirectBuffer numBytesCopied = new DirectBuffer(4);
		
		int ret = LLInterface.Native_LL_GetFieldEx(extContent, fieldId, parameterAL.getValue(), value.getBuffer(), 255, numBytesCopied.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		byte[] temp = new byte[numBytesCopied.getUInt8()];
		value.getArray(temp);
		
		return temp;
	}

	public int[] GetUnsettedFields(int extContent, ParameterAccessLevel parameterAL) throws StatusException {
		DirectBuffer fieldIds = new DirectBuffer(255);
		DirectBuffer maxFieldIdsCount = new DirectBuffer(4);
		
		int ret = LLInterface.Native_LL_GetUnsettedFields(parameterAL.getValue(), fieldIds.getBuffer(), 255, maxFieldIdsCount.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		int[] temp = new int[maxFieldIdsCount.getUInt16()];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = fieldIds.getUInt16();
		}
		
		return temp;
	}

	public long GetFieldAsInt(int fieldId, ParameterAccessLevel parameterAL) throws StatusException {
		// The field is read as an unsigned 32-bit value and widened to long so large values stay
		// positive.
		DirectBuffer res = new DirectBuffer(4);
				
		int ret = LLInterface.Native_LL_GetFieldAsInt(fieldId, parameterAL.getValue(), res.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return res.getUInt32();
	}

	public long GetFieldAsIntEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL) throws StatusException {
		DirectBuffer res = new DirectBuffer(4);
		
		int ret = LLInterface.Native_LL_GetFieldAsIntEx(extContent, fieldId, parameterAL.getValue(), res.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return res.getUInt32();
	}

	public Status SetField(int fieldId, ParameterAccessLevel parameterAL, byte[] src) {

		// The native layer takes a direct ByteBuffer, so src is copied into one and its length is
		// passed separately. A null src throws NullPointerException, and an empty one is sent with
		// length 0.
		ByteBuffer srcData = ByteBuffer.allocateDirect(src.length);
		srcData.put(src);
		
		int ret = LLInterface.Native_LL_SetField(fieldId, parameterAL.getValue(), srcData, src.length);
		return Status.get(ret);
	}

	public Status SetFieldEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL, byte[] src) {
		
		// The copy into a direct buffer works the same way as in SetField.
		ByteBuffer srcData = ByteBuffer.allocateDirect(src.length);
		srcData.put(src);
		
		int ret = LLInterface.Native_LL_SetFieldEx(extContent, fieldId, parameterAL.getValue(), srcData, src.length);
		return Status.get(ret);
	}

	/**
	 * Sets the production serial
	 * 
	 * @param serial Serial bytes, copied into a 16-byte buffer
	 */
	public Status SetProductionSerial(byte[] serial) {

		// The buffer is always 16 bytes. A longer serial throws BufferOverflowException from put.
		// A shorter one leaves the remaining bytes zero, as a newly allocated direct buffer starts
		// zeroed.
		ByteBuffer srcData = ByteBuffer.allocateDirect(16);
		srcData.put(serial);
		
		int ret = LLInterface.Native_LL_SetProductionSerial(srcData);
		return Status.get(ret);
	}

	/**
	 * Set corresponding LL field to value
	 * 
	 * @param fieldId Field to set
	 * @param parameterAL Access level
	 * @param field New value
	 * @return Status
	 */
	public Status SetFieldAsInt(int fieldId, ParameterAccessLevel parameterAL, int field) {
		int ret = LLInterface.Native_LL_SetFieldAsInt(fieldId, parameterAL.getValue(), field);
		return Status.get(ret);
	}

	public Status SetFieldAsIntEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL, int field) {
		int ret = LLInterface.Native_LL_SetFieldAsIntEx(extContent, fieldId, parameterAL.getValue(), field);
		return Status.get(ret);
	}

	public Status InvalidateParameterContainingField(int fieldId, ParameterAccessLevel parameterAL) {
		int ret = LLInterface.Native_LL_InvalidateParameterContainingField(fieldId, parameterAL.getValue());
		return Status.get(ret);
	}

	public Status InvalidateParameterContainingFieldEx(boolean extContent, int fieldId, ParameterAccessLevel parameterAL) {
		int ret = LLInterface.Native_LL_InvalidateParameterContainingFieldEx(extContent, fieldId, parameterAL.getValue());
		return Status.get(ret);
	}

	public Status DriveToPos(int height) {
		int ret = LLInterface.Native_LL_DriveToPos(height);
		return Status.get(ret);
	}

	public NfcUID[] GetNfcTagList() throws StatusException {
		
		// The first call offers room for 3 tag UIDs. The entry count is read back before the
		// status is checked, because it sizes both the retry and the result array.
		short maxEntries = 3;

		DirectBuffer uids = new DirectBuffer(NfcUID.SizeOf() * maxEntries);
		DirectBuffer entries = new DirectBuffer(1);
		
		int ret = LLInterface.Native_LL_GetNfcTagList(uids.getBuffer(), maxEntries, entries.getBuffer());

		maxEntries = entries.getUInt8();
		
		// On NOT_ENOUGH_SPACE the buffer is reallocated to the reported count and the call is
		// repeated once. Any other nonzero status, or a second failure, is thrown below.
		if (ret == Status.NOT_ENOUGH_SPACE.getValue()) {
			uids = new DirectBuffer(NfcUID.SizeOf() * maxEntries);
			ret = LLInterface.Native_LL_GetNfcTagList(uids.getBuffer(), maxEntries, entries.getBuffer());
		}

		if ( ret != 0) {
			throw new StatusException(ret);
		}
		
		NfcUID list[] = new NfcUID[maxEntries];

		for (int i = 0; i < maxEntries; i++) {
			list[i] = new NfcUID(uids);
		}
		
		return list;
	}

	public BleDevice[] BleGetConnectedGadgets() throws StatusException {
		short maxEntries = 3;
		// The struct size comes from the native layer by name, so the Java side never hard-codes
		// the layout of ll_ble_device. The first call offers room for 3 entries.
		DirectBuffer gadgetList = new DirectBuffer(WrapperSupportGetStructSize("ll_ble_device") * maxEntries);
		DirectBuffer entries = new DirectBuffer(1);

		int ret = LLInterface.Native_LL_BleGetConnectedGadgets(gadgetList.getBuffer(), entries.getBuffer());
		
		maxEntries = entries.getUInt8();
		
		// if returned code was NOT_ENOUGH_SPACE, reallocate buffer and repeat
		if (ret == Status.NOT_ENOUGH_SPACE.getValue()) {
			gadgetList = new DirectBuffer(WrapperSupportGetStructSize("ll_ble_device") * maxEntries);
			ret = LLInterface.Native_LL_BleGetConnectedGadgets(gadgetList.getBuffer(), entries.getBuffer());
		}
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		BleDevice list[] = new BleDevice[maxEntries];

		for (int i = 0; i < maxEntries; i++) {
			// Each entry is copied into its own struct-sized buffer before BleDevice is
			// constructed from it.
			byte[] struct = new byte[WrapperSupportGetStructSize("ll_ble_device")];
			gadgetList.getArray(struct);
			DirectBuffer tempBuffer = new DirectBuffer(struct);
			list[i] = new BleDevice(tempBuffer);
		}

		return list;
	}
	
	/**
	 * Registers or unregisters the given event.
	 * 
	 * @param evType Event to register
	 * @param enable True to register, false to unregister
	 * @return Status
	 */
	public Status RegisterEvent(Event evType, boolean enable) {
		
		int ret = LLInterface.Native_LL_RegisterEvent(evType.getValue(), enable);
		return Status.get(ret);
	}

	public UserState UserGetStateOfCurrentlyLogged() throws StatusException {
		
		// The buffer is sized by UserState.SizeOf, and the state is decoded only after a zero
		// status.
		DirectBuffer state = new DirectBuffer(UserState.SizeOf());
		
		int ret = LLInterface.Native_LL_UserGetStateOfCurrentlyLogged(state.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new UserState(state);
	}

	public boolean UserIsUIDAllZeros(UID uid) {
		
		return LLInterface.Native_LL_UserIsUIDAllZeros(uid.GetBuffer().getBuffer());
	}

	public Status UserLogout(boolean synchronous) {
		
		int ret = LLInterface.Native_LL_UserLogout(synchronous);
		return Status.get(ret);
	}

	/**
	 * Retrieves type of interface through which we are actually connected with LogicLink
	 * 
	 * @return Interface through which we are actually connected to LogicLink
	 */
	public Interfaces GetCurrInterface() throws StatusException {
		Log.v(TAG, "GetCurrInterface(...)");
		
		// The current interface is reported as one byte and mapped through Interfaces.get.
		DirectBuffer interfaces = new DirectBuffer(1);
		
		int ret = LLInterface.Native_LL_GetCurrInterface(interfaces.getBuffer());		
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return Interfaces.get(interfaces.getUInt8());
	}

	/**
	 * We send tunnelled data to LogicLink through specific interface.
	 * 
	 * @param interfaces Interface through which tunnelled data should be sent
	 * @param data Array containing data to tunnel
	 * @return Status
	 */
	public Status DispatchData(Interfaces interfaces, byte[] data) {

		// The data is wrapped as a DirectBuffer and its array length is passed as the block size.
		DirectBuffer dataBlock = new DirectBuffer(data);

		int ret = LLInterface.Native_LL_DispatchData(interfaces.getValue(), dataBlock.getBuffer(), data.length);
		return Status.get(ret);
	}

	/**
	 * Gets the running statistics of the table
	 * 
	 * @return table running statistics
	 */
	public TableRunningStatistics GetTableStatistics() throws StatusException {
		
		// The buffer is sized by TableRunningStatistics.SizeOf to hold exactly one statistics
		// struct.
		DirectBuffer stats = new DirectBuffer(TableRunningStatistics.SizeOf());
		
		int ret = LLInterface.Native_LL_GetTableStatistics(stats.getBuffer());	
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new TableRunningStatistics(stats);
	}

	public InterfaceRunningStatistics GetInterfaceStatistics(Interfaces interfaces, boolean reset) throws StatusException {
		
		DirectBuffer stats = new DirectBuffer(InterfaceRunningStatistics.SizeOf());
		
		int ret = LLInterface.Native_LL_GetInterfaceStatistics(stats.getBuffer(), interfaces.getValue(), reset);	
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new InterfaceRunningStatistics(stats);
	}

	/**
	 * Takes user UID and gets the profile of such user stored by LogicLink.
	 * 
	 * @param uid UID of user to get profile for
	 * @return Profile and the source it was loaded from
	 */
	public UserProfileData UserLoadProfile(UID uid) throws StatusException {
		
		// The profile buffer and its one-byte source are filled together and are decoded only on
		// success.
		DirectBuffer profile = new DirectBuffer(UserProfile.SizeOf());
		DirectBuffer profileSource = new DirectBuffer(1);
		
		int ret = LLInterface.Native_LL_UserLoadProfile(uid.GetBuffer().getBuffer(), profile.getBuffer(), profileSource.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new UserProfileData(new UserProfile(profile), ParameterSource.get(profileSource.getUInt8()));
	}

	/**
	 * Logs in the user with the given profile
	 * 
	 * @param up User profile
	 * @param advanceFromVacancy Flag passed to the native layer
	 * @return Status
	 */
	public Status UserLoginWithProfile(UserProfile up, boolean advanceFromVacancy) {
		
		int ret = LLInterface.Native_LL_UserLoginWithProfile( up.GetBuffer().getBuffer(), advanceFromVacancy);
		return Status.get(ret);
	}

	/**
	 * Stores the user profile
	 * 
	 * @param up User profile
	 * @return Status
	 */
	public Status UserStoreProfile(UserProfile up) {
		int ret = LLInterface.Native_LL_UserStoreProfile(up.GetBuffer().getBuffer());
		return Status.get(ret);
	}

	/**
	 * Checks the sanity of the user profile
	 * 
	 * @param up User profile
	 * @return Status
	 */
	public Status UserCheckProfileSanity(UserProfile up) {
		int ret =  LLInterface.Native_LL_UserCheckProfileSanity(up.GetBuffer().getBuffer());
		return Status.get(ret);
	}

	/**
	 * Stores the user profile permanently
	 * 
	 * @param up User profile
	 * @return Status
	 */
	public Status UserStoreProfilePermanent(UserProfile up) {
		int ret =  LLInterface.Native_LL_UserStoreProfilePermanent(up.GetBuffer().getBuffer());
		return Status.get(ret);
	}

	/**
	 * Notifies LL that it should start BLE scanning
	 * 
	 * @param params Params of scanning
	 * @param startRSSI Initial RSSI
	 * @param startCreateConnAddrList Should BG fill connection candidates to its white list
	 */
	public Status BleStartScanning(BleGapScanParams params, int startRSSI, int startCreateConnAddrList) {
		int ret = LLInterface.Native_LL_BleStartScanning(params.GetBuffer().getBuffer(),startRSSI, startCreateConnAddrList);
		return Status.get(ret);
	}

	/**
	 * Commands LL to connect certain gadget
	 * 
	 * @param addr Address of gadget we want to make connection to
	 * @param connParams Connection parameters
	 * @param pairParams Pairing params
	 */
	public Status BleCreateConnection(BleAddr addr, BleGapConnParams connParams, BleGapScanParams pairParams) {

		int ret = LLInterface.Native_LL_BleCreateConnection(addr.GetBuffer().getBuffer(), connParams.GetBuffer().getBuffer(), pairParams.GetBuffer().getBuffer());
		return Status.get(ret);
	}

	/**
	 * Sets BLE broadcast name
	 * 
	 * @param name BLE name
	 * @return Status
	 */
	public Status BleSetName(String name) {
		
		// The buffer is sized by the encoded byte count, so any name in the default charset fits.
		// No terminator is added.
		byte[] nameBytes = name.getBytes();
		ByteBuffer n = ByteBuffer.allocateDirect(nameBytes.length);
		n.put(nameBytes);
		
		int ret = LLInterface.Native_LL_BleSetName(n);
		return Status.get(ret);
	}

	/**
	 * Sets BLE bonding key
	 * 
	 * @param key bonding key
	 * @return Status
	 */
	public Status BleSetKey(String key) {

		// The buffer is sized by the key's char count, so it only fits the encoded key when each
		// char encodes to one byte.
		ByteBuffer k = ByteBuffer.allocateDirect(key.length());
		k.put(key.getBytes());
		
		int ret = LLInterface.Native_LL_BleSetKey(k);
		return Status.get(ret);
	}
	
	public Status BleStopScanning() {
		int ret = LLInterface.Native_LL_BleStopScanning();
		return Status.get(ret);
	}

	/**
	 * Erases all parameters, fields, logs etc, and resets the LL.
	 * WARNING: AFTER CALLING THIS ALL CONFIGURATION DATA WILL BE LOST!
	 */
	public Status NVMCompletelyEraseAndReset() {
		int ret = LLInterface.Native_LL_NVMCompletelyEraseAndReset();
		return Status.get(ret);
	}

	/**
	 * Cancels ongoing connection attempt
	 */
	public Status BleCancelConnect() {
		int ret = LLInterface.Native_LL_BleCancelConnect();
		return Status.get(ret);
	}

	/**
	 * Asks BG to erase bonding info.
	 * 
	 * @return Status
	 */
	public Status BleEraseBondingInfo() {
		return Status.get(LLInterface.Native_LL_BleEraseBondingInfo());
	}

	/**
	 * Forces LogicLink to load LL's all field as one struct to RAM
	 * 
	 * @return Status
	 */
	public Status LoadParametersFromLL() {
		int ret = LLInterface.Native_LL_LoadParametersFromLL();
		return Status.get(ret);
	}

	/**
	 * The same as LoadParametersFromLL(), with the extended content flag.
	 * 
	 * @param extContent Whether the extended content is used
	 * @return Status
	 */
	public Status LoadParametersFromLLEx(boolean extContent) {
		int ret =LLInterface.Native_LL_LoadParametersFromLLEx(extContent);
		return Status.get(ret);
	}

	/**
	 * Forces LogicLink to save whole struct from RAM to LL
	 * 
	 * @return Status
	 */
	public Status StoreParametersToLL(ParameterAccessLevel  parameterAL) {
		int ret = LLInterface.Native_LL_StoreParametersToLL(parameterAL.getValue());
		return Status.get(ret);
	}

	/**
	 * Forces LogicLink to save whole struct from RAM to LL
	 * 
	 * @param extContent Whether the extended content is used
	 * @return Status
	 */
	public Status StoreParametersToLLEx(boolean extContent, ParameterAccessLevel parameterAL) {
		int ret = LLInterface.Native_LL_StoreParametersToLLEx(extContent, parameterAL.getValue());
		return Status.get(ret);
	}
	

	/**
	 * Terminates given connection handle.
	 * 
	 * @param handle Handle of connection to terminate
	 * @return Status
	 */
	public Status BleTerminateConnection(int handle) {

		int ret = LLInterface.Native_LL_BleTerminateConnection(handle);
		return Status.get(ret);
	}

	/**
	 * Starts service discovery on a gadget.
	 * 
	 * @param handle Connection handle of gadget we want to start service discovery on
	 * @param bleUID Not passed on; no filter is applied
	 * @param reboot Reboot flag passed to the native layer
	 */
	public Status BleStartServDiscovery(int handle, BleUID bleUID, boolean reboot) {
		
		int ret = LLInterface.Native_LL_BleStartServDiscovery(handle, null, reboot);
		return Status.get(ret);
	}

	/**
	 * Commands LL to READ data from connected gadget.
	 * @param handle Connection handle we want to start the read operation on
	 * @param CharHandle Characteristic handle to read data from
	 * @return Status
	 */
	public Status BleGadgetRead(int handle, int CharHandle) {

		int ret =  LLInterface.Native_LL_BleGadgetRead(handle, CharHandle);
		return Status.get(ret);
	}

	/**
	 * Writes data to given characteristic.
	 * 
	 * @param handle Connection handle to write the data on
	 * @param charHandle handle of a given characteristic
	 * @param data data to write
	 * @param flags Write confirmation setting
	 * @return Status
	 */
	public Status BleGadgetWrite(int handle, int charHandle, byte[] data, byte flags) {
		
		ByteBuffer d = ByteBuffer.allocateDirect(data.length);
		d.put(data);

		int ret = LLInterface.Native_LL_BleGadgetWrite(handle, charHandle, d, data.length, flags);
		return Status.get(ret);
	}

	/**
	 * Commands LL to subscribe data from some characteristic from a gadget we are connected to.
	 * 
	 * @param handle Connection handle of gadget from which we want to subscribe some
	 *            characteristic
	 * @param charHandle handle of characteristic we want to subscribe
	 * @param indication Indication setting passed to the native layer
	 * @return Byte returned by the native layer
	 */
	public short BleSubscribeChar(int handle, int charHandle, int indication) throws StatusException {
		
		// The native call writes one byte, which is returned as an unsigned value.
		DirectBuffer ind = new DirectBuffer(1);
		
		int ret = LLInterface.Native_LL_BleSubscribeChar(handle, charHandle, indication, ind.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return ind.getUInt8();
	}

	/**
	 * Commands LL to unsubscribe from given characteristic.
	 * 
	 * @param charHandle handle of characteristic we want to unsubscribe
	 * @return Status
	 */
	public Status BleUnsubscribeChar(int charHandle) {
		
		int ret = LLInterface.Native_LL_BleUnsubscribeChar(charHandle);
		return Status.get(ret);
	}

	/**
	 * Resets the device.
	 * 
	 * @param interfaces Interface to perform this command on
	 * @return Status
	 */
	public Status ResetDevice(Interfaces interfaces) {
		int ret = LLInterface.Native_LL_ResetDevice(interfaces.getValue());
		return Status.get(ret);
	}

	/**
	 * Gets oldest user event flash can hold
	 * 
	 * @return UserEventRecord
	 */
	public UserEventRecord GetOldestUserEvent() throws StatusException {
		
		// This buffer receives the oldest record, sized by UserEventRecord.SizeOf.
		DirectBuffer oldest = new DirectBuffer(UserEventRecord.SizeOf());
		
		int ret = LLInterface.Native_LL_GetOldestUserEvent(oldest.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new UserEventRecord(oldest);
	}

	/**
	 * Gets newest user event flash can hold
	 * 
	 * @return UserEventRecord
	 */
	public UserEventRecord GetNewestUserEvent() throws StatusException {
		
		// This buffer receives the newest record, sized by UserEventRecord.SizeOf.
		DirectBuffer newest = new DirectBuffer(UserEventRecord.SizeOf());
		
		int ret = LLInterface.Native_LL_GetNewestUserEvent(newest.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		return new UserEventRecord(newest);
	}

	/**
	 * Get user event older than request
	 * 
	 * @param event Request
	 * @return UserEventRecord
	 */
	public UserEventRecord GetOlderUserEvent(UserEventRecord event) throws StatusException {
		
		// The request's own buffer is handed to the native call and then read back as the result.
		// The returned record therefore shares its buffer with the record passed in.
		DirectBuffer older = event.GetBuffer();
		
		int ret = LLInterface.Native_LL_GetOlderUserEvent(older.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		// The position is rewound so the new record is read from the first byte of the buffer.
		older.ResetBufferPosition();
		
		return new UserEventRecord(older);
	}

	/**
	 * Get user event newer than request
	 * 
	 * @param event Request
	 * @return UserEventRecord
	 */
	public UserEventRecord GetNewerUserEvent(UserEventRecord event) throws StatusException {
		
		// The request's buffer is reused for the result here as well, so it is shared with the
		// returned record.
		DirectBuffer newer = event.GetBuffer();
		
		int ret = LLInterface.Native_LL_GetNewerUserEvent(newer.getBuffer());
		if( ret != 0) {
			throw new StatusException(ret);
		}
		
		newer.ResetBufferPosition();
		
		return new UserEventRecord(newer);
	}

	/**
	 * Removes oldest user events from flash
	 * 
	 * @param retainRecordsYoungerThan Value passed to the native layer
	 * @return Status
	 */
	public Status RemoveOldestUserEvent(int retainRecordsYoungerThan) {
		int ret = LLInterface.Native_LL_RemoveOldestUserEvent(retainRecordsYoungerThan);
		return Status.get(ret);
	}

	
	
	/**
	 * Gets histogram of user events. At most 524288 entries are requested.
	 * 
	 * @param uid Target UID to get starts of presence
	 * @param startTime Start time of fetching presence starts
	 * @param endTime Final time of fetching presence starts
	 * @param presence_length Length of presences in seconds
	 * @return user mode data
	 */
	public TableRunningStatistics[] HistogramOfUserEvents(UID uid, Date startTime, Date endTime, int presence_length) throws StatusException {

		// Entry count is the span in seconds divided by presence_length, plus one. For example, a
		// 3600 s span with presence_length 600 gives 3600 / 600 + 1 = 7 entries. A presence_length
		// of 0 throws ArithmeticException from the long division. The count is capped at 524288 so
		// the buffer allocated below stays bounded.
		int maxPresenceEntries = (int) ((endTime.getTime()-startTime.getTime())/1000L/presence_length)+1; //Here in java we have to divide it to 1000 because our long value is in milisecond 
		if (maxPresenceEntries > 524288) {
			maxPresenceEntries = 524288;
		}
		
		DirectBuffer entries = new DirectBuffer(4);		
		DirectBuffer presence = new DirectBuffer(TableRunningStatistics.SizeOf() * maxPresenceEntries);
		
		// Java dates are in milliseconds, so both times are divided by 1000 and passed as whole
		// seconds.
		int ret = LLInterface.Native_LL_HistogramOfUserEvents(uid.GetBuffer().getBuffer(),startTime.getTime()/1000L, endTime.getTime()/1000L, presence_length, presence.getBuffer(), maxPresenceEntries, entries.getBuffer());

		// The entry count is read before the status check. On a nonzero status it is discarded,
		// because the exception is thrown first.
		long returnedEntryValue = entries.getUInt32();
		
		if( ret != 0) { 
			throw new StatusException(ret);
		}
				
		// getting size of the ll_tableRunningStatistics struct
		ByteBuffer structName = ByteBuffer.allocateDirect(25);
		// The buffer is exactly 25 bytes, the length of "ll_tableRunningStatistics", so no
		// terminator byte is sent. The name and the allocation size must change together.
		structName.put("ll_tableRunningStatistics".getBytes());
		int structSize = LLInterface.Native_LL_WrapperSupportGetStructSize(structName);
		
		// TableRunningStatistics array preparing and initialization
		TableRunningStatistics [] list = new TableRunningStatistics[(int)returnedEntryValue];
		for (int s=0; s<returnedEntryValue; s++) {
			// For entry s the buffer is rewound and s * structSize bytes are skipped before one
			// struct is copied. For example, with a 40-byte struct, entry 2 skips 80 bytes and
			// reads bytes 80 to 119.
			presence.ResetBufferPosition();
			// skip the beggining of the buffer (we need to access the correct structures)
			byte [] empty = new byte[s*structSize];
			presence.getArray(empty);
			
			// get real structure
			byte [] struct = new byte[LLInterface.Native_LL_WrapperSupportGetStructSize(structName)];
			presence.getArray(struct);
			DirectBuffer tempBuffer = new DirectBuffer(struct);
			list[s] = new TableRunningStatistics(tempBuffer);
		}
		return list;
	}


	/**
	 * Gets list of all users that have any event in flash
	 * 
	 * @return array of UIDs
	 */
	public UID[] UniqueUsersInUserEvents() throws StatusException {

		DirectBuffer entries = new DirectBuffer(4);
		DirectBuffer list = new DirectBuffer( UID.SizeOf() * 20);

		// The first call offers room for 20 UIDs. The reported count then sizes the retry buffer
		// and the result array.
		int ret = LLInterface.Native_LL_UniqueUsersInUserEvents(list.getBuffer(), 20, entries.getBuffer());
			
		long numberOfEntries = entries.getUInt32();

		// if returned code was NOT_ENOUGH_SPACE, reallocate buffer and repeat
		if (ret == Status.NOT_ENOUGH_SPACE.getValue()) {
			list = new DirectBuffer( (int)(UID.SizeOf() *  numberOfEntries ));
			ret = LLInterface.Native_LL_UniqueUsersInUserEvents(list.getBuffer(), (int)numberOfEntries , entries.getBuffer());
		}
		
		if ( ret != 0) {
			throw new StatusException(ret);
		}

		UID array[] = new UID[(int)numberOfEntries];

		for (int i = 0; i < array.length; i++) {
			array[i] = new UID(list);
		}
		
		return array;
	}


	/**
	 * Updates firmware of LogicLink using content of selected file.
	 * 
	 * @param binaryFilePath Path to binary update file. For example "/storage/sdcard1/afile.dfu"
	 * @return Status
	 */
	public Status UpdateFirmware(String binaryFilePath) {

		// The path is encoded in the default charset and passed without a terminator. The buffer
		// holds exactly the encoded bytes.
		byte[] pathBytes = binaryFilePath.getBytes();
		ByteBuffer bffp = ByteBuffer.allocateDirect(pathBytes.length);
		bffp.put(pathBytes);

		int ret = LLInterface.Native_LL_UpdateFirmware(bffp);
		return Status.get(ret);
	}

	/**
	 * Returns offset of a given structure item against the initial byte of a given structure
	 * 
	 * @param objectPath valid name of logicLinks structure item
	 * @return offset of an given structure item
	 */
	public int WrapperSupportGetStructFieldOffset(String objectPath) {
		
		// The buffer is sized by the name's char count, which matches its byte count only for
		// one-byte-per-char names. The name is passed without a terminator.
		ByteBuffer bffp = ByteBuffer.allocateDirect(objectPath.length());
		bffp.put(objectPath.getBytes());

		return LLInterface.Native_LL_WrapperSupportGetStructFieldOffset(bffp);
	}
	
	/**
	 * Returns size of a given structure item
	 * 
	 * @param objectPath valid name of logicLinks structure item
	 * @return size of an given structure item
	 */
	public int WrapperSupportGetStructFieldSize(String objectPath) {
		
		// The buffer is sized by char count, so it holds the name's bytes only when each char
		// encodes to one byte.
		ByteBuffer bffp = ByteBuffer.allocateDirect(objectPath.length());
		bffp.put(objectPath.getBytes());
		
		return LLInterface.Native_LL_WrapperSupportGetStructFieldSize(bffp);
	}
	
	/**
	 * Returns size of a given structure
	 * 
	 * @param objectPath valid name of logicLinks structures
	 * @return size of an given structure
	 */
	public int WrapperSupportGetStructSize(String objectPath) {
		
		// Buffer sizing follows the same rule as the other struct lookups: one byte per char, no
		// terminator.
		ByteBuffer bffp = ByteBuffer.allocateDirect(objectPath.length());
		bffp.put(objectPath.getBytes());

		return LLInterface.Native_LL_WrapperSupportGetStructSize(bffp);
	}

	/**
	 * Gets information about a firmware update file
	 * 
	 * @param binaryFilePath Path to binary update file. For example "/storage/sdcard1/afile.dfu"
	 * @return FwFileInfo DATA about the update file
	 * @throws StatusException on failure
	 */
	public FwFileInfo GetFwFileInfo(String binaryFilePath) throws StatusException {

		// The path is encoded the same way as in UpdateFirmware: default charset, exact length, no
		// terminator.
		byte[] pathBytes = binaryFilePath.getBytes();
		ByteBuffer bffp = ByteBuffer.allocateDirect(pathBytes.length);
		bffp.put(pathBytes);
		
		DirectBuffer info = new DirectBuffer(FwFileInfo.SizeOf());

		int ret = LLInterface.Native_LL_GetFwFileInfo(bffp, info.getBuffer());

		if (ret != 0) {
			throw new StatusException(ret);
		}
		
		return new FwFileInfo(info);
	}

	/**
	 * Gets control box's serial number if available.
	 * 
	 * @return serial number data of the control box
	 */
	public controlBoxSerialNumberData GetCBSerialNumber() throws StatusException {

		int allocSize = 1024;

		DirectBuffer serialLen = new DirectBuffer(4);
		DirectBuffer serialDataLen = new DirectBuffer(4);
		DirectBuffer serial = new DirectBuffer(allocSize);
		
		int ret = LLInterface.Native_LL_GetCBSerialNumber(serialDataLen.getBuffer(), serial.getBuffer(), allocSize, serialLen.getBuffer());

		// The reported length replaces the 1024-byte capacity. From here on it sizes both the
		// retry buffers and the returned string.
		allocSize = (int) serialLen.getUInt32();
		
		// When the native call reports NOT_ENOUGH_SPACE, the buffers are reallocated to the
		// reported length and the call is repeated once. A second failure is thrown below.
		if (ret == Status.NOT_ENOUGH_SPACE.getValue()) {
			serialDataLen = new DirectBuffer(allocSize);
			serial = new DirectBuffer(allocSize);

			ret = LLInterface.Native_LL_GetCBSerialNumber(serialDataLen.getBuffer(), serial.getBuffer(), allocSize, serialLen.getBuffer());
		}

		if( ret != 0) { 
			throw new StatusException(ret);
		}
				
		// converting String ASCII with byte[] to String -> we don't need last character (\0)
		byte[] temp = new byte[allocSize-1];
		serial.getArray(temp);
		String serialNumber = new String(temp, Charset.forName("ASCII"));

		return new controlBoxSerialNumberData(serialDataLen.getUInt32(), serialNumber);
	}
	
	/**
	 * Retrieves additional information to serial number -- client info from control box
	 * 
	 * @return client info bytes
	 */
	public byte[] GetCBInfo() throws StatusException {
		DirectBuffer clientInfoLen = new DirectBuffer(4);
		DirectBuffer clientInfoData = new DirectBuffer(1024);

		int ret = LLInterface.Native_LL_GetCBInfo(clientInfoData.getBuffer(), 1024, clientInfoLen.getBuffer());
		
		// The returned array is sized by the reported length, not by the 1024-byte capacity
		// offered.
		int allocLength = (int) clientInfoLen.getUInt32();
		// When the native call reports NOT_ENOUGH_SPACE, the buffer is resized to the reported
		// length and the call is repeated once.
		if (ret == Status.NOT_ENOUGH_SPACE.getValue()) {
			clientInfoData = new DirectBuffer(allocLength);
			ret = LLInterface.Native_LL_GetCBInfo(clientInfoData.getBuffer(), allocLength, clientInfoLen.getBuffer());
		}

		if ( ret != 0) { 
			throw new StatusException(ret);
		}

		byte [] temp = new byte[allocLength];
		clientInfoData.getArray(temp);
		return temp;
	}
	
	
	/***
	 * Registers the callback for height events.
	 * @param callbackListener Callback to be registered
	 */
	public void setHeightCallbackListener(HeightCallback callbackListener) {
		// Each listener setter stores into a single static field of LLInterface. Setting a new
		// listener replaces the previous one for that event type.
		LLInterface.heightCallback = callbackListener;
	}
	
	/***
	 * Registers the scan callback.
	 * @param callback Callback to be registered
	 */
	public void setScanCallbackLListener(ScanCallbackL callback) {
		LLInterface.scanCallbackL = callback;
	}
	
	/***
	 * Registers the callback for the scan status.
	 * @param callbackListener Callback to be registered
	 */
	public void setScanStatusCallbackListener(ScanStatusCallback callbackListener) {
		LLInterface.scanStatusCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for data from connected gadgets.
	 * @param callbackListener Callback to be registered
	 */
	public void setBleDataRcvCallbackListener(BleDataRcvCallback callbackListener) {
		LLInterface.bleDataRcvCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for Bluetooth devices found during the scan.
	 * @param callbackListener Callback to be registered
	 */
	public void setBleDevFoundCallbackListener(BleDevFoundCallback callbackListener) {
		LLInterface.bleDevFoundCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for gadget status changes.
	 * @param callbackListener Callback to be registered
	 */
	public void setBleGadgetStatusCallbackListener(BleGadgetStatusCallback callbackListener) {
		LLInterface.bleGadgetStatusCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for BLE GAP timeouts.
	 * @param callbackListener Callback to be registered
	 */
	public void setBleGapTimeoutCallbackListener(BleGapTimeoutCallback callbackListener) {
		LLInterface.bleGapTimeoutCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for BLE paired connections.
	 * @param callbackListener Callback to be registered
	 */
	public void setBlePConnCallbackListener(BlePConnCallback callbackListener) {
		LLInterface.blePConnCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for data from registered BLE devices.
	 * @param callbackListener Callback to be registered
	 */
	public void setBleRegDataRcvCallbackListener(BleRegDataRcvCallback callbackListener) {
		LLInterface.bleRegDataRcvCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for button events.
	 * @param callbackListener Callback to be registered
	 */
	public void setButtonsCallbackListener(ButtonsCallback callbackListener) {
		LLInterface.buttonsCallback = callbackListener;
	}

	/***
	 * Registers the callback for received dispatched data.
	 * @param callbackListener Callback to be registered
	 */
	public void setDispatchedDataReceivedCallbackListener(DispatchedDataReceivedCallback callbackListener) {
		LLInterface.dispatchedDataReceivedCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for display errors.
	 * @param callbackListener Callback to be registered
	 */
	public void setDisplayErrorCallbackListener(DisplayErrorCallback callbackListener) {
		LLInterface.displayErrorCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for firmware update progress.
	 * @param callbackListener Callback to be registered
	 */
	public void setFwUpdateProgressCallbackListener(FwUpdateProgressCallback callbackListener) {
		LLInterface.fwUpdateProgressCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for LED events.
	 * @param callbackListener Callback to be registered
	 */
	public void setLedCallbackListener(LedCallback callbackListener) {
		LLInterface.ledCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for NFC events.
	 * @param callbackListener Callback to be registered
	 */
	public void setNfcCallbackListener(NfcCallback callbackListener) {
		LLInterface.nfcCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for occupancy data.
	 * @param callbackListener Callback to be registered
	 */
	public void setOccupancyCallbackListener(OccupancyCallback callbackListener) {
		LLInterface.occupancyCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for status messages.
	 * @param callbackListener Callback to be registered
	 */
	public void setStatusCallbackListener(StatusCallback callbackListener) {
		LLInterface.statusCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for USB connection changes.
	 * @param callbackListener Callback to be registered
	 */
	public void setUsbConnCallbackListener(UsbConnCallback callbackListener) {
		LLInterface.usbConnCallback = callbackListener;
	}
	
	/***
	 * Registers the callback for user events.
	 * @param callbackListener Callback to be registered
	 */
	public void setUserCallbackListener(UserCallback callbackListener) {
		LLInterface.userCallback = callbackListener;
	}
	

	/*
	 * Shuts the native library down when this instance is collected.
	 */
	@Override
	protected void finalize() {
		// The static instance field keeps this object reachable, so Exit is not reached through
		// collection while that field still references it.
		Exit();
	}

	private void Init(Context context) {
		// A failed native init is only logged. The constructor still completes and create()
		// returns the instance.
		Status status = Status.get(LLInterface.Native_LL_Init(context));
		Log.d(TAG, "Init() -> " + status);
	}

	/**
	 * Exits the library. After calling it the library is not usable anymore
	 */
	private void Exit() {
		// The native exit status is only logged, never returned.
		Status status = Status.get(LLInterface.Native_LL_Exit());
		Log.d(TAG, "Exit() -> " + status);
	}

	/**
	 * Scans all available interfaces, searching for compatible logiclink devices.
	 * @return Status of the scan start
	 */
	public Status Scan() {
		// Only the status of starting the scan is returned. Devices are reported later through the
		// registered callbacks.
		Status status = Status.get(LLInterface.Native_LL_Scan());
		Log.d(TAG, "Scan() -> " + status);
		return status;
	}

	/**
	 * Stops the scanning started by Scan().
	 * @return Status
	 */
	public Status StopScan() {
		Status status = Status.get(LLInterface.Native_LL_StopScan());
		Log.d(TAG, "StopScan() -> " + status);
		return status;
	}
	
}
