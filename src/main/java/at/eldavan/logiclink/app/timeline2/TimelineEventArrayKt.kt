package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.timeline2.store.saveTimelines

/**
 * Hands the whole array to saveTimelines and does nothing else.
 */
fun Array<TimelineEvent>.sortEvents() {
    saveTimelines(this)
}
