package com.brisatec.android.rxrecycleradapter

import io.reactivex.functions.Predicate

/** kotlin helper class for converting lambdas to Predicate */
internal class RxDataSourcePredicate<T : Any>(private val function: (t: T) -> Any) : Predicate<T> {
	/**
	 * The lambda must return a Boolean; any other result throws ClassCastException here.
	 */
	override fun test(t: T): Boolean {
		return function(t) as Boolean
	}
}
