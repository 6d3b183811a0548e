package com.brisatec.android.rxrecycleradapter

import io.reactivex.functions.BiFunction

/** kotlin helper class for converting lambdas to BiFunction */
internal class RxDataSourceBiFunction<T : Any, U : Any>(private val function: (t: T, u: U) -> Any) :
		BiFunction<T, U, Any> {
	/**
	 * The lambda's result is returned unchanged, typed only as Any.
	 */
	override fun apply(t: T, u: U): Any {
		return function(t, u)
	}
}
