/*
 * Derives a span's length in milliseconds and filters spans by motion type into a new array.
 */
package at.eldavan.logiclink.app.timeline2

val EventSpan.duration: Long
    get() = end.time - start.time

fun Array<out EventSpan>.filterByMotion(motion: MotionType): Array<EventSpan> {
    return filter { it.motion == motion }.toTypedArray()
}
