package com.brisatec.android.rxrecycleradapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * List of items that all show in the layout [layoutRes] with its data binding [B]. Every bound
 * holder is emitted with its item.
 */
class RxDataSource<B : ViewDataBinding, T>(private val layoutRes: Int, private val dataSet: List<T>) {

	private val boundHolders = PublishSubject.create<SimpleViewHolder<T, B>>()

	private val adapter = object : RecyclerView.Adapter<SimpleViewHolder<T, B>>() {
		override fun getItemCount() = dataSet.size

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<T, B> {
			val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutRes, parent, false)
			return SimpleViewHolder(binding.root, binding)
		}

		override fun onBindViewHolder(holder: SimpleViewHolder<T, B>, position: Int) {
			holder.item = dataSet[position]
			boundHolders.onNext(holder)
		}
	}

	/** Sets this data source's adapter on [recyclerView]; emits each holder as it is bound. */
	fun bindRecyclerView(recyclerView: RecyclerView): Observable<SimpleViewHolder<T, B>> {
		recyclerView.adapter = adapter
		return boundHolders
	}

	/** Binds all rows again. */
	fun updateAdapter() {
		adapter.notifyDataSetChanged()
	}
}
