/*
 * Gives the pager one ToolTipFragment per (title, tip) resource pair from the model's list:
 * position n uses the nth pair, and the page count is the list size. FragmentPagerAdapter reuses
 * fragments it has already created, so getItem only runs for positions that have no fragment yet.
 */
package at.eldavan.logiclink.app.workplace.tooltips

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.Log
import at.eldavan.logiclink.app.tooltips.ToolTipFragment

class ToolTipsPagerAdapter(fragmentManager: FragmentManager,
                           private val model: ToolTipsModel) : FragmentPagerAdapter(fragmentManager) {

    private var toolTips = model.toolTips

    override fun getItem(position: Int): Fragment {
        val page = toolTips[position]
        Log.d("TESTING", position.toString())
        return ToolTipFragment.newInstance(page.first, page.second)
    }

    override fun getCount(): Int {
        return toolTips.size
    }
}
