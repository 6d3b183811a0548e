package at.eldavan.logiclink.app.timeline2

import kotlin.math.abs

// Sum of the durations of all events with the given motion, or -1 if there are none
private fun TimelineSource.sumDuration(motion: MotionType): Long {
    val durations = events.filterByMotion(motion)
        .map(EventSpan::duration)
    // -1 keeps "no events" apart from events that sum to zero; reduce would also throw on an empty
    // list.
    if (durations.isEmpty()) return -1
    return durations
        .reduce { acc, v ->
            return@reduce acc + v
        }
}

val TimelineSource.standingDuration: Long
    get() = sumDuration(MotionType.STANDING)

val TimelineSource.sittingDuration: Long
    get() = sumDuration(MotionType.SITTING)

val TimelineSource.standingRatio: Double get() {
    val standing = standingDuration
    val sitting = sittingDuration

    // -1.0 when neither standing nor sitting events exist
    if (standing < 0 && sitting < 0) return -1.0

    val standingLong = abs(standing)
    val sittingLong = abs(sitting)
    // For example, 30 minutes standing and 90 minutes sitting gives 30 / 120 = 0.25.
    return standingLong / (standingLong + sittingLong).toDouble()
}
