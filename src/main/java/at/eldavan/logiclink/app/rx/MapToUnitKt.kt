package at.eldavan.logiclink.app.rx

import io.reactivex.k

/**
 * The empty lambda returns Unit whatever it receives, so each item is reduced to Unit.
 */
fun <T> k<T>.mapToUnit(): k<Unit> {
    return this.d { }
}
