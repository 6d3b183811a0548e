package com.brisatec.android.rxrecycleradapter

import io.reactivex.functions.Function

/** kotlin helper class for converting lambdas to Function */
internal class RxDataSourceFunction<T : Any>(private val function: (t: T) -> Any) : Function<T, Any> {
	/**
	 * The lambda's result is returned as is, its static type widened to Any.
	 */
	override fun apply(t: T): Any {
		return function(t)
	}
}
