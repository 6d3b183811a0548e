/*
 * Turns horizontal flings into left or right events on two subjects.
 */
package at.eldavan.logiclink.app.extensions

import android.view.GestureDetector
import android.view.MotionEvent
import io.reactivex.subjects.PublishSubject

class SwipeGestureListener(
        private val leftSubject: PublishSubject<Unit>,
        private val rightSubject: PublishSubject<Unit>,
        private val density: Float
) : GestureDetector.SimpleOnGestureListener() {

    companion object {
        const val flingThreshold = 200
    }

    /**
     * Minimum horizontal speed in pixels per second, scaled by density: density 2.0 gives 400.
     */
    private val flingDpThreshold = flingThreshold * density

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Flings slower than the threshold, or no more horizontal than vertical, are left
        // unhandled; positive velocityX means rightward.
        if (Math.abs(velocityX) < flingDpThreshold || Math.abs(velocityX) <= Math.abs(velocityY)) return false

        if (velocityX > 0) {
            rightSubject.onNext(Unit)
        } else {
            leftSubject.onNext(Unit)
        }
        return true
    }
}
