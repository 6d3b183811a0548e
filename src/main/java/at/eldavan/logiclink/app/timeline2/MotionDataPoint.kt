/*
 * Wraps one timestamped motion sample and routes persistence through the store package: save
 * delegates to saveTimestamp, and query hands a Realm query refinement to queryTimestamps.
 */
package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.store.TimestampRecord
import at.eldavan.logiclink.app.store.queryTimestamps
import at.eldavan.logiclink.app.store.saveTimestamp
import io.realm.RealmQuery
import java.util.Date

/**
 * The timestamp defaults to the moment the object is constructed.
 */
data class MotionDataPoint(val timestamp: Date = Date(), val motion: MotionType) {
    fun save() {
        saveTimestamp()
    }

    companion object {
        fun query(block: (RealmQuery<TimestampRecord>) -> RealmQuery<TimestampRecord>): Array<MotionDataPoint> {
            return queryTimestamps(block)
        }
    }
}
