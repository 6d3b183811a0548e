/*
 * Sizes and places the workplace animation layers once the view's first layout pass gives real
 * dimensions. The shorter side of workplaceLayoutLayer2 is the base size for everything. Both
 * layers are scaled and offset from it, and the resulting start X and per-step widths for layer 3
 * and layer 2 are handed to the hosting WorkplaceSetupActivity. The top-height overlay,
 * bottom-height overlay and picker are then resized and moved. The picker's text size reads the
 * bottom overlay's width, so the order of the adjust calls matters.
 */
package at.eldavan.logiclink.app.workplace

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.NumberPicker
import android.widget.RelativeLayout
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.motionstatus.MotionStatusModel
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.workplace_setup_animation_fragment.*

class WorkplaceAnimationFragment : Fragment() {

    private val settings: SettingsRxSettings by lazy {
        // Resolved on first access and throws IllegalStateException if no application is available
        // at that moment.
        val application = logicLinkApplication ?: throw IllegalStateException("Application not given!")
        application.settings
    }

    private val model by lazy {
        // requireContext throws if the fragment is not attached when the model is first read.
        MotionStatusModel(settings = settings, formatter = TimeFormatter(requireContext()))
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.workplace_setup_animation_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        workplaceAnimationRightButton.visibility = View.VISIBLE
        workplaceAnimationLeftButton.visibility = View.VISIBLE

        workplaceAnimationRightButton.isActivated = true
        workplaceAnimationLeftButton.isActivated = true

        // Width and height are still zero in onViewCreated, so sizing waits for the first global
        // layout callback.
        workplaceLayoutLayer2.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val width = workplaceLayoutLayer2.width
                        val height = workplaceLayoutLayer2.height
                        // The branch picks the shorter side s as the base. For example, 1920x1080
                        // gives s=1080, layer 2 width 8219, layer 3 width 4968, and x = 960 - 612
                        // = 348.0. Note that width / 2 is integer division.
                        if (width > height) {

                            // Adjust Layers Landscape
                            workplaceLayoutLayer2.layoutParams.height = height
                            workplaceLayoutLayer2.layoutParams.width = (height * 7.61088709677).toInt()
                            workplaceLayoutLayer3.layoutParams.height = height
                            workplaceLayoutLayer3.layoutParams.width = (height * 4.6).toInt()
                            // Middle = pivot point
                            workplaceLayoutLayer2.x = width / 2 - (height * 0.85 / 1.5).toFloat()
                            workplaceLayoutLayer3.x = width / 2 - (height * 0.85 / 1.5).toFloat()

                            (activity as WorkplaceSetupActivity).setStartX(width / 2 - (height * 0.85 / 1.5).toFloat())
                            (activity as WorkplaceSetupActivity).setLayer3Step(workplaceLayoutLayer3.layoutParams.width.toFloat() / 9)
                            (activity as WorkplaceSetupActivity).setLayer2Step(workplaceLayoutLayer2.layoutParams.width.toFloat() / 7)

                            workplaceLayoutLayer3.requestLayout()

                            adjustTopHeightLayout(height)
                            adjustBottomHeightLayout(height)

                            // The scaled width passed here is 0.85·s, which is 918 for s=1080.
                            adjustPickerView(height, width, (height * 0.85).toInt())

                        } else {

                            // Adjust Layers Portrait
                            workplaceLayoutLayer2.layoutParams.height = width
                            workplaceLayoutLayer2.layoutParams.width = (width * 7.61088709677).toInt()
                            workplaceLayoutLayer3.layoutParams.height = width
                            workplaceLayoutLayer3.layoutParams.width = (width * 4.6).toInt()
                            // Middle = pivot point
                            workplaceLayoutLayer2.x = width / 2 - (width * 0.85 / 1.5).toFloat()
                            workplaceLayoutLayer3.x = width / 2 - (width * 0.85 / 1.5).toFloat()

                            (activity as WorkplaceSetupActivity).setStartX(width / 2 - (width * 0.85 / 1.5).toFloat())
                            (activity as WorkplaceSetupActivity).setLayer3Step(workplaceLayoutLayer3.layoutParams.width.toFloat() / 9)
                            (activity as WorkplaceSetupActivity).setLayer2Step(workplaceLayoutLayer2.layoutParams.width.toFloat() / 7)

                            workplaceLayoutLayer3.requestLayout()

                            adjustTopHeightLayout(width)
                            adjustBottomHeightLayout(width)

                            adjustPickerView(height, width, (width * 0.85).toInt())

                        }

                        // Applies layer 2's new params in both branches.
                        workplaceLayoutLayer2.requestLayout()

                        // Removing the listener keeps later layout passes, including those
                        // triggered by the requestLayout calls here, from re-running. A re-run
                        // would add the relative x/y offsets again.
                        workplaceLayoutLayer2.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    }
                }
        )

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {


        super.onStart()
    }

    // The parameter receives the shorter side, not necessarily a width. For s=1080: width 459,
    // height 229, shadow 214, and text 137.4 px.
    fun adjustTopHeightLayout(width: Int){
        // Overwrite Width
        topHeightLayout.layoutParams.width = (width * 0.85 / 2).toInt()
        topHeightLayout.layoutParams.height = topHeightLayout.layoutParams.width / 2
        heightTopImageShadow.layoutParams.height = topHeightLayout.layoutParams.width / 2 - 15
        heightTopText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((topHeightLayout.layoutParams.width / 2) * 0.6).toFloat()
        )

        topHeightLayout.requestLayout()

        // Move to Position
        topHeightLayout.x = (width / 3.5).toFloat()
        // The y shifts are relative to the current position (1080/32 = 33 px), so each call moves
        // the views further.
        topHeightLayout.y = topHeightLayout.y + width / 32
        topHeightLayout.requestLayout()
        heightTopText.y = heightTopText.y - width / 32

        // Hidden after sizing, so it takes no layout space.
        topHeightLayout.visibility = View.GONE


    }

    fun adjustBottomHeightLayout(width: Int){
        // Overwrite Width
        bottomHeightLayout.layoutParams.width = (width * 0.85 / 2).toInt()
        // For s=1080: width 459, height 241 (459/1.9 truncated), and it is placed at x=540, y=432.
        bottomHeightLayout.layoutParams.height = (bottomHeightLayout.layoutParams.width / 1.9).toInt()
        heightBottomText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((bottomHeightLayout.layoutParams.width / 2) * 0.6).toFloat()
        )

        bottomHeightLayout.requestLayout()

        // Move to Position
        bottomHeightLayout.x = (width / 2).toFloat()
        bottomHeightLayout.y = (width / 2.5).toFloat()

        bottomHeightLayout.requestLayout()

        bottomHeightLayout.visibility = View.GONE


    }

    fun adjustPickerView(height: Int, width: Int, scaledWidth: Int){
        // For scaledWidth 918: width 296 and height 432. The view then moves right by 367.2 and up
        // by 183.
        pickerViewLayout.layoutParams.width = (scaledWidth / 3.1).toInt()
        pickerViewLayout.layoutParams.height = (pickerViewLayout.layoutParams.width * 1.46).toInt()

        pickerViewLayout.requestLayout()

        // Move to Position
        pickerViewLayout.x = pickerViewLayout.x + (scaledWidth / 2.5).toFloat()
        pickerViewLayout.y = pickerViewLayout.y - scaledWidth/5

        pickerViewLayout.requestLayout()

        var base = pickerViewShadow.layoutParams
        // Smart-casts base to RelativeLayout.LayoutParams. This throws ClassCastException if the
        // shadow's parent uses another layout type.
        base as RelativeLayout.LayoutParams

        // pickerViewImage.width is the size from the current layout, before the relayout requested
        // above takes effect.
        base.setMargins(pickerViewImage.width/10, 5, 0, 0)

        pickerViewShadow.layoutParams = base

        // Reads bottomHeightLayout's width, so adjustBottomHeightLayout must run first. For s=1080
        // that gives 229·0.5 = 114.5 px.
        pickerLabelScaledUpNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((bottomHeightLayout.layoutParams.width / 2) * 0.5).toFloat()
        )

        // Blocks focus for the picker's child views, so its inner text field cannot take focus.
        pickerViewNumberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {



        super.onPause()
    }

    override fun onStop() {


        super.onStop()
    }


}
