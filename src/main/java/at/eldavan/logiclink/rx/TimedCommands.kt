package at.eldavan.logiclink.rx

import at.eldavan.logiclink.LogicLink2
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Starts a repeating driveUp at the specified [period].
 * The first [LogicLink2.driveUp] command is executed after the specified [period] has elapsed.
 *
 * @param period Period between two repetitions in milliseconds.
 * @param intervalScheduler The scheduler to use for scheduling the next repetition.
 * @return The newly created [Completable].
 */
fun LogicLink2.rxDriveUp(period: Long, intervalScheduler: Scheduler): Completable = scheduleRepeating(this, { driveUp() }, period, intervalScheduler)

/**
 * Starts a repeating driveDown at the specified [period].
 * The first [LogicLink2.driveDown] command is executed after the specified [period] has elapsed.
 *
 * @param period Period between two repetitions in milliseconds.
 * @param intervalScheduler The scheduler to use for scheduling the next repetition.
 * @return The newly created [Completable].
 */
fun LogicLink2.rxDriveDown(period: Long, intervalScheduler: Scheduler): Completable = scheduleRepeating(this, { driveDown() }, period, intervalScheduler)

/**
 * Starts a repeating driveToPos at the specified [period].
 * The first [LogicLink2.driveToPos] command is executed after the specified [period] has elapsed.
 *
 * @param period Period between two repetitions in milliseconds.
 * @param intervalScheduler The scheduler to use for scheduling the next repetition.
 * @return The newly created [Completable].
 */
fun LogicLink2.rxDriveTo(position: Int, period: Long, intervalScheduler: Scheduler): Completable {
    return scheduleRepeating(this, { driveToPos(position) }, period, intervalScheduler)
}

// Runs the command every period milliseconds until the returned Completable is disposed; a failed
// command ends it with that error.
private fun scheduleRepeating(logicLink: LogicLink2, command: () -> Unit, period: Long, scheduler: Scheduler): Completable {
    return Completable.create { emitter ->
        emitter.setDisposable(Observable.interval(period, TimeUnit.MILLISECONDS, scheduler)
                .subscribe(Consumer<Long> { command() }, Consumer<Throwable> { error -> emitter.onError(error) }, Action {
                    emitter.onComplete()
                }))
    }
}
