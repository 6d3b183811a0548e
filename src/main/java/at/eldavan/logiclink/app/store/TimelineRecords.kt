/*
 * Converts between TimelineEvent values and persisted TimelineRecord rows. Queries sort rows by
 * start, let the caller refine the RealmQuery, then turn each row into a TimelineEvent; saving
 * creates one record per event, joining an open transaction or opening its own.
 */
package at.eldavan.logiclink.app.store

import at.eldavan.logiclink.app.timeline2.TimelineEvent
import io.realm.Realm
import io.realm.RealmQuery

fun TimelineEvent.Companion.queryTimelines(
  block: (RealmQuery<TimelineRecord>.() -> RealmQuery<TimelineRecord>)? = null
)
    : Array<TimelineEvent> {
  // The default instance lives only for this call, so callers get events built by toTimelineEntry
  // rather than live records.
  val realm = Realm.getDefaultInstance()
  val result = queryTimelines(realm, block)
  realm.close()
  return result
}

fun TimelineEvent.Companion.queryTimelines(
  realm: Realm,
  block: (RealmQuery<TimelineRecord>.() -> RealmQuery<TimelineRecord>)? = null
)
    : Array<TimelineEvent> {
  // Sorting is applied before block, so block's filters and sorts build on it; block must return
  // the query to run.
  var query = realm.where(TimelineRecord::class.java).sort("start")
  if (block != null) {
    query = block(query)
  }
  return query.findAll()
      .map { toTimelineEntry(it) }
      .toTypedArray()
}

private fun TimelineEvent.Companion.toTimelineEntry(record: TimelineRecord)
    : TimelineEvent =
    TimelineEvent(record.start, record.end, record.motion,
        record.aggregation)

fun TimelineEvent.saveTimeline(realm: Realm) {
  val block: Realm.() -> Unit = {
    val record = createObject(TimelineRecord::class.java)
    record.start = this@saveTimeline.start
    record.end = this@saveTimeline.end
    record.motion = this@saveTimeline.motion
    record.aggregation = this@saveTimeline.aggregation
  }
  // Run directly when already inside a transaction
  if (realm.isInTransaction) {
    block(realm)
  } else {
    realm.executeTransaction(block)
  }
}

/**
 * Save all events in a database transaction.
 */
fun Array<TimelineEvent>.saveTimelines() {
  val realm = Realm.getDefaultInstance()
  saveTimelines(realm)
  realm.close()
}

/**
 * Save all events in a database transaction
 */
fun Array<TimelineEvent>.saveTimelines(realm: Realm) =
    realm.executeTransaction { transactionRealm ->
      for (event in this) {
        // Every event joins this one transaction, as saveTimeline sees isInTransaction and runs
        // its block directly.
        event.saveTimeline(transactionRealm)
      }
    }
