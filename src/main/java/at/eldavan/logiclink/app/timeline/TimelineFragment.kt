/*
 * Shows a navigable timeline for one time range and aggregation, with its data and labels coming
 * from TimelinePresenter. Fragment arguments push a start time and aggregation into the presenter
 * before the layout is inflated. onViewCreated then binds the list rows, header labels, balance
 * view, empty-state text and navigation triggers through RxJava subscriptions held in one
 * CompositeDisposable, which is cleared in onDestroyView. Swipes and previous/next button taps
 * become the presenter's navigation triggers, and selection changes are forwarded to a hosting
 * TimelineActivity.
 */
package at.eldavan.logiclink.app.timeline

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.GestureDetectorCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.databinding.AbstractTimelineBalanceViewItemBinding
import at.eldavan.logiclink.app.databinding.MotionDetailBinding
import at.eldavan.logiclink.app.timeline.entries.EventItem
import at.eldavan.logiclink.app.timeline.entries.SummaryItem
import at.eldavan.logiclink.app.timeline.entries.TimelinePresenter
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.extensions.SwipeGestureListener
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.rx.mapToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.touches
import com.brisatec.android.rxrecycleradapter.OnGetItemViewType
import com.brisatec.android.rxrecycleradapter.RxDataSourceSectioned
import com.brisatec.android.rxrecycleradapter.TypesViewHolder
import com.brisatec.android.rxrecycleradapter.ViewHolderInfo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.timeline_fragment.*
import java.util.Date

class TimelineFragment : Fragment() {

    /**
     * Every row gets the same view type, chosen from the current aggregation: DAY and DAY_DETAIL
     * give motion rows, and any other aggregation gives balance rows; the position argument is
     * ignored.
     */
    private val viewTypeResolver = OnGetItemViewType { _ ->
        when (model.aggregation.value) {
            Aggregation.DAY, Aggregation.DAY_DETAIL -> ViewType.MOTION_TYPE.typeId
            else -> ViewType.BALANCE.typeId
        }
    }

    /**
     * Lazy because requireContext() throws before the fragment is attached; the first access
     * happens in onCreateView when arguments are present.
     */
    private val model by lazy {
        TimelinePresenter(
            requireContext(),
            formatter = TimeFormatter(
                requireContext()
            )
        )
    }

    /**
     * Wrapped copy of the presenter's latest entries, replaced on every emission of model.items.
     */
    private var items: List<TimelineItem> = emptyList()

    /**
     * Assigned in setupSubscriptions, so touching it before onViewCreated throws.
     */
    private lateinit var dataSource: RxDataSourceSectioned<TimelineItem>

    /**
     * Both subjects are handed to SwipeGestureListener and are also merged with the button clicks
     * into the presenter's triggers.
     */
    private val previousSubject = PublishSubject.create<Unit>()
    private val nextSubject = PublishSubject.create<Unit>()

    /**
     * Lazy because reading resources needs an attached fragment.
     */
    private val gestureListener by lazy {
        SwipeGestureListener(
            nextSubject,
            previousSubject,
            resources.displayMetrics.density
        )
    }

    private val gestureDetector by lazy {
        GestureDetectorCompat(context, gestureListener)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing keys fall back to the current time and aggregation value 0; when there are no
        // arguments, nothing is pushed to the presenter.
        arguments?.also {
            model.time.accept(Date(it.getLong("EXTRA_TIME", Date().time)))
            model
                .aggregation
                .accept(Aggregation.fromValue(it.getInt("EXTRA_AGGREGATION", 0)))
        }

        return inflater.inflate(R.layout.timeline_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list.apply {
            setHasFixedSize(true)
            // Every list touch reaches the gesture detector before the list's own handling.
            setOnTouchListener { _, event ->
                // A release that completes a detected gesture is consumed so the list does not handle it too
                if (gestureDetector.onTouchEvent(event)) {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        return@setOnTouchListener true
                    }
                }
                // In all other cases, the list handles the event itself and its result is
                // returned.
                onTouchEvent(event)
            }
        }

        setupSubscriptions(view)
    }

    /**
     * clear() disposes every view subscription, including per-row click subscriptions, and leaves
     * the composite usable for the next view.
     */
    override fun onDestroyView() {
        disposables.clear()

        super.onDestroyView()
    }

