/*
 * Wraps a SharedPreferences instance as typed settings: getters and setters each read or write a
 * single key, and lazily built BehaviorRelays mirror selected keys in both directions. Each relay
 * is seeded from the current getter value and fed by the changed-key stream from
 * observeKeyChanges, narrowed to one key by a KeyFilter object. Each relay is also subscribed back
 * to storage, so a value pushed into it is written through the matching setter when it differs
 * from what is stored. Unset settings are a missing key, or -1 for the int heights, and byte
 * arrays are stored as Arrays.toString text.
 */
package at.eldavan.logiclink.app.settings

import android.content.SharedPreferences
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.extensions.observeKeyChanges
import at.eldavan.logiclink.user.User
import at.eldavan.logiclink.util.newRandomKey
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Arrays

class SettingsPreferences(
        val preferences: SharedPreferences) : SettingsRxSettings {

    /**
     * Handed to every observeKeyChanges call the relays make.
     */
    private val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
    /**
     * Holds the write-back subscription of each relay that has been built.
     */
    private val disposables = CompositeDisposable()

    override val workingDays: Int
        get() {
            // An absent key reads as 5.
            return preferences.getInt(KEY_WORKING_DAYS, 5)
        }

    fun setWorkingDays(workingDays: Int) {
        val editor = preferences.edit()
        editor.putInt(KEY_WORKING_DAYS, workingDays)
        editor.apply()
    }

    override var height: Int?
        get() {
            // -1 marks unset, so a stored -1 also reads back as null.
            val value = preferences.getInt(KEY_USER_INPUT_HEIGHT, -1)
            return if (value == -1) null else value
        }
        set(userInputHeight) {
            val editor = preferences.edit()
            if (userInputHeight == null) {
                // Null removes the key instead of storing -1; the getter then falls to its -1
                // default and reports null.
                editor.remove(KEY_USER_INPUT_HEIGHT)
            } else {
                editor.putInt(KEY_USER_INPUT_HEIGHT, userInputHeight)
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getter call already sees the change.
            editor.apply()
        }

    override val measurementUnit: LengthUnit
        get() {
            // the Sentinel variant defaults to inches, all others to centimeters
            if (sentinel == "Sentinel") {
                return LengthUnit.fromIndex(
                        preferences.getInt(KEY_UNIT, LengthUnit.INCH.index)
                )
            }
            return LengthUnit.fromIndex(
                    preferences.getInt(KEY_UNIT, LengthUnit.CENTIMETER.index)
            )
        }

    fun setUnit(unit: LengthUnit) {
        val editor = preferences.edit()
        editor.putInt(KEY_UNIT, unit.index)
        editor.apply()
    }

    val standingHeight: Int?
        get() {
            val value = preferences.getInt(KEY_STANDING_HEIGHT, -1)
            return if (value == -1) null else value
        }

    fun setStandingHeight(standingHeight: Int?) {
        val editor = preferences.edit()
        if (standingHeight == null) {
            editor.remove(KEY_STANDING_HEIGHT)
        } else {
            editor.putInt(KEY_STANDING_HEIGHT, standingHeight)
        }
        editor.apply()
    }

    val sittingHeight: Int?
        get() {
            val value = preferences.getInt(KEY_SITTING_HEIGHT, -1)
            return if (value == -1) null else value
        }

    fun setSittingHeight(sittingHeight: Int?) {
        val editor = preferences.edit()
        if (sittingHeight == null) {
            editor.remove(KEY_SITTING_HEIGHT)
        } else {
            editor.putInt(KEY_SITTING_HEIGHT, sittingHeight)
        }
        editor.apply()
    }

    override var welcomePresented: Boolean?
        get() {
            // The contains check gives three states: null when never written, otherwise the stored
            // flag; getBoolean alone would turn absence into false.
            if (!preferences.contains(KEY_WELCOME_PRESENTED)) return null
            return preferences.getBoolean(KEY_WELCOME_PRESENTED, false)
        }
        set(welcomePresented) {
            val editor = preferences.edit()
            if (welcomePresented == null) {
                editor.remove(KEY_WELCOME_PRESENTED)
            } else {
                editor.putBoolean(KEY_WELCOME_PRESENTED, welcomePresented)
            }
            editor.apply()
        }

    override var autoDriveEnabled: Boolean?
        get() {
            // Same contains check as welcomePresented, so an absent autoDrive key gives null, not false.
            if (!preferences.contains(KEY_AUTO_DRIVE)) return null
            return preferences.getBoolean(KEY_AUTO_DRIVE, false)
        }
        set(autoDrive) {
            val editor = preferences.edit()
            if (autoDrive == null) {
                editor.remove(KEY_AUTO_DRIVE)
            } else {
                editor.putBoolean(KEY_AUTO_DRIVE, autoDrive)
            }
            editor.apply()
        }

    override val userId: ByteArray
        get() {
            val primitive = getUserIdAsString()
                    ?: return User.newRandomKey().also {
                        setUserId(it)
                    }
            // example string: [12, -3, 45]
            // remove brackets and split:
            return primitive
                    .substring(1, primitive.length - 1)
                    .split(", ")
                    .run { ByteArray(size) { this[it].toByte() } }
        }

    override fun getUserIdAsString(): String? = preferences.getString(KEY_USER_ID, null)

    fun setUserId(userId: ByteArray) {
        val editor = preferences.edit()
        // Arrays.toString writes the bracketed, comma-and-space form that the userId and
        // activeDevice getters parse back.
        editor.putString(KEY_USER_ID, Arrays.toString(userId))
        editor.apply()
    }

    /**
     * Same format as userId, but an absent key gives null and nothing is generated.
     */
    override var activeDevice: ByteArray?
        get() {
            val primitive = preferences.getString(KEY_DEVICE_ADDRESS, null) ?: return null
            // example string: [12, -3, 45]
            // remove brackets and split:
            return primitive
                    .substring(1, primitive.length - 1)
                    .split(", ")
                    .run { ByteArray(size) { this[it].toByte() } }
        }
        set(deviceAddresses) {
            val editor = preferences.edit()
            if (deviceAddresses == null) {
                editor.remove(KEY_DEVICE_ADDRESS)
            } else {
                editor.putString(KEY_DEVICE_ADDRESS, Arrays.toString(deviceAddresses))
            }
            editor.apply()
        }

    override var isRemindersEnabled: Boolean
        get() {
            // An absent key reads as false; unlike welcomePresented this setting has no null
            // state.
            return preferences.getBoolean(KEY_REMINDER_NOTIFICATIONS, false)
        }
        set(isReminderNotificationsEnabled) {
            val editor = preferences.edit()
            editor.putBoolean(KEY_REMINDER_NOTIFICATIONS, isReminderNotificationsEnabled)
            editor.apply()
        }

    override val interval: Long?
        get() {
            // The contains check keeps null for unset, so the -1 default is never returned for a
            // missing key.
            if (!preferences.contains(KEY_REMINDER_INTERVAL)) return null
            return preferences.getLong(KEY_REMINDER_INTERVAL, -1)
        }

    fun setReminderInterval(reminderInterval: Long?) {
        val editor = preferences.edit()
        if (reminderInterval == null) {
            editor.remove(KEY_REMINDER_INTERVAL)
        } else {
            editor.putLong(KEY_REMINDER_INTERVAL, reminderInterval)
        }
        editor.apply()
    }

    override var isReminderSelectionSkipped: Boolean
        get() {
            return preferences.getBoolean(KEY_REMINDERS_SELECTION_SKIPPED, false)
        }
        set(isDontAskAgainEnabled) {
            val editor = preferences.edit()
            editor.putBoolean(KEY_REMINDERS_SELECTION_SKIPPED, isDontAskAgainEnabled)
            editor.apply()
        }

    /**
     * Built on first access and seeded with the current value; every change of the key re-reads
     * the getter and pushes the result into the relay.
     */
    private val rxWorkingDays: BehaviorRelay<Int> by lazy {
        BehaviorRelay.createDefault(workingDays).also {
            observeKeyChanges(preferences, listeners)
                    .filter(WorkingDaysKeyFilter)
                    .map { workingDays }
                    .subscribe(it)
            // skip(1) drops the seed the relay replays on subscribe, so subscribing writes
            // nothing; the inequality check stops values that came from storage itself from being
            // written again.
            disposables.add(it.skip(1)
                    .subscribe { if (workingDays != it) setWorkingDays(it) })
        }
    }

    /**
     * With no stored height the relay starts empty, so its subscribers get nothing until a value
     * is stored or accepted.
     */
    private val rxUserInputHeight: BehaviorRelay<Int> by lazy {
        val value = height
        (if (value == null) {
            BehaviorRelay.create<Int>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(UserInputHeightKeyFilter)
                    .map { height ?: -1 }
                    .subscribe(it)
            // An empty relay replays nothing, so nothing is skipped; a seeded one replays its seed
            // once, which is skipped.
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (height != it) height = it })
        }
    }

    private val rxUnit: BehaviorRelay<LengthUnit> by lazy {
        BehaviorRelay.createDefault(measurementUnit).also {
            observeKeyChanges(preferences, listeners)
                    .filter(UnitKeyFilter)
                    .map { measurementUnit }
                    .subscribe(it)
            disposables.add(it.skip(1)
                    .subscribe { if (measurementUnit != it) setUnit(it) })
        }
    }

    /**
     * Same pattern as rxUserInputHeight, writing back through setStandingHeight.
     */
    private val rxStandingHeight: BehaviorRelay<Int> by lazy {
        val value = standingHeight
        (if (value == null) {
            BehaviorRelay.create<Int>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(StandingHeightKeyFilter)
                    .map { standingHeight ?: -1 }
                    .subscribe(it)
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (standingHeight != it) setStandingHeight(it) })
        }
    }

    /**
     * Same pattern as rxUserInputHeight, writing back through setSittingHeight.
     */
    private val rxSittingHeight: BehaviorRelay<Int> by lazy {
        val value = sittingHeight
        (if (value == null) {
            BehaviorRelay.create<Int>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(SittingHeightKeyFilter)
                    .map { sittingHeight ?: -1 }
                    .subscribe(it)
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (sittingHeight != it) setSittingHeight(it) })
        }
    }

    private val rxWelcomePresented: BehaviorRelay<Boolean> by lazy {
        val value = welcomePresented
        (if (value == null) {
            BehaviorRelay.create<Boolean>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(WelcomePresentedKeyFilter)
                    .map { welcomePresented ?: false }
                    .subscribe(it)
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (welcomePresented != it) welcomePresented = it })
        }
    }

    private val rxAutoDriveEnabled: BehaviorRelay<Boolean> by lazy {
        val value = autoDriveEnabled
        (if (value == null) {
            BehaviorRelay.create<Boolean>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(AutoDriveKeyFilter)
                    .map { autoDriveEnabled ?: false }
                    .subscribe(it)
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (autoDriveEnabled != it) autoDriveEnabled = it })
        }
    }

    private val rxUserId: BehaviorRelay<ByteArray> by lazy {
        // Reading userId here may generate and store a new id before the relay exists.
        BehaviorRelay.createDefault(userId).also {
            observeKeyChanges(preferences, listeners)
                    .filter(UserIdKeyFilter)
                    .map { userId }
                    .subscribe(it)
            // ByteArray equality compares references, so Arrays.equals compares contents; with
            // plain inequality every emission, even one equal to storage, would be written again.
            disposables.add(it.skip(1)
                    .subscribe { if (!Arrays.equals(userId, it)) setUserId(it) })
        }
    }

    private val rxActiveDeviceAddress: BehaviorRelay<ByteArray> by lazy {
        val value = activeDevice
        (if (value == null) {
            BehaviorRelay.create<ByteArray>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(DeviceAddressKeyFilter)
                    .map { activeDevice ?: ByteArray(0) }
                    .subscribe(it)
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if (activeDevice.let { old -> old == null || !Arrays.equals(old, it) }) activeDevice = it })
        }
    }

    private val rxReminderNotifications: BehaviorRelay<Boolean> by lazy {
        BehaviorRelay.createDefault(isRemindersEnabled).also {
            observeKeyChanges(preferences, listeners)
                    .filter(ReminderNotificationsKeyFilter)
                    .map { isRemindersEnabled }
                    .subscribe(it)
            disposables.add(it.skip(1)
                    .subscribe { if (isRemindersEnabled != it) isRemindersEnabled = it })
        }
    }

    private val rxReminderInterval: BehaviorRelay<Long> by lazy {
        val value = interval
        (if (value == null) {
            BehaviorRelay.create<Long>()
        } else {
            BehaviorRelay.createDefault(value)
        }).also {
            observeKeyChanges(preferences, listeners)
                    .filter(ReminderIntervalKeyFilter)
                    .map { interval ?: -1L }
                    .subscribe(it)
            // Comparing against interval ?: -1L matches the mapping above: after the key is
            // removed, interval is null, -1 is emitted, and since -1 equals -1 nothing is written
            // back.
            disposables.add(it.skip(if (value == null) 0L else 1L)
                    .subscribe { if ((interval ?: -1L) != it) setReminderInterval(it) })
        }
    }

    private val rxReminderSelectionSkipped: BehaviorRelay<Boolean> by lazy {
        BehaviorRelay.createDefault(isReminderSelectionSkipped).also {
            observeKeyChanges(preferences, listeners)
                    .filter(ReminderSelectionSkippedKeyFilter)
                    .map { isReminderSelectionSkipped }
                    .subscribe(it)
            disposables.add(it.skip(1)
                    .subscribe { if (isReminderSelectionSkipped != it) isReminderSelectionSkipped = it })
        }
    }

    /**
     * Returns the relay itself, so callers can observe it and also accept values into it, which
     * the write-back subscription stores.
     */
    override fun observeStandingHeight(): BehaviorRelay<Int> {
        return rxStandingHeight
    }

    override fun observeSittingHeight(): BehaviorRelay<Int> {
        return rxSittingHeight
    }

    override fun observeAutoDrive(): BehaviorRelay<Boolean> {
        return rxAutoDriveEnabled
    }

    /**
     * Each read returns the same relay, built on first access.
     */
    override val enabledRelay: BehaviorRelay<Boolean>
        get() = rxReminderNotifications

    override val intervalRelay: BehaviorRelay<Long>
        get() = rxReminderInterval

    override fun observeWorkingDays(): BehaviorRelay<Int> {
        return rxWorkingDays
    }

    override fun observeUnit(): BehaviorRelay<LengthUnit> {
        return rxUnit
    }

    companion object {
        private const val KEY_WORKING_DAYS = "workingDays"
        private const val KEY_USER_INPUT_HEIGHT = "userInputHeight"
        private const val KEY_UNIT = "unit"
        private const val KEY_STANDING_HEIGHT = "standingHeight"
        private const val KEY_SITTING_HEIGHT = "sittingHeight"
        private const val KEY_WELCOME_PRESENTED = "welcomePresented"
        private const val KEY_AUTO_DRIVE = "autoDrive"
        private const val KEY_USER_ID = "userId"
        private const val KEY_DEVICE_ADDRESS = "deviceAddress"
        private const val KEY_REMINDER_NOTIFICATIONS = "reminderNotifications"
        private const val KEY_REMINDER_INTERVAL = "reminderInterval"
        private const val KEY_REMINDERS_SELECTION_SKIPPED = "reminderSelectionSkipped"
    }

}
