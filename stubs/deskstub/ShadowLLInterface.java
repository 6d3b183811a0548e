/*
 * Stand-in for the desk SDK's native libraries (libLL, libInterface, libBleApi) and for the desk
 * behind them: a Robolectric shadow of at.eldavan.logiclinklib.LLInterface, registered in
 * src/test/resources/robolectric.properties (instrumentedPackages and shadows). It replaces the
 * static block that loads the libraries and the natives the app reaches; the others keep
 * Robolectric's default (0, false or null).
 *
 * One plain desk: a scan reports its address, connect / disconnect, a height in millimetres that
 * drive up / down / to a position change step by step, a logged-in user id with the desk position
 * (sitting below STANDING_FROM, standing from it) and the user's activity, firmware versions and
 * error descriptions. Its reports reach LLInterface's callbacks on the main looper, as a native
 * thread's would reach the app later; loseLink() is the desk dropping the link.
 */
package deskstub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Implements(className = "at.eldavan.logiclinklib.LLInterface", isInAndroidSdk = false)
public class ShadowLLInterface {
    // Status codes (at.eldavan.logiclinklib.types.Status)
    private static final int SUCCESS = 0, ERROR = -1, ANOTHER_USER_LOGGED_IN = 9, NO_RESPONSE = -201,
            COMMUNICATION_LOST = -202, NOT_CONNECTED = -204, ALREADY_CONNECTED = -207;
    // Events (Event), scan status (ScanStatusCallback), position (TablePosition), activity (UserActivity)
    private static final int EVENT_HEIGHT = 4, EVENT_USER = 5;
    private static final byte SCAN_START = 1, SCAN_STOP = 2, SCAN_TIMEOUT = 3;
    private static final byte SITTING = 1, STANDING = 2, UNKNOWN = 0, ACTIVE = 1;

    /** The desk's address: a random static address type byte, then six address bytes. */
    public static final byte[] DESK_ADDRESS = {1, (byte) 0xC4, 0x7E, 0x3A, 0x10, 0x2B, 0x5D};
    public static final int MIN_HEIGHT = 620, MAX_HEIGHT = 1270, STEP = 10, STANDING_FROM = 850;
    private static final long SCAN_MILLIS = 30_000;
    // Firmware of the core, the BLE firmware and the BLE soft device: major, minor, patch, build
    private static final int[][] FIRMWARE = {{1, 4, 2, 17}, {2, 0, 1, 5}, {6, 1, 0, 0}};

    private static boolean scanning, connected;
    private static int height;
    private static byte[] userId;
    private static final Set<Integer> events = new HashSet<>();

    static {
        reset();
    }

