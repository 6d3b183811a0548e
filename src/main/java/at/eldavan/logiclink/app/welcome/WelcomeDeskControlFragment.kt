/*
 * Shows the welcome desk-control page. Its proceed and skip buttons do the same thing: each ends
 * the host activity and opens PermissionsActivity, so either choice leads to the permissions step.
 */
package at.eldavan.logiclink.app.welcome

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.permissions.PermissionsActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.welcome_desk_control_fragment.*

class WelcomeDeskControlFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.welcome_desk_control_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is detached when the button is clicked. Finishing
        // first removes the host activity, so Back from the permissions screen does not return to
        // this welcome page.
        welcomeDeskControlProceedButton.setOnClickListener {
            activity!!.finish()
            startActivity(Intent(context, PermissionsActivity::class.java))
        }

        welcomeDeskControlSkipButton.setOnClickListener {
            activity!!.finish()
            startActivity(Intent(context, PermissionsActivity::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {

        // clear disposes any held subscriptions but leaves the container usable if the view is
        // created again.
        disposables.clear();
        super.onDestroyView();
    }

    override fun onResume() {
        super.onResume()
    }
}
