package com.brisatec.android.rxrecycleradapter

/** Gives the view type of the item at a position; the type selects a [ViewHolderInfo]. */
fun interface OnGetItemViewType {
	fun getItemViewType(position: Int): Int
}
