/*
 * Shows the current day's standing and sitting times, the balance and a history of days, all taken
 * from MotionStatusModel relays bound in onViewCreated. The model loads data from onStart until
 * onStop. Tapping the status view opens the timeline at the current time, and picking a history
 * day opens it at that day.
 */
package at.eldavan.logiclink.app.motionstatus

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import at.eldavan.logiclink.app.timeline.TimelineActivity
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.motion_status_fragment.*
import java.util.Date

class MotionStatusFragment : Fragment() {

    /**
     * Lazy, so a missing application only throws on first use, which happens when the model is
     * first touched in onViewCreated.
     */
    private val settings: SettingsRxSettings by lazy {
        val application = logicLinkApplication ?: throw IllegalStateException("Application not given!")
        application.settings
    }

    private val model by lazy {
        // The model also needs an attached context; it is created when first used, in
        // onViewCreated.
        MotionStatusModel(settings = settings, formatter = TimeFormatter(context!!))
    }
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.motion_status_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each relay replays its latest value on subscribe, so placeholder texts appear before any
        // data is loaded.
        disposables.add(model.standingText.subscribe {
            standingTextView.text = it
        })

        disposables.add(model.sittingText.subscribe {
            sittingTextView.text = it
        })

        disposables.add(model.balance.subscribe {
            balanceView.balance = it.toFloat()
        })

        disposables.add(model.balanceUndefined.subscribe {
            balanceView.setBalanceUndefined(it)
        })

        disposables.add(model.historyItems.subscribe {
            historyView.data = it
        })

        disposables.add(motionStatusView.clicks().subscribe {
            openTimeline(Date())
        })

        disposables.add(historyView.daySelected.subscribe {
            openTimeline(it)
        })

    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the container usable when the view is created again.
        disposables.clear()
        super.onDestroyView();
    }

    override fun onStart() {
        super.onStart()

        // start() must run first, since it links time changes to loading; ticking then pushes a
        // new time at each refresh interval.
        model.start()
        model.startTicking()
    }

    override fun onStop() {
        model.stopTicking()
        model.stop()

        super.onStop()
    }

    private fun openTimeline(date: Date) {
        val intent = Intent(activity, TimelineActivity::class.java)
        // The time is passed as milliseconds since the epoch.
        intent.putExtra("EXTRA_TIME", date.time)

        startActivity(intent)
    }
}
