package at.eldavan.logiclink.app.connection

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.connection.menu.ActionItem
import at.eldavan.logiclink.app.connection.menu.ConnectionPresenter
import at.eldavan.logiclink.app.connection.menu.DeviceItem
import at.eldavan.logiclink.app.connection.menu.EmptyItem
import at.eldavan.logiclink.app.connection.menu.MenuItem2
import at.eldavan.logiclink.app.connection.menu.MenuSection
import at.eldavan.logiclink.app.databinding.AbstractConnectionActionViewBinding
import at.eldavan.logiclink.app.databinding.AbstractConnectionDeviceViewBinding
import at.eldavan.logiclink.app.databinding.AbstractConnectionFooterViewBinding
import at.eldavan.logiclink.app.databinding.AbstractConnectionHeaderViewBinding
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import com.brisatec.android.rxrecycleradapter.OnGetItemViewType
import com.brisatec.android.rxrecycleradapter.RxDataSourceSectioned
import com.brisatec.android.rxrecycleradapter.TypesViewHolder
import com.brisatec.android.rxrecycleradapter.ViewHolderInfo
import kotlinx.android.synthetic.main.connection_fragment.*

/**
 * Represents a connection fragment which lists the connection sections with their devices and actions.
 */
class ConnectionFragment : Fragment() {
    // region Services
    private val settings: SettingsRxSettings by lazy { (logicLinkApplication ?: throw IllegalStateException("Application not given!")).settings }
    // Resolved on first use, in onAttach. Throws IllegalStateException if no LogicLink application
    // is available.
    private val logicLink by lazy { (logicLinkApplication ?: throw IllegalStateException("Application not given!")).logicLink }
    private lateinit var model: ConnectionPresenter
    // endregion

    // region View Binding
    private lateinit var dataSource: RxDataSourceSectioned<ConnectionItem>
    private val disposables = CompositeDisposable()
    private var items: List<ConnectionItem> = emptyList()
    // endregion

    // region Lifecycle
    override fun onAttach(hostContext: Context?) {
        super.onAttach(context)
        // The presenter is only created when a host context is given. Reading the lateinit model
        // before that throws.
        val context = hostContext ?: return
        model = ConnectionPresenter(
                context,
                logicLink,
                settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.connection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the data source and run the initial mapping.
        list.setHasFixedSize(true)
        // The current sections are mapped before the data source exists, so it starts with a
        // filled list.
        items = mapSections(model.sections.value!!)
                .toList()
        dataSource = RxDataSourceSectioned(items, itemTypes, viewTypeProvider)
        disposables.add(dataSource
                .bindRecyclerView(list)
                .subscribe { bindItemHolder(it) })

        // Observe and react to changes of the menu sections.
        disposables.add(model.sections.subscribe { sections ->
            items = mapSections(sections)
                    .toList()
            dataSource.updateDataSet(items).updateAdapter()
        })
    }

    override fun onPause() {
        super.onPause()
        model.dispose()
    }

    override fun onResume() {
        super.onResume()
        activity?.title = getString(R.string.connection_title)
        model.observeConnectionState()
    }

    override fun onDestroyView() {
        model.cancelConnect()
        disposables.clear()
        super.onDestroyView()
    }
    // endregion

    // region Implementation
    /**
     * Returns the view type index of the item at a position.
     */
    private val viewTypeProvider = object : OnGetItemViewType {
        override fun getItemViewType(position: Int): Int {
            // The returned index must match a ViewHolderInfo index in itemTypes, or no layout is
            // found for the row.
            return items[position].type.index
        }
    }

    /**
     * Binds the text and the click action of an item to its view holder.
     */
    private fun bindItemHolder(item: TypesViewHolder<ConnectionItem>) {
        val binding = item.viewDataBinding
        val title = item.item?.text
        // Only action rows carry an action. Device rows get a container but no click handling.
        val action = (item.item?.data as? ActionItem)?.action

        // Take the text view of the holder and its clickable container, if any.
        val (view, container) = when (binding) {
            is AbstractConnectionHeaderViewBinding -> Pair(binding.title, null)
            is AbstractConnectionFooterViewBinding -> Pair(binding.title, null)
            is AbstractConnectionActionViewBinding -> Pair(binding.title, binding.container)
            is AbstractConnectionDeviceViewBinding -> Pair(binding.title, binding.container)
            else -> Pair(null, null)
        }
        view?.text = title

        // Run the item action on clicks of the container.
        if (action != null && container != null) {
            var clicks = RxView.clicks(container)

            // Stop listening to clicks once the parent is detached.
            val parent = container.parent as? View
            // Without a parent view, the click subscription is not limited to the row's
            // attachment.
            if (parent != null) {
                clicks = clicks.takeUntil(RxView.detaches(parent))
            }
            disposables.add(clicks.subscribe { action() })
        }
    }

    companion object {
        /**
         * Describes the layout of each view type.
         */
        private val itemTypes = ViewType.all().map {
            // Each layout is registered under its view type index, which getItemViewType returns.
            ViewHolderInfo(it.layout, it.index)
        }.toList()

        /**
         * Maps single menu items into connection view types.
         */
        private fun mapRow(item: MenuItem2): ConnectionItem? {
            // Empty items become a text-less loading row. Unknown item kinds return null and are
            // dropped by mapNotNull.
            return when (item) {
                is EmptyItem -> ConnectionItem(ViewType.LOADING)
                is DeviceItem -> ConnectionItem(ViewType.DEVICE, item.title, item)
                is ActionItem -> ConnectionItem(ViewType.ACTION, item.title, item)
                else -> null
            }
        }

        /**
         * Maps a section into its items including header and footer.
         */
        private fun mapSection(section: MenuSection): Array<ConnectionItem> = arrayOf<ConnectionItem>().run {
            // A titled section with two rows and a footer gives HEADER, row, row, FOOTER. A null
            // title or footer adds nothing.
            val title = section.title
            (if (title != null) {
                this + ConnectionItem(ViewType.HEADER, title)
            } else {
                this
            }).run {
                section.items.mapNotNull(this@Companion::mapRow).fold(this) { items, item -> items + item }
            }.run {
                val footer = section.footer
                if (footer != null) {
                    this + ConnectionItem(ViewType.FOOTER, footer)
                } else {
                    this
                }
            }
        }

        /**
         * Maps sections into a flat array of all section items.
         */
        private fun mapSections(sections: Array<MenuSection>): Array<ConnectionItem> = sections.map(this@Companion::mapSection).run {
            // Flatten all section rows into a single array.
            fold(arrayOf(), { filled, rows ->
                // Add a spacer between consecutive sections.
                (if (filled.isNotEmpty())
                    filled + ConnectionItem(ViewType.SPACER)
                else
                    filled) + rows
            })
        }
    }
    // endregion
}
