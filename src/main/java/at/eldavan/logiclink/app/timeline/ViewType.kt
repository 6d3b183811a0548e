/*
 * Pairs each list row type id with the layout inflated for it.
 */
package at.eldavan.logiclink.app.timeline

import at.eldavan.logiclink.app.R

enum class ViewType(val typeId: Int, val layoutId: Int) {

    MOTION_TYPE(0, R.layout.timeline_motion_type_view_item),
    BALANCE(1, R.layout.timeline_balance_view_item);

    companion object {

        /**
         * Supplies both types for building the adapter's holder infos.
         */
        fun all() = arrayOf(MOTION_TYPE, BALANCE)
    }
}
