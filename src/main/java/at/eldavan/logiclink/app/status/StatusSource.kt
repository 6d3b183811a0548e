package at.eldavan.logiclink.app.status

import com.jakewharton.rxrelay2.BehaviorRelay

/**
 * The stored drive presets.
 */
interface StatusSource {
    /**
     * Observes the standing height.
     */
    fun observeStandingHeight(): BehaviorRelay<Int>

    /**
     * Observes the sitting height.
     */
    fun observeSittingHeight(): BehaviorRelay<Int>

    /**
     * Observes whether auto drive is on.
     */
    fun observeAutoDrive(): BehaviorRelay<Boolean>
}
