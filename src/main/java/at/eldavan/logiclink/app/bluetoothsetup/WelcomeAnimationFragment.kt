/*
 * Shows the welcome setup animation layout and makes both animation buttons visible and activated.
 * After the first layout pass it sizes the welcomeScreen image as a square at 85% of the shorter
 * side of layoutLayer2. The hosting activity looks up these same button and image ids to attach
 * click handling and set the picture.
 */
package at.eldavan.logiclink.app.bluetoothsetup

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.motionstatus.MotionStatusModel
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows the welcome setup animation
 */
class WelcomeAnimationFragment : Fragment() {

    /** Lazy loaded settings class */
    private val settings: SettingsRxSettings by lazy {
        logicLinkApplication?.settings ?: throw IllegalStateException("Application not given!")
    }

    /** Lazy loaded data [MotionStatusModel] class */
    private val model: MotionStatusModel by lazy {
        // Built on first access with the shared settings; requireContext throws if the fragment is
        // not attached at that moment.
        MotionStatusModel(
                settings = settings,
                formatter = TimeFormatter(requireContext())
        )
    }

    /** Disposables of this fragment */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.welcome_setup_animation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<Button>(R.id.animationRightButton)!!.visibility = Button.VISIBLE
        view!!.findViewById<Button>(R.id.animationLeftButton)!!.visibility = Button.VISIBLE

        // isActivated sets only the activated view state, used by state-dependent drawables; it
        // does not enable or disable clicks.
        view!!.findViewById<Button>(R.id.animationRightButton)!!.isActivated = true
        view!!.findViewById<Button>(R.id.animationLeftButton)!!.isActivated = true

        // Sizes are read in a global layout listener because width and height are still 0 here,
        // before the first layout pass.
        view!!.findViewById<RelativeLayout>(R.id.layoutLayer2)!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // Calculate the approximate height
                val width = view!!.findViewById<RelativeLayout>(R.id.layoutLayer2)!!.width
                val height = view!!.findViewById<RelativeLayout>(R.id.layoutLayer2)!!.height

                // Scales by the shorter side so the image fits both ways: a 1000x600 layer gives
                // 0.85 * 600 = 510, so the image becomes 510x510.
                if (width > height) {
                    view!!.findViewById<ImageView>(R.id.welcomeScreen)!!.layoutParams.height = (height.toDouble() * 0.85).toInt()
                    view!!.findViewById<ImageView>(R.id.welcomeScreen)!!.layoutParams.width = (height.toDouble() * 0.85).toInt()
                } else {
                    view!!.findViewById<ImageView>(R.id.welcomeScreen)!!.layoutParams.height = (width.toDouble() * 0.85).toInt()
                    view!!.findViewById<ImageView>(R.id.welcomeScreen)!!.layoutParams.width = (width.toDouble() * 0.85).toInt()
                }

                // Assign new layout
                view!!.findViewById<RelativeLayout>(R.id.layoutLayer2)!!.requestLayout()

                // Remove this listener from the View tree observer for future changes
                view!!.findViewById<RelativeLayout>(R.id.layoutLayer2)!!.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