    /** A fresh desk; DeskShadowProvider calls this after each test. */
    public static synchronized void reset() {
        scanning = false;
        connected = false;
        height = 720;
        userId = new byte[32];
        events.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int Native_LL_Scan() {
        scanning = true;
        report("ScanStatusCallback", byte.class, SCAN_START);
        report("ScanCallback", byte[].class, DESK_ADDRESS.clone());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (scanning) {
                report("ScanStatusCallback", byte.class, SCAN_TIMEOUT);
                Native_LL_StopScan();
            }
        }, SCAN_MILLIS);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_StopScan() {
        if (scanning) {
            scanning = false;
            report("ScanStatusCallback", byte.class, SCAN_STOP);
        }
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_Connect(int connectType, byte[] remoteAddr) {
        if (connected) return ALREADY_CONNECTED;
        if (!Arrays.equals(remoteAddr, Arrays.copyOfRange(DESK_ADDRESS, 1, 7))) return NO_RESPONSE;
        connected = true;
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_Disconnect() {
        if (!connected) return NOT_CONNECTED;
        connected = false;
        return SUCCESS;
    }

    /** The desk drops the link: the SDK's status callback reports COMMUNICATION_LOST. */
    public static synchronized void loseLink() {
        connected = false;
        report("StatusCallback", int.class, COMMUNICATION_LOST);
    }

    @Implementation
    protected static byte[] Native_LL_GetErrorDescription(int errCode) {
        String text;
        switch (errCode) {
            case SUCCESS: text = "Success"; break;
            case ANOTHER_USER_LOGGED_IN: text = "Another user is logged in"; break;
            case NO_RESPONSE: text = "No response"; break;
            case COMMUNICATION_LOST: text = "Communication lost"; break;
            case NOT_CONNECTED: text = "Not connected"; break;
            case ALREADY_CONNECTED: text = "Already connected"; break;
            default: text = "Error " + errCode;
        }
        return text.getBytes(Charset.forName("ASCII"));
    }

    @Implementation
    protected static synchronized int Native_LL_RegisterEvent(int eventType, boolean registerEvent) {
        if (registerEvent) events.add(eventType); else events.remove(eventType);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_GetHeight(ByteBuffer heightBuf, ByteBuffer time) {
        if (!connected) return NOT_CONNECTED;
        heightBuf.putShort(0, (short) height);
        time.putInt(0, (int) (SystemClock.uptimeMillis() / 1000));
        return SUCCESS;
    }

    @Implementation
    protected static int Native_LL_DriveUp() {
        return moveTo(MAX_HEIGHT);
    }

    @Implementation
    protected static int Native_LL_DriveDown() {
        return moveTo(MIN_HEIGHT);
    }

    @Implementation
    protected static int Native_LL_DriveToPos(int pos) {
        return moveTo(Math.max(MIN_HEIGHT, Math.min(MAX_HEIGHT, pos)));
    }

    /** Each drive command moves the desk one STEP towards the target. */
    private static synchronized int moveTo(int target) {
        if (!connected) return NOT_CONNECTED;
        if (target == height) return SUCCESS;
        byte position = position();
        height += Math.max(-STEP, Math.min(STEP, target - height));
        if (events.contains(EVENT_HEIGHT)) report("HeightCallback", int.class, height);
        if (position != position()) reportUser();
        return SUCCESS;
    }

    private static byte position() {
        return height < STANDING_FROM ? SITTING : STANDING;
    }

    @Implementation
    protected static synchronized int Native_LL_UserLoadProfile(ByteBuffer uid, ByteBuffer profile, ByteBuffer source) {
        // The desk keeps no stored profiles, so the SDK's caller logs in with a default one.
        return connected ? ERROR : NOT_CONNECTED;
    }

    /** The profile starts with the user's 32-byte UID. */
    @Implementation
    protected static synchronized int Native_LL_UserLoginWithProfile(ByteBuffer profile, boolean force) {
        if (!connected) return NOT_CONNECTED;
        byte[] uid = new byte[32];
        for (int i = 0; i < uid.length; i++) uid[i] = profile.get(i);
        if (!force && !Arrays.equals(userId, new byte[32]) && !Arrays.equals(userId, uid)) return ANOTHER_USER_LOGGED_IN;
        userId = uid;
        reportUser();
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_UserLogout(boolean storage) {
        if (!connected) return NOT_CONNECTED;
        userId = new byte[32];
        reportUser();
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Native_LL_UserGetStateOfCurrentlyLogged(ByteBuffer state) {
        if (!connected) return NOT_CONNECTED;
        byte[] bytes = userState();
        for (int i = 0; i < bytes.length; i++) state.put(i, bytes[i]);
        return SUCCESS;
    }

    /** The UID, the desk position and the activity: active while a user is logged in. */
    private static byte[] userState() {
        byte[] state = Arrays.copyOf(userId, 34);
        state[32] = position();
        state[33] = Arrays.equals(userId, new byte[32]) ? UNKNOWN : ACTIVE;
        return state;
    }

    private static void reportUser() {
        if (events.contains(EVENT_USER)) report("UserCallback", byte[].class, userState());
    }

    @Implementation
    protected static synchronized int Native_LL_GetFwVersion(int controller, ByteBuffer major, ByteBuffer minor,
            ByteBuffer build, ByteBuffer type, ByteBuffer release) {
        if (!connected) return NOT_CONNECTED;
        if (controller < 0 || controller >= FIRMWARE.length) return ERROR;
        major.putInt(0, FIRMWARE[controller][0]);
        minor.putInt(0, FIRMWARE[controller][1]);
        build.putInt(0, FIRMWARE[controller][2]);
        type.putInt(0, FIRMWARE[controller][3]);
        release.put(0, (byte) 0);
        return SUCCESS;
    }

    /** Calls one of LLInterface's private callbacks on the main looper, as the native side would. */
    private static <T> void report(String callback, Class<T> type, T value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method method = Class.forName("at.eldavan.logiclinklib.LLInterface", true,
                        ShadowLLInterface.class.getClassLoader()).getDeclaredMethod(callback, type);
                method.setAccessible(true);
                method.invoke(null, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
