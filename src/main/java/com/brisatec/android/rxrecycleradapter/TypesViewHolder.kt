package com.brisatec.android.rxrecycleradapter

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View

/** Holder of a row of any view type: its item and the data binding of its layout, if it has one. */
class TypesViewHolder<T>(view: View, val viewDataBinding: ViewDataBinding?) : RecyclerView.ViewHolder(view) {
	var item: T? = null
}
