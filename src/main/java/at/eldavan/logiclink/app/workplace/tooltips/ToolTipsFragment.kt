/*
 * Shows seven tutorial tips in a ViewPager and keeps the hosting setup activity's animations in
 * step with the visible page. The model's selectedPage relay carries the current page. The
 * fragment publishes the pager's item once scrolling goes idle, and its own subscription scrolls
 * the pager to whatever the relay emits. Page selections go through selectPage, which drives the
 * activity's layer and setup-step animations and remembers the last position so the same page is
 * not animated twice. The host must be a WorkplaceSetupActivity, because the fragment casts its
 * activity to that type.
 */
package at.eldavan.logiclink.app.workplace.tooltips

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.tool_tips_fragment.*

class ToolTipsFragment : Fragment() {

    // Each pair is (title string resource, tip string resource); the adapter makes one page per
    // pair, so list order is page order.
    private var toolTips = listOf(
            Pair(R.string.tutorial_tooltip_first_title, R.string.tutorial_tooltip_first_tip),
            Pair(R.string.tutorial_tooltip_second_title, R.string.tutorial_tooltip_second_tip),
            Pair(R.string.tutorial_tooltip_third_title, R.string.tutorial_tooltip_third_tip),
            Pair(R.string.tutorial_tooltip_fourth_title, R.string.tutorial_tooltip_fourth_tip),
            Pair(R.string.tutorial_tooltip_fifth_title, R.string.tutorial_tooltip_fifth_tip),
            Pair(R.string.tutorial_tooltip_sixth_title, R.string.tutorial_tooltip_sixth_tip),
            Pair(R.string.tutorial_tooltip_seventh_title, R.string.tutorial_tooltip_seventh_tip))
    private val model = ToolTipsModel(toolTips)
    private val disposables = CompositeDisposable()
    // Int.MAX_VALUE marks that no page has been handled yet, so the first selectPage call always
    // animates and passes MAX_VALUE as the previous step.
    private var lastPosition = Int.MAX_VALUE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tool_tips_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as WorkplaceSetupActivity).setupHeightPicker()

        // This subscription lives until onDestroyView clears the disposables; the relay also hands
        // its latest value to a new subscriber straight away.
        disposables.add(model.selectedPage.subscribe(object : Consumer<Int> {
            override fun accept(t: Int) {
                viewPager.setCurrentItem(t, true)
            }
        }))

        viewPager.setAdapter(ToolTipsPagerAdapter(fragmentManager!!, model))
        pageIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Once scrolling has settled, publish the page the pager ended on
                when (state) {
                    // State 0 is ViewPager's idle state and 1 is dragging; publishing the settled
                    // item loops back to the subscription above, which asks for the page already
                    // shown.
                    0 -> {
                        if (state == 0) {
                            model.selectedPage.accept(viewPager.currentItem)
                        }
                    }

                    1 -> {
                    }
                }
            }

            // Going through selectPage means a repeated selection of the same page does not re-run
            // the animations.
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        pageIndicator.setViewPager(viewPager)
    }

    override fun onPause() {
        model.dispose()
        super.onPause()
        // If no page was handled before the pause, lastPosition becomes 0, so a later selection of
        // page 0 counts as already shown and does not animate.
        if (lastPosition == Int.MAX_VALUE) lastPosition = 0
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // This runs after onPause, so it overwrites any 0 set there and the first selection after
        // coming back always animates.
        lastPosition = Int.MAX_VALUE
        super.onStop()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    // For example, going from page 2 to page 3 calls animateSetupStep(3, 2) and stores 3, and a
    // second onPageSelected(3) then does nothing.
    fun selectPage(position: Int) {
        if (position != lastPosition) {
            (activity as WorkplaceSetupActivity).animateLayers(position)
            (activity as WorkplaceSetupActivity).animateSetupStep(position,
                    lastPosition)
            // Only positions 0 to 6, one per tip, are stored; any other position leaves
            // lastPosition unchanged.
            if (position == 0) lastPosition = 0 else if (position == 1) lastPosition = 1 else if (
                    position == 2) lastPosition = 2 else if (position == 3) lastPosition = 3
            else if (position == 4) lastPosition = 4 else if (position == 5) lastPosition =
                    5 else if (position == 6) lastPosition = 6
        }
    }

}
