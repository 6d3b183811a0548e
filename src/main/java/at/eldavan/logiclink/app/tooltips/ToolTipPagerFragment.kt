/*
 * Hosts a view pager of six tooltips that advances on a ToolTipCycler timer and also lets the user
 * swipe. The cycler's index drives the pager. The page indicator's scroll state pauses the timer
 * during a drag; once scrolling is idle, it stores the swiped-to page as the index and restarts
 * the timer. The timer runs between onResume and onPause, while the index subscription lasts from
 * onViewCreated to onDestroyView.
 */
package at.eldavan.logiclink.app.tooltips

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.tool_tips_fragment.*

class ToolTipPagerFragment : Fragment() {
    private val toolTips = listOf(
            R.string.tooltip_first_title to R.string.tooltip_first_tip,
            R.string.tooltip_second_title to R.string.tooltip_second_tip,
            R.string.tooltip_third_title to R.string.tooltip_third_tip,
            R.string.tooltip_fourth_title to R.string.tooltip_fourth_tip,
            R.string.tooltip_fifth_title to R.string.tooltip_fifth_tip,
            R.string.tooltip_sixth_title to R.string.tooltip_sixth_tip
    )

    // The cycler is created with the fragment, not the view, so the current index outlives view
    // re-creation and is replayed to the next subscription.
    private val toolTipsModel = ToolTipCycler(toolTips)

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tool_tips_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Disposed when the view is destroyed
        disposables.add(
                toolTipsModel.currentIndex.subscribe { index -> run { viewPager.setCurrentItem(index, true) } }
        )

        viewPager.setAdapter(ToolTipPagerAdapter(fragmentManager!!, toolTipsModel))

        pageIndicator
                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        // On swiping start: 1 Complete: 2 Idle: 0
                        if (state == 1)
                            toolTipsModel.stopCycle()
                        else if (state == 0) {
                            // Syncing the index before restarting makes the next tick advance from
                            // the page the user chose, not the old timer position; the accept also
                            // reaches the subscription, which calls setCurrentItem on that same
                            // page.
                            toolTipsModel.currentIndex.accept(viewPager.currentItem)
                            toolTipsModel.startCycle()
                        }
                    }

                })

        pageIndicator.setViewPager(viewPager)
    }

    override fun onResume() {
        super.onResume()
        toolTipsModel.startCycle()
    }

    override fun onPause() {
        toolTipsModel.stopCycle()
        super.onPause()
    }

    override fun onStop() {
        // This repeats the stop from onPause; stopCycle does nothing once the disposable is null.
        toolTipsModel.stopCycle()
        super.onStop()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
