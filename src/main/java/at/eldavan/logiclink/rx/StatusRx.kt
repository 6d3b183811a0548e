/*
 * Turns the link's height and user-status listeners into Observables. Each subscription emits the
 * current value right away. It then registers a listener that forwards every change until the
 * subscriber disposes, and disposing removes that listener again.
 */
package at.eldavan.logiclink.rx

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.movement.UserStatus
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables

fun LogicLink2.observeHeight(): Observable<Int> {
    return Observable.create<Int>(
            ObservableOnSubscribe<Int> { emitter ->
                val listener: (Int) -> Unit = { newHeight ->
                    if (!emitter.isDisposed) {
                        emitter.onNext(newHeight)
                    }
                }

                // The current height is emitted before the listener is added, so subscribers
                // receive a value even if the height never changes.
                emitter.onNext(getHeight())

                addHeightListener(listener)
                emitter.setDisposable(Disposables.fromRunnable {
                    removeHeightListener(listener)
                    emitter.onComplete()
                })
            }
    )
}

/**
 * Works like observeHeight, but uses the status getter and status listeners.
 */
fun LogicLink2.observeStatus(): Observable<UserStatus> {
    return Observable.create<UserStatus>(
            ObservableOnSubscribe<UserStatus> { emitter ->
                val listener: (UserStatus) -> Unit = { newStatus ->
                    if (!emitter.isDisposed) {
                        emitter.onNext(newStatus)
                    }
                }

                // The current status is sent first, so a subscriber starts with a value even when
                // no status change occurs.
                emitter.onNext(getStatus())

                addStatusListener(listener)
                emitter.setDisposable(Disposables.fromRunnable {
                    removeStatusListener(listener)
                    emitter.onComplete()
                })
            }
    )
}
