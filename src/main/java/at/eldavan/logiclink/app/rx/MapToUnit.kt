/*
 * Maps every emitted item to Unit, keeping only the timing of emissions.
 */
package at.eldavan.logiclink.app.rx

import io.reactivex.Observable

fun <T> Observable<T>.mapToUnit(): Observable<Unit> {
    return this.map { }
}
