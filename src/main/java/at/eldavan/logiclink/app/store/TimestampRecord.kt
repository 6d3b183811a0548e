/*
 * Realm-persisted motion sample: a timestamp plus a motion status stored as its integer code and
 * converted to MotionType on each read and write.
 */
package at.eldavan.logiclink.app.store

import at.eldavan.logiclink.app.timeline2.MotionType
import io.realm.RealmObject
import java.util.Date

open class TimestampRecord : RealmObject() {

    var timestamp: Date = Date()

    var status: MotionType
        get() = MotionType.fromValue(statusCode)
        set(value) {
            statusCode = value.value
        }

    // Persisted value of [status]
    private var statusCode: Int = MotionType.ABSENT.value

    companion object

}
