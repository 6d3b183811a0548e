/*
 * Persists an array of timeline events by delegating to saveTimelines from the store package.
 */
package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.store.saveTimelines

fun Array<TimelineEvent>.save() {
    saveTimelines()
}
