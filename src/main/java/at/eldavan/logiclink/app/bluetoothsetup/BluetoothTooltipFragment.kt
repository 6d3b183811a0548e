/*
 * Inflates a fixed tooltip layout and otherwise only hands the lifecycle callbacks on to the base
 * Fragment. Its disposable container is disposed when the view is torn down.
 */
package at.eldavan.logiclink.app.bluetoothsetup

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import at.eldavan.logiclink.app.R
import io.reactivex.disposables.CompositeDisposable

class BluetoothTooltipFragment : Fragment() {


    /**
     * Disposed rather than cleared in onDestroyView, so any subscription added to it after that
     * point is disposed at once.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bluetooth_tooltip_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        disposables.dispose()

        super.onDestroyView()
    }
}
