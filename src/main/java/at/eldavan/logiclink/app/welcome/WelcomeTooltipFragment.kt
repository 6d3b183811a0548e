package at.eldavan.logiclink.app.welcome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import io.reactivex.b.a_2

/**
 * Inflates welcome_tooltip_fragment and adds no behaviour; the other overrides only call the base
 * class.
 */
class WelcomeTooltipFragment : Fragment() {

    private val disposables = a_2()

    override fun a(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val savedInstanceState = inflater.inflate(R.layout.welcome_tooltip_fragment, container, false)

        return savedInstanceState
    }

    override fun a(view: View?, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)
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
