package at.eldavan.logiclink.app.status

import com.jakewharton.rxrelay2.BehaviorRelay

/**
 * Represents a status holding component.
 */
interface StatusSource {
    /**
     * Observes the current status.
     */
    fun observeStatus(): BehaviorRelay<Int>

    /**
     * Observes the current progress.
     */
    fun observeProgress(): BehaviorRelay<Int>

    /**
     * Observes whether the component is ready.
     */
    fun observeReady(): BehaviorRelay<Boolean>
}
