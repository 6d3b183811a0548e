/*
 * Tests ConnectionPresenter's menu logic on DemoLogicLink instead of a real desk. Work runs on the
 * trampoline scheduler, while UI updates queue on a TestScheduler that tests flush with
 * triggerActions or advanceTimeBy. Menu state is read from the sections value as titles, and rows
 * are tapped by calling their ActionItem action. The tests cover registering the user key on a
 * free desk, a matching key, a refused login that disconnects, and scans that time out or fail.
 */
package at.eldavan.logiclink.app.connection.menu

import android.content.Context
import android.os.Looper
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.connection.DemoLogicLink
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.SessionEvent
import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.status.ResultCode
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConnectionPresenterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A preferences file named test holds userId and activeDevice for both the presenter and the
     * assertions.
     */
    private val settings = SettingsPreferences(context.getSharedPreferences("test", Context.MODE_PRIVATE))
    private val desk = Device2(byteArrayOf(1, 2, 3, 4, 5, 6))
    private val ui = TestScheduler()

    /**
     * observeConnectionState is called and ui flushed so that sections holds its first value
     * before a test reads it.
     */
    private fun presenter(link: LogicLink2) =
            ConnectionPresenter(context, link, settings, executionScheduler = Schedulers.trampoline(), observationScheduler = ui)
                    .apply { observeConnectionState(); ui.triggerActions() }

    /**
     * Each section becomes its title if set, then its item titles, then its footer if set.
     * sections.value must not be null.
     */
    private fun ConnectionPresenter.titles() = sections.value!!.map { section -> listOfNotNull(section.title) + section.items.map { it.title } + listOfNotNull(section.footer) }

    private fun ConnectionPresenter.tap(title: String) {
        (sections.value!!.flatMap { it.items.asList() }.first { it.title == title } as ActionItem).action()
        ui.triggerActions()
    }

    /**
     * One second of main looper time and a ui flush let the found desk appear before its row,
     * named from the hex of bytes 01 to 06, is tapped.
     */
    private fun scanAndPickDesk(presenter: ConnectionPresenter) {
        presenter.tap("Scan for desks")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ui.triggerActions()
        presenter.tap("Desk 010203040506")
    }

    @Test
    fun userKeyIsRegisteredOnAFreeDeskAndTheAddressSaved() {
        val link = DemoLogicLink(maxDevices = 1, deviceFactory = { desk })
        scanAndPickDesk(presenter(link))
        // With no user on the desk, the userId from settings is registered on the link and the
        // desk's address is stored.
        assertArrayEquals(settings.userId, link.userStatus.userId)
        assertArrayEquals(desk.address, settings.activeDevice)
    }

    @Test
    fun matchingKeyOnlySavesTheAddressAndARefusedLoginDisconnects() {
        val link = DemoLogicLink(maxDevices = 1, deviceFactory = { desk })
        // The desk already holds this user's id, so only the address is expected to be saved.
        link.userStatus = UserStatus(settings.userId, DeskPosition.SITTING, UserActivity2.ACTIVE)
        scanAndPickDesk(presenter(link))
        assertArrayEquals(desk.address, settings.activeDevice)

        // Another user is on the desk: the login is sent with confirmation; when the desk refuses
        // it, the desk is disconnected and no address is stored.
        settings.activeDevice = null
        val other = DemoLogicLink(maxDevices = 1, deviceFactory = { desk })
        other.userStatus = UserStatus(ByteArray(32) { 7 }, DeskPosition.SITTING, UserActivity2.ACTIVE)
        var confirm: Boolean? = null
        // Delegates everything to other except login, which records the force flag and throws
        // ANOTHER_USER_LOGGED_IN.
        val refusing = object : LogicLink2 by other {
            override fun login(userId: ByteArray, force: Boolean) {
                confirm = force
                throw UnexpectedStatusException(ResultCode.ANOTHER_USER_LOGGED_IN, "Another user is logged in")
            }
        }
        val presenter = presenter(refusing)
        scanAndPickDesk(presenter)
        assertEquals(true, confirm)
        assertEquals(ConnectionState.DISCONNECTED, other.state)
        assertNull(settings.activeDevice)
        // Afterwards the menu is back to a single section holding the scan row and its
        // description.
        assertEquals(listOf(listOf("Scan for desks", context.getString(at.eldavan.logiclink.app.R.string.connection_scan_description))), presenter.titles())
    }

    @Test
    fun aScanThatFailsOrFindsNothingReturnsToTheScanRow() {
        val link = DemoLogicLink(maxDevices = 0)
        val presenter = presenter(link)
        val scanRow = presenter.titles()
        presenter.tap("Scan for desks")
        // While scanning, the first section shows an empty title in place of the action and keeps
        // the description.
        assertEquals(listOf(listOf("", scanRow[0][1])), presenter.titles())
        // With maxDevices 0 no desk is found, so after 15 s of ui time the scan ends and the scan
        // row returns.
        ui.advanceTimeBy(15, TimeUnit.SECONDS)
        assertEquals(scanRow, presenter.titles())

        presenter.tap("Scan for desks")
        // An ERROR session event sent through the link's status observer also returns to the scan
        // row. The observer must have been set by the scan, hence the !!.
        link.statusObserver!!.invoke(SessionEvent.ERROR)
        ui.triggerActions()
        assertEquals(scanRow, presenter.titles())
    }
}
