package at.eldavan.logiclink.app.connection

import at.eldavan.logiclink.app.R

/**
 * Defines all view types of the connection list with their layouts.
 */
enum class ViewType(val index: Int, val layout: Int) {
    /**
     * Indices must be unique and match getItemViewType; all() must list every entry so each gets a
     * layout.
     */
    HEADER(0, R.layout.connection_header_view),
    FOOTER(1, R.layout.connection_footer_view),
    LOADING(2, R.layout.connection_loading_view),
    ACTION(3, R.layout.connection_action_view),
    DEVICE(4, R.layout.connection_device_view),
    SPACER(5, R.layout.connection_spacer_view);

    companion object {
        /**
         * Returns an array of all view types.
         */
        fun all() = arrayOf(HEADER, FOOTER, LOADING, ACTION, DEVICE, SPACER);
    }
}
