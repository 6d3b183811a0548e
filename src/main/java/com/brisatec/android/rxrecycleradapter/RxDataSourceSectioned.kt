package com.brisatec.android.rxrecycleradapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * List of items of several view types: [viewTypeCallback] gives each position's type, and
 * [viewHolderInfoList] the layout of each type. Every bound holder is emitted with its item.
 */
class RxDataSourceSectioned<T>(private var dataSet: List<T>,
							   private val viewHolderInfoList: List<ViewHolderInfo>,
							   private val viewTypeCallback: OnGetItemViewType) {

	private val boundHolders = PublishSubject.create<TypesViewHolder<T>>()

	private val adapter = object : RecyclerView.Adapter<TypesViewHolder<T>>() {
		override fun getItemCount() = dataSet.size

		override fun getItemViewType(position: Int) = viewTypeCallback.getItemViewType(position)

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypesViewHolder<T> {
			val layout = viewHolderInfoList.first { it.type == viewType }.layoutRes
			val inflater = LayoutInflater.from(parent.context)
			val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, parent, false)
			return TypesViewHolder(binding?.root ?: inflater.inflate(layout, parent, false), binding)
		}

		override fun onBindViewHolder(holder: TypesViewHolder<T>, position: Int) {
			holder.item = dataSet[position]
			boundHolders.onNext(holder)
		}
	}

	/** Sets this data source's adapter on [recyclerView]; emits each holder as it is bound. */
	fun bindRecyclerView(recyclerView: RecyclerView): Observable<TypesViewHolder<T>> {
		recyclerView.adapter = adapter
		return boundHolders
	}

	/** Replaces the items; [updateAdapter] shows them. */
	fun updateDataSet(dataSet: List<T>): RxDataSourceSectioned<T> {
		this.dataSet = dataSet
		return this
	}

	/** Binds all rows again. */
	fun updateAdapter() {
		adapter.notifyDataSetChanged()
	}
}
