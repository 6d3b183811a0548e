package at.eldavan.logiclink.app.timeline2

/**
 * In milliseconds, like Date.time; negative when end is before start.
 */
fun EventSpan.duration(): Long {
    return end.time - start.time
}

fun Array<EventSpan>.filterByMotion(motion: MotionType): Array<EventSpan> {
    return filter { it.motion == motion }.toTypedArray()
}