    /**
     * The presenter is subscribed on each resume and disposed on each pause, so it is active only
     * while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        model.subscribe()
    }

    override fun onPause() {
        model.dispose()
        super.onPause()
    }

    private fun setupSubscriptions(view: View?) {
        // The !! throws if model.items holds no value yet; the first list is built synchronously
        // so the adapter starts populated.
        items = model.items.value!!.toItems()
        dataSource = RxDataSourceSectioned(items, itemTypes, viewTypeResolver)

        // Each holder the adapter emits for binding is filled by bindItemFromHolder.
        disposables.add(
            dataSource
                .bindRecyclerView(list)
                .subscribe { bindItemFromHolder(it) }
        )

        disposables.add(
            model
                .items
                .subscribe { timelineItems ->
                    items = timelineItems.toItems()
                    // The whole data set is replaced, and the view type is resolved again from the
                    // current aggregation.
                    dataSource.updateDataSet(items).updateAdapter()
                }
        )

        // Touches on the root view feed the same gesture detector, so swipes outside the list are
        // also detected.
        view?.apply {
            disposables.add(
                touches()
                    .subscribe {
                        gestureDetector.onTouchEvent(it)
                    }
            )
        }

        // Swipes and button taps both emit Unit on one stream per direction, so the presenter
        // receives them the same way.
        model.setPreviousTrigger(Observable.merge(previousSubject, previousButton.clicks().mapToUnit()))
        model.setNextTrigger(Observable.merge(nextSubject, nextButton.clicks().mapToUnit()))
        disposables.add(
            model
                .rangeLabel
                .subscribe { timeSpanTextView.text = it }
        )
        disposables.add(
            model
                .standingTotal
                .subscribe { standingTextView.text = it }
        )
        disposables.add(
            model
                .sittingTotal
                .subscribe { sittingTextView.text = it }
        )

        disposables.add(
            model
                .summaryBalance
                .subscribe {
                    balanceView.balance = it.toFloat()
                }
        )
        // A true value marks the summary balance as undefined.
        disposables.add(
            model
                .hasNegativeSummary
                .subscribe {
                    balanceView.setBalanceUndefined(it)
                }
        )
        // The empty-state text is visible only while there are no detail items.
        disposables.add(
            model
                .hasDetailItems
                .map { if (it) View.GONE else View.VISIBLE }
                .subscribe {
                    noDataTextView.visibility = it
                }
        )
        // The pair's first value supplies the time and its second supplies the aggregation; the
        // update is dropped when the host is not a TimelineActivity.
        disposables.add(
            model
                .selection
                .subscribe {
                    (activity as? TimelineActivity)?.selectAggregation(it.second, it.first.time)
                }
        )
    }

    /**
     * Fills a bound holder according to its binding class. Motion rows take the title plus, for
     * EventItem, time, duration and a background color. Balance rows take the title plus, for
     * SummaryItem, subtitle, values and balance. Holders whose item is null are skipped.
     */
    private fun bindItemFromHolder(holder: TypesViewHolder<TimelineItem>) {
        holder.item?.also { outerItem ->
            val item = outerItem.item
            val onClick = item.onClick
            val container: View?

            when (val binding = holder.viewDataBinding) {
                is MotionDetailBinding -> {
                    container = binding.containerLayout
                    binding.motionTypeTextView.text = item.title
                    if (item is EventItem) {
                        binding.timeTextView.text = item.time
                        binding.durationTextView.text = item.duration
                        // item.depth is used as a color resource id.
                        binding.motionTypeView.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                item.depth
                            )
                        )
                    }
                }
                is AbstractTimelineBalanceViewItemBinding -> {
                    container = binding.containerView
                    binding.titleTextView.text = item.title
                    if (item is SummaryItem) {
                        binding.subTitleTextView.text = item.subtitle
                        // The subtitle is hidden when it is null or empty, so "" gives GONE.
                        binding.subTitleTextView.visibility = if (item.subtitle.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        binding.leftValueTextView.text = item.leftValue
                        binding.rightValueTextView.text = item.rightValue
                        binding.balanceView.balance = item.value.toFloat()
                        binding.balanceView.setBalanceUndefined(item.negative)
                    }
                }
                else -> container = null
            }

            // Clicks are wired only when the item has an action and the binding exposes a
            // container; other binding classes get no click handling.
            if (null != onClick && null != container) {
                val parent = container.parent as? View
                var clicks = container.clicks()
                // Stop listening once the enclosing view is detached
                if (parent != null) {
                    clicks = clicks.takeUntil(RxView.detaches(parent))
                }
                // The subscription lasts until the parent detaches or the view is destroyed, and
                // it runs onClick for every click.
                disposables.add(clicks.subscribe(ActionConsumer(onClick)))
            }
        }
    }

    companion object {

        /**
         * One ViewHolderInfo per ViewType, pairing each layout with its type id for the adapter.
         */
        private val itemTypes =
            ViewType.all().map { ViewHolderInfo(it.layoutId, it.typeId) }.toList()

        /**
         * The keys must match the ones read in onCreateView.
         */
        fun newInstance(time: Long, aggregation: Aggregation) =
            TimelineFragment().apply {
                arguments = Bundle().apply {
                    putLong("EXTRA_TIME", time)
                    putInt("EXTRA_AGGREGATION", aggregation.value)
                }
            }

        /**
         * Wraps each presenter entry in the fragment-level TimelineItem of the same simple name.
         */
        private fun List<at.eldavan.logiclink.app.timeline.entries.TimelineItem>.toItems() = map { TimelineItem(it) }
    }

    /**
     * Adapts a no-argument lambda to an RxJava Consumer<Unit>.
     */
    private class ActionConsumer constructor(private val action: () -> Unit) : Consumer<Unit> {

        override fun accept(it: Unit) = action()
    }
}
