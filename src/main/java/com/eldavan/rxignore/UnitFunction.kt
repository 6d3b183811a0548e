/*
 * An RxJava function that ignores its input and always returns Unit.
 */
package com.eldavan.rxignore

import io.reactivex.functions.Function

object UnitFunction : Function<Any, Any> {
	override fun apply(value: Any): Any {
		return Unit
	}
}
