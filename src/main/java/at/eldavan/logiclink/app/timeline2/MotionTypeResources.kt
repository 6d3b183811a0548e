/*
 * Maps each motion type to its color and string resource ids. Both when expressions list every
 * constant without an else, so adding a MotionType fails to compile until both are extended.
 */
package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.R

fun MotionType.toColorRes(): Int {
    return when (this) {
        MotionType.ABSENT -> R.color.motion_type_absent
        MotionType.SITTING -> R.color.motion_type_sitting
        MotionType.STANDING -> R.color.motion_type_standing
    }
}

fun MotionType.toLabelRes(): Int {
    return when (this) {
        MotionType.ABSENT -> R.string.motion_type_absent
        MotionType.SITTING -> R.string.motion_type_sitting
        MotionType.STANDING -> R.string.motion_type_standing
    }
}
