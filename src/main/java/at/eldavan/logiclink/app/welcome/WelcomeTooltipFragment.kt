/*
 * Inflates the welcome tooltip layout and otherwise relies on the base Fragment lifecycle, apart
 * from clearing its disposables when the view is destroyed.
 */
package at.eldavan.logiclink.app.welcome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import io.reactivex.disposables.CompositeDisposable

class WelcomeTooltipFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.welcome_tooltip_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // clear, unlike dispose, lets the container accept new subscriptions if the view is
        // recreated, while ending any subscriptions tied to the old view.
        disposables.clear();
        super.onDestroyView();
    }

    override fun onResume() {
        super.onResume()
    }
}
