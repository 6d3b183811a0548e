/*
 * Wraps the link's scanning, connection and state-listener calls in RxJava streams. observeDevices
 * starts a scan on each subscription and emits every device found. It completes on a STOP session
 * event, fails on ERROR, and stops the scan when disposed. connectDevice and disconnectDevice run
 * their call when subscribed and complete once it returns. observeEvents emits the current
 * connection state and then each change until disposed.
 */
package at.eldavan.logiclink.rx

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.SessionEvent
import at.eldavan.logiclink.status.ResultCode
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables

fun LogicLink2.observeDevices(): Observable<Device2> {
    return Observable.create<Device2>(
            ObservableOnSubscribe<Device2> { emitter ->
                val onDevice: (Device2) -> Unit = { device: Device2 ->
                    if (!emitter.isDisposed) {
                        emitter.onNext(device)
                    }
                }

                val onSessionEvent: (SessionEvent) -> Unit = { event ->
                    if (!emitter.isDisposed) {
                        // Session events other than ERROR and STOP are ignored, and the stream
                        // keeps running.
                        when (event) {
                            // ERROR is reported with a generic UnexpectedStatusException, so
                            // subscribers cannot tell it apart from other failures by its code.
                            SessionEvent.ERROR -> emitter.onError(
                                    UnexpectedStatusException(ResultCode.ERROR, "Error")
                            )
                            SessionEvent.STOP -> emitter.onComplete()
                            else -> {
                            }
                        }
                    }
                }

                // The scan starts before the disposable is set. The callbacks check isDisposed
                // themselves and do not rely on registration order.
                startScan(onDevice, onSessionEvent)

                // The emitter also disposes after onComplete or onError, so stopScan runs when the
                // scan ends through STOP or ERROR as well as on unsubscribe.
                emitter.setDisposable(Disposables.fromRunnable {
                    // Failures while stopping the scan are swallowed so that disposing never
                    // throws.
                    try {
                        stopScan()
                    } catch (e: UnexpectedStatusException) {
                        // Ignored while disposing.
                    }
                })
            }
    )
}
fun LogicLink2.connectDevice(device: Device2): Completable {
    return Completable.create(
            CompletableOnSubscribe { emitter ->
                try {
                    connect(device)
                } catch (e: UnexpectedStatusException) {
                    // When the call throws, RxJava turns the rethrown exception into onError. If
                    // the subscriber has already disposed, the failure is dropped instead.
                    if (!emitter.isDisposed) {
                        throw e
                    }
                    return@CompletableOnSubscribe
                }

                emitter.onComplete()
            }
    )
}
fun LogicLink2.disconnectDevice(): Completable {
    return Completable.create(
            CompletableOnSubscribe { emitter ->
                try {
                    // This follows the same pattern as connectDevice: a failure reaches the
                    // subscriber only while it is still subscribed.
                    disconnect()
                } catch (e: UnexpectedStatusException) {
                    if (!emitter.isDisposed) {
                        throw e
                    }
                    return@CompletableOnSubscribe
                }

                emitter.onComplete()
            }
    )
}

fun LogicLink2.observeEvents(): Observable<ConnectionState> {
    return Observable.create(
            ObservableOnSubscribe<ConnectionState> { emitter ->
                val listener: (ConnectionState) -> Unit = { event ->
                    if (!emitter.isDisposed) {
                        emitter.onNext(event)
                    }
                }

                // The current state is emitted first, so a new subscriber always starts with one
                // value before any change arrives.
                emitter.onNext(state)

                addStateListener(listener)
                emitter.setDisposable(Disposables.fromRunnable {
                    // Removing the listener on dispose stops further state callbacks from reaching
                    // this emitter.
                    removeStateListener(listener)
                    emitter.onComplete()
                })
            }
    )
}
