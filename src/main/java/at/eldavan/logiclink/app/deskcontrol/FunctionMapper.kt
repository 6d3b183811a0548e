/*
 * Adapts a Kotlin lambda into an RxJava Function.
 */
package at.eldavan.logiclink.app.deskcontrol

import io.reactivex.functions.Function

private class FunctionMapper<T, U>(private val function: (T) -> U) : Function<T, U> {
    override fun apply(original: T) = function.invoke(original)
}
