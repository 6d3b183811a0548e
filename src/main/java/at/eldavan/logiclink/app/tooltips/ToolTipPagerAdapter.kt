package at.eldavan.logiclink.app.tooltips

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.r

internal class ToolTipPagerAdapter(fragmentManager: FragmentManager, private val toolTipsModel: ToolTipCycler) :
        r(fragmentManager) {

    /**
     * Same list the cycler indexes, so positions match currentIndex values.
     */
    private var toolTips = toolTipsModel.toolTips

    override fun a(position: Int): Fragment {
        val tip = toolTips[position]

        return ToolTipFragment.newInstance(tip.first, tip.second)
    }

    override fun b(): Int {
        return toolTips.size
    }
}
