/*
 * Feeds the view pager one ToolTipFragment per tip pair, taking both the page count and each
 * page's title and text ids from the cycler's list.
 */
package at.eldavan.logiclink.app.tooltips

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

internal class ToolTipPagerAdapter(fragmentManager: FragmentManager, private val toolTipsModel: ToolTipCycler) :
        FragmentPagerAdapter(fragmentManager) {

    private var toolTips = toolTipsModel.toolTips

    override fun getItem(position: Int): Fragment {
        val tip = toolTips[position]

        return ToolTipFragment.newInstance(tip.first, tip.second)
    }

    override fun getCount(): Int {
        return toolTips.size
    }
}
