package at.eldavan.logiclink.app.welcome

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.permissions.PermissionsActivity
import io.reactivex.b.a_2
import kotlinx.android.synthetic.main.welcome_desk_control_fragment.*

class WelcomeDeskControlFragment : Fragment() {

    private val disposables = a_2()

    override fun a(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val savedInstanceState = inflater.inflate(R.layout.welcome_desk_control_fragment, container, false)
        return savedInstanceState
    }

    override fun a(view: View?, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)

        // Proceed and skip run identical steps, both ending in PermissionsActivity.
        welcomeDeskControlProceedButton.setOnClickListener {
            o().finish()
            a(Intent(n(), PermissionsActivity::class.java))
        }

        // Kept identical to proceed, so skipping gives no other path.
        welcomeDeskControlSkipButton.setOnClickListener {
            o().finish()
            a(Intent(n(), PermissionsActivity::class.java))
        }
    }

    override fun a() {
        super.a()
    }

    override fun c() {
        super.c()
    }

    override fun j() {

        disposables.a();
        super.j();
    }

    override fun x() {
        super.x()
    }
}
