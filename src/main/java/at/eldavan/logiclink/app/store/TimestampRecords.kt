/*
 * Converts between MotionDataPoint values and persisted TimestampRecord rows: queries sort by
 * timestamp, apply the caller's optional refinement and map each row to a data point, while saving
 * writes one record per point.
 */
package at.eldavan.logiclink.app.store

import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import io.realm.Realm
import io.realm.RealmQuery

fun MotionDataPoint.Companion.queryTimestamps(
  block: (RealmQuery<TimestampRecord>.() -> RealmQuery<TimestampRecord>)? = null
)
    : Array<MotionDataPoint> {
  val realm = Realm.getDefaultInstance()
  val result = queryTimestamps(realm, block)
  realm.close()
  return result
}

fun MotionDataPoint.Companion.queryTimestamps(
  realm: Realm,
  block: (RealmQuery<TimestampRecord>.() -> RealmQuery<TimestampRecord>)? = null
)
    : Array<MotionDataPoint> {
  var query = realm.where(TimestampRecord::class.java).sort("timestamp")
  if (block != null) {
    query = block(query)
  }
  return query.findAll()
      .map { copyTimestamp(it) }
      .toTypedArray()
}

private fun MotionDataPoint.Companion.copyTimestamp(record: TimestampRecord)
    : MotionDataPoint =
    MotionDataPoint(record.timestamp, record.status)

/**
 * Opens the default Realm just for this save and closes it once the write is done.
 */
fun MotionDataPoint.saveTimestamp() {
  val realm = Realm.getDefaultInstance()
  saveTimestamp(realm)
  realm.close()
}

fun MotionDataPoint.saveTimestamp(realm: Realm) {
  val block: Realm.() -> Unit = {
    val record = createObject(TimestampRecord::class.java)
    record.timestamp = this@saveTimestamp.timestamp
    record.status = this@saveTimestamp.motion
  }
  // Run directly when already inside a transaction
  if (realm.isInTransaction) {
    // Running the block directly avoids opening a nested transaction, which Realm rejects.
    block(realm)
  } else {
    // executeTransaction commits on success and cancels if the block throws.
    realm.executeTransaction(block)
  }
}
