/*
 * Realm-persisted form of a timeline span: start and end are stored as dates, while motion and
 * aggregation are stored as integer codes and converted to and from their enums on every get and
 * set.
 */
package at.eldavan.logiclink.app.store

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.EventSpan
import at.eldavan.logiclink.app.timeline2.MotionType
import io.realm.RealmObject
import java.util.Date

/**
 * Fresh records default to ABSENT motion and DAY_DETAIL aggregation.
 */
open class TimelineRecord()
  : RealmObject(), EventSpan {

  override var start: Date = Date()

  override var end: Date = Date()

  override var motion: MotionType
    get() = MotionType.fromValue(statusCode)
    set(value) {
      statusCode = value.value
    }

  var aggregation: Aggregation
    get() = Aggregation.fromValue(summaryType)
    set(value) {
      summaryType = value.value
    }

  // Persisted value of [motion]
  private var statusCode: Int = MotionType.ABSENT.value

  // Persisted value of [aggregation]
  private var summaryType: Int = Aggregation.DAY_DETAIL.value

  companion object

}
