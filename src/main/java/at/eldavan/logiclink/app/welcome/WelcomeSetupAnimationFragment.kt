/*
 * Shows the welcome setup animation with its left and right buttons hidden. Once layout has
 * measured the surrounding layer, it makes the welcome image square, with each side 85% of the
 * layer's shorter side. The listener then removes itself, so the resize runs once per view
 * creation.
 */
package at.eldavan.logiclink.app.welcome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.motionstatus.MotionStatusModel
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.welcome_setup_animation_fragment.*

class WelcomeSetupAnimationFragment : Fragment() {

    // Built lazily on first access, and needs the fragment to be attached, since context!! throws
    // otherwise.
    private val model by lazy {

        MotionStatusModel(settings = settings, formatter = TimeFormatter(context!!))
    }

    private val disposables = CompositeDisposable()

    // Resolved on first access, throwing IllegalStateException when logicLinkApplication is null.
    private val settings: SettingsRxSettings by lazy {
        logicLinkApplication?.settings
                ?: throw IllegalStateException("Application not given!")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.welcome_setup_animation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        animationLeftButton.visibility = View.GONE

        animationRightButton.visibility = View.GONE


        // Width and height are known only after layout, so the size is read in a global layout
        // callback rather than here.
        layoutLayer2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // Skips the resize if the layer view is no longer available when the callback
                // runs.
                if (layoutLayer2 != null) {
                    val width = layoutLayer2.width
                    val height = layoutLayer2.height

                    // Size the welcome image to 85% of the shorter side of the layer
                    if (width > height) {
                        welcomeScreen.layoutParams.height =
                                (0.85 * height).toInt()
                        welcomeScreen.layoutParams.width =
                                (0.85 * height).toInt()
                    } else {
                        // For example, a 1080 by 1920 layer lands here, giving 0.85 × 1080 = 918
                        // pixels for both sides.
                        welcomeScreen.layoutParams.height =
                                (0.85 * width).toInt()
                        welcomeScreen.layoutParams.width =
                                (0.85 * width).toInt()
                    }

                    // Requests a new layout so the changed layoutParams take effect.
                    layoutLayer2.requestLayout()

                    layoutLayer2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
