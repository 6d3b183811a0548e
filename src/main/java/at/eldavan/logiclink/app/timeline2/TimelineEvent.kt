/*
 * Models a span of motion at one aggregation level, with value equality over start, end, motion
 * and aggregation, and loads stored spans by handing a Realm query refinement to queryTimelines.
 */
package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.store.TimelineRecord
import at.eldavan.logiclink.app.store.queryTimelines
import io.realm.RealmQuery
import java.util.Date

class TimelineEvent(override var start: Date, override var end: Date, override val motion: MotionType, val aggregation: Aggregation) : EventSpan {
    override fun equals(other: Any?): Boolean {
        return other is TimelineEvent &&
                this.start == other.start &&
                this.end == other.end &&
                this.motion == other.motion &&
                this.aggregation == other.aggregation
    }

    /**
     * Combines the fields as start*31^3 + end*31^2 + motion*31 + aggregation with Int wrap-around;
     * because start and end are var, changing them alters the hash of an event already held in a
     * hashed collection.
     */
    override fun hashCode(): Int {
        var result = start.hashCode() * 31
        result = (result + end.hashCode()) * 31
        result = (result + motion.hashCode()) * 31
        return (result + aggregation.hashCode())
    }

    override fun toString(): String {
        return "TimelineEvent(start=$start, end=$end, motion=$motion, aggregation=$aggregation)"
    }

    companion object {
        fun query(block: (RealmQuery<TimelineRecord>) -> RealmQuery<TimelineRecord>): Array<TimelineEvent> {
            return queryTimelines(block)
        }
    }
}
