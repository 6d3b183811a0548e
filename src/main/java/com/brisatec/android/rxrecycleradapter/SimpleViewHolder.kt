package com.brisatec.android.rxrecycleradapter

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View

/** Holder of a row of the single layout: its item and the layout's data binding. */
class SimpleViewHolder<T, B : ViewDataBinding>(view: View, val viewDataBinding: B?) : RecyclerView.ViewHolder(view) {
	var item: T? = null
}
