package at.eldavan.logiclink.rx

import at.eldavan.logiclink.LogicLink2
import io.reactivex.Completable

/**
 * Sends the specified [userId] to the link.
 */
fun LogicLink2.registerUser(userId: ByteArray, confirm: Boolean) = Completable.create {
    // login runs on each subscription. If it throws, the Completable errors instead of completing.
    login(userId, confirm)
    it.onComplete()
}

/**
 * Logs the current user out of the link.
 */
fun LogicLink2.logoutUser(): Completable {
    return Completable.create {
        logout()
        it.onComplete()
    }
}
