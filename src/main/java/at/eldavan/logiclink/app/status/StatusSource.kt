package at.eldavan.logiclink.app.status

import com.a.b.b

/**
 * Represents a status holding component.
 */
interface StatusSource {
    /**
     * Observes the current status.
     */
    fun observeStatus(): b<Int>

    /**
     * Observes the current progress.
     */
    fun observeProgress(): b<Int>

    /**
     * Observes whether the component is ready.
     */
    fun observeReady(): b<Boolean>
}
