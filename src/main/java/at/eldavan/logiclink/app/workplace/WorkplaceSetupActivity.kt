/*
 * Runs a setup screen where the user picks a body height on a NumberPicker, and sitting and
 * standing heights are derived from it as setup steps advance. The picker value is always
 * centimeters; the inch option changes only what is displayed. onResume seeds a default height and
 * wires the unit switch, the picker and both exit buttons, then shows any permission message
 * queued by onRequestPermissionsResult. animateSetupStep first hides the previous step's views
 * through hideSetupStep, then fades in the new step's views, while animateLayers slides two layout
 * layers. Height, unit and derived values are read from and written to the application settings
 * that every listener shares.
 */
package at.eldavan.logiclink.app.workplace

import android.Manifest
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast

import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.deskcontrol.DeskControlFragment
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.extensions.replaceFragment
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.workplace.tooltips.ToolTipsFragment

import java.lang.reflect.InvocationTargetException

import kotlinx.android.synthetic.main.welcome_activity.*
import kotlinx.android.synthetic.main.workplace_setup_animation_fragment.*

@Suppress("MemberVisibilityCanBePrivate")
class WorkplaceSetupActivity : BaseActivity() {

    // holds the posible pending message to be shown in onResume
    private var pendingPermissionMessage: Int? = null
    private val noPermissions = arrayOf<String>()

    // Float.MIN_VALUE is the smallest positive float, close to zero, so until the setters below
    // run, animateLayers computes translations of about zero.
    private var startX : Float = Float.MIN_VALUE
    private var layer2Step = Float.MIN_VALUE
    private var layer3Step = Float.MIN_VALUE

    private companion object {}

    // The safe cast yields null both when no fragment carries the PERMISSION tag and when the
    // tagged fragment is of another type.
    private val findPermissionFragment get() = supportFragmentManager.findFragmentByTag(Tags.PERMISSION) as? PermissionDialogFragment
    private val hasPermissionFragment get() = findPermissionFragment != null

    private var alwaysOnService: AlwaysOnService? = null
    // Resolved on first access, not at construction, so valueChangeListener can reference it
    // safely; that first access throws IllegalStateException if the application object or its
    // settings is missing.
    private val settings by lazy {
        this.logicLinkApplication?.settings ?: throw IllegalStateException("Application not given!")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_activity)
        // Fragments are placed before any view logic runs, so the layouts they fill exist by the
        // time onResume touches them.
        showFragments()

        // The color bar is shown only when sentinel equals that exact literal; any other value
        // sets GONE, which also frees its layout space.
        if (sentinel == "Sentinel") { logoColorBar.visibility = View.VISIBLE } else { logoColorBar.visibility = View.GONE }
    }


    private object Requests {
        object Permission {
            /**
             * Matched in onRequestPermissionsResult to tell the location request's result apart
             * from any other request.
             */
            const val locationRequestCode = 0x1
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs first, because a denial recorded in onRequestPermissionsResult arrives before
        // onResume and is only displayed here.
        applyPendingPermission()

        infoContainer.clipChildren
        infoContainer.forceLayout()

        if (settings != null) {
            // With no stored height, 172 is saved and shown; in inch mode the label reads 172 *
            // 0.394 = 67.768, rounded by roundTo to 67.8. This default also satisfies the non-null
            // height that animateSetupStep steps 2 and 5 require.
            if (settings?.height == null) {
                settings?.height = 172
                pickerViewNumberPicker.value = 172
                if (settings.observeUnit().value == LengthUnit.INCH) {
                    pickerLabelScaledUpNumber.text = roundTo(172.0 * 0.394,1).toString()
                } else {
                    pickerLabelScaledUpNumber.text = 172.toString()
                }
            } else {
                if (settings.observeUnit().value == LengthUnit.INCH) {
                    pickerLabelScaledUpNumber.text = roundTo((settings.height)!!.toDouble() * 0.394, 1).toString()
                } else {
                    pickerLabelScaledUpNumber.text = (settings.height)!!.toString()
                }
                // The picker value is set after the label, and it stays in centimeters in both
                // modes; only the label and the formatter convert.
                pickerViewNumberPicker.value = (settings.height)!!
            }
        }

        // Listeners are set again on every resume, and each call replaces the previous listener
        // rather than adding one.
        unitSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                pickerViewNumberPicker.setFormatter(inchFormatter)
                unitTextInch.setTypeface(null, Typeface.BOLD)
                unitTextCm.setTypeface(null, Typeface.NORMAL)
                // The chosen unit is written to settings before the label below is recomputed,
                // because the label branch reads the unit back from settings.
                settings.observeUnit().accept(LengthUnit.INCH)
            } else {
                pickerViewNumberPicker.setFormatter(cmFormatter)
                unitTextInch.setTypeface(null, Typeface.NORMAL)
                unitTextCm.setTypeface(null, Typeface.BOLD)
                settings.observeUnit().accept(LengthUnit.CENTIMETER)
            }
            pickerViewNumberPicker.forceLayout()
            pickerViewNumberPicker.invalidate()

            // The desk control fragment is detached and attached again, or placed, so it is
            // rebuilt after the unit change.
            showDeskControl()

            if (settings.observeUnit().value == LengthUnit.INCH) {
                pickerLabelScaledUpNumber.text = roundTo(pickerViewNumberPicker.value.toDouble() * 0.394, 1).toString()
            } else {
                pickerLabelScaledUpNumber.text = (pickerViewNumberPicker.value).toString()
            }
        }

        // The large value label is hidden while a finger is on the picker, then faded back in once
        // the gesture ends.
        pickerViewNumberPicker.setOnTouchListener(View.OnTouchListener { v, event ->

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    runOnUiThread() {
                        pickerLabelScaledUpNumberBackground.visibility = View.INVISIBLE
                        pickerLabelScaledUpNumber.visibility = View.INVISIBLE
                    }
                }

                MotionEvent.ACTION_UP -> {
                    runOnUiThread() {
                        pickerLabelScaledUpNumberBackground.alpha = 0f
                        pickerLabelScaledUpNumberBackground.visibility = View.VISIBLE
                        // Fades in over 300 ms after a 400 ms delay, so the label returns only
                        // after the picker has had time to settle.
                        pickerLabelScaledUpNumberBackground.animate().alpha(1f).setDuration(300).setStartDelay(400)
                            .setListener(null)

                        pickerLabelScaledUpNumber.alpha = 0f
                        pickerLabelScaledUpNumber.visibility = View.VISIBLE
                        pickerLabelScaledUpNumber.animate().alpha(1f).setDuration(300).setStartDelay(400)
                            .setListener(null)
                    }

                }

                // A cancelled gesture restores the label exactly as a normal release does;
                // otherwise it would stay invisible.
                MotionEvent.ACTION_CANCEL -> {
                    runOnUiThread() {
                        pickerLabelScaledUpNumberBackground.alpha = 0f
                        pickerLabelScaledUpNumberBackground.visibility = View.VISIBLE
                        pickerLabelScaledUpNumberBackground.animate().alpha(1f).setDuration(300).setStartDelay(400)
                            .setListener(null)

                        pickerLabelScaledUpNumber.alpha = 0f
                        pickerLabelScaledUpNumber.visibility = View.VISIBLE
                        pickerLabelScaledUpNumber.animate().alpha(1f).setDuration(300).setStartDelay(400)
                            .setListener(null)
                    }
                }
            }
            // Passing the event to the view keeps the picker's own scrolling working; the true
            // fallback applies only if the view is null.
            v?.onTouchEvent(event) ?: true
        })


        workplaceAnimationRightButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val setupSettings = this@WorkplaceSetupActivity.logicLinkApplication?.settings
                setupSettings?.let {
                    // The flag is written only while it is still null, so a stored true or false
                    // value is never overwritten.
                    if (it.welcomePresented == null)
                    {
                        setupSettings.welcomePresented = true
                    }
                }
                finish()
            }
        });

        // Same exit behavior as the right button: both mark the welcome as presented and close the
        // activity.
        workplaceAnimationLeftButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val setupSettings = this@WorkplaceSetupActivity.logicLinkApplication?.settings
                setupSettings?.let {
                    if (it.welcomePresented == null)
                    {
                        setupSettings.welcomePresented = true
                    }
                }
                finish()
            }
        });

        pickerViewNumberPicker.setOnValueChangedListener(valueChangeListener)

    }

    // Every wheel change stores the raw centimeter value as the height. In inch mode the label
    // then shows, for example, 180 as 180 * 0.394 = 70.92, which rounds to 70.9.
    private var valueChangeListener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
        settings?.apply {
            height = picker.value
        }
        if (settings.observeUnit().value == LengthUnit.INCH) {
            pickerLabelScaledUpNumber.text = roundTo(picker.value.toDouble() * 0.394, 1).toString()
        } else {
            pickerLabelScaledUpNumber.text = picker.value.toString()
        }
    }

    override fun onPause() {
        // remove the permission dialog if it is still shown
        dismissPermissionDialog()

        // The safe call makes this a no-op while alwaysOnService is null.
        alwaysOnService?.connectionKeepAlive?.cancelReconnect()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode)
        {
            Requests.Permission.locationRequestCode ->
            {
                // An empty grantResults array is treated as a denial, so the rationale message is
                // queued for onResume in both cases.
                if ((grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED) != PackageManager.PERMISSION_GRANTED)
                {
                    pendingPermissionMessage = R.string.permission_rational_ble
                }
            }
        }
    }

    private fun showFragments()
    {
        showMotionStatus()
        showTooltips()
        // Placed last in order; the unit switch listener also calls showDeskControl to rebuild the
        // same fragment.
        showDeskControl()
    }

    private fun showMotionStatus()
    {
        val foundFragment = supportFragmentManager.findFragmentByTag(Tags.MOTION_STATUS) as? WorkplaceAnimationFragment
        // A fragment already registered under the tag is reused, as happens after the activity is
        // recreated, so no second instance is created.
        val fragment = foundFragment ?: WorkplaceAnimationFragment()
        replaceFragment(R.id.motionStatusContainer, fragment, Tags.MOTION_STATUS)
    }

    private fun showTooltips()
    {
        val foundFragment = supportFragmentManager.findFragmentByTag(Tags.TOOL_TIPS) as? ToolTipsFragment
        val fragment = foundFragment ?: ToolTipsFragment()
        replaceFragment(R.id.toolTipsContainer, fragment, Tags.TOOL_TIPS)
    }

    private fun showDeskControl()
    {
        val foundFragment = supportFragmentManager.findFragmentByTag(Tags.DESK_CONTROL) as? DeskControlFragment
        val fragment = foundFragment ?: DeskControlFragment()

        // A visible desk control is detached and attached again in one transaction, which rebuilds
        // its view without replacing the instance; otherwise it is placed into its container.
        if (fragment.isDeskControlVisible) {
            supportFragmentManager
                .beginTransaction()
                .detach(fragment)
                .attach(fragment)
                .commit()
        } else {
            replaceFragment(R.id.deskControlContainer, fragment, Tags.DESK_CONTROL)
        }
    }

    private fun applyPendingPermission()
    {
        // A queued message is shown once and then cleared, so the next resume does not show it
        // again.
        pendingPermissionMessage?.let()
        {
            showPermissionDialog(it)
            pendingPermissionMessage = null
        } ?: run()
        {
            // The permission state is checked only when no permission dialog is on screen, because
            // && skips the call otherwise. A denied check starts a new system request as a side
            // effect; return@run only leaves the block.
            if (!hasPermissionFragment && !checkLocationPermission())
            {
                return@run
            }
        }
    }

    private fun checkLocationPermission() : Boolean
    {
        // A false result means the permission is not granted and a system request has already been
        // issued by requestPermission.
        val isGranted = requestLocationPermission()
        return if (!isGranted)
        {
            false
        }
        else
        {
            true
        }
    }

    private fun requestLocationPermission() : Boolean
    {
        // Uses coarse location; the result comes back through onRequestPermissionsResult under
        // locationRequestCode.
        return requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Requests.Permission.locationRequestCode, R.string.permission_rational_ble)
    }

    private fun requestPermission(permission: String, requestId: Int, rational: Int?) : Boolean
    {
        // An already granted permission returns true without any prompt or toast.
        return if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
        {
            true
        }
        else
        {
            // The toast appears only when a rationale id is given and the system reports that a
            // rationale should be shown, which is usually after an earlier denial.
            if (rational != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Toast.makeText(this, rational, Toast.LENGTH_LONG).show()
            }
            // The request runs asynchronously, so false here means "not yet granted", not
            // "denied".
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestId)
            false
        }
    }

    private fun showPermissionDialog(message: Int)
    {
        val dialog = PermissionDialogFragment
            .newInstance(R.string.permission_rational_title, message, R.string.permission_settings)
        // Not cancelable, so back or an outside tap cannot dismiss it; it leaves only through its
        // button or through dismissPermissionDialog in onPause.
        dialog.isCancelable = false
        dialog.positiveListener = DialogInterface.OnClickListener { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS

            // The package: URI points the settings screen at this app's own details page, where
            // permissions can be granted by hand.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri

            startActivity(intent)
        }

        // Showing it under Tags.PERMISSION is what lets findPermissionFragment and
        // hasPermissionFragment find it later.
        dialog.show(supportFragmentManager, Tags.PERMISSION)
    }

    private fun dismissPermissionDialog(){
        findPermissionFragment?.dismiss()
    }

    private object Tags {
        const val PERMISSION = "PERMISSION"
        const val MOTION_STATUS = "MOTION_STATUS"
        /**
         * The value differs from the constant's name, so lookups must go through the constant
         * rather than a literal.
         */
        const val TOOL_TIPS = "TOOLTIPS"
        const val DESK_CONTROL = "DESK_CONTROL"
    }


    //----------------------------
    //Animation
    //----------------------------

    internal fun setStartX( x: Float){
        // startX is the base translationX from which animateLayers subtracts the per-step offsets.
        this.startX = x
    }

    internal fun setLayer2Step(x: Float){
        this.layer2Step = x
    }

    internal fun setLayer3Step(x: Float){
        this.layer3Step = x
    }


    // Each call moves both layers to an absolute position for the given step, so repeated calls
    // with the same step do not add up. For example, with startX 0, layer3Step 100 and step 2,
    // layer 3 goes to -200.
    fun animateLayers(intStep: Int){
        // Synthetic view lookups are null when these views are absent from the current layout, and
        // in that case no animation runs.
        if (workplaceLayoutLayer3 != null && workplaceLayoutLayer2 != null )
        {
            ObjectAnimator.ofFloat(
                workplaceLayoutLayer3,
                "translationX",
                startX - (intStep*layer3Step)
            ).apply {
                // Layer 3 takes 350 ms and layer 2 takes 300 ms, and each has its own step size,
                // so the two layers move by different distances and at different speeds.
                duration = 350
                start()
            }

            ObjectAnimator.ofFloat(
                workplaceLayoutLayer2,
                "translationX",
                startX - (intStep*layer2Step)
            ).apply {
                duration = 300
                start()
            }

        }
    }

    fun animateSetupStep(intStep: Int, intStepLast: Int)
    {
        // The previous step is hidden before the new one is shown; hideSetupStep leaves alpha at
        // 0, so each branch below resets alpha to 0 before fading it up to 1.
        hideSetupStep(intStepLast)
        when(intStep)
        {
            0 -> {
                // The switch and label weights are synced to the stored unit. Setting isChecked
                // triggers the switch listener registered in onResume only when the value actually
                // changes.
                if (settings.observeUnit().value == LengthUnit.INCH) {
                    unitSwitch.isChecked = true
                    unitTextInch.setTypeface(null, Typeface.BOLD)
                    unitTextCm.setTypeface(null, Typeface.NORMAL)
                }
                else
                {
                    unitSwitch.isChecked = false
                    unitTextInch.setTypeface(null, Typeface.NORMAL)
                    unitTextCm.setTypeface(null, Typeface.BOLD)
                }
                pickerViewLayout.alpha = 0f
                pickerViewLayout.visibility = View.VISIBLE
                pickerViewLayout.animate().alpha(1f).setDuration(300).setListener(null)

                unitSwitch.alpha = 0f
                unitSwitch.visibility = View.VISIBLE
                unitSwitch.animate().alpha(1f).setDuration(300).setListener(null)

                unitTextCm.alpha = 0f
                unitTextCm.visibility = View.VISIBLE
                unitTextCm.animate().alpha(1f).setDuration(300).setListener(null)

                unitTextInch.alpha = 0f
                unitTextInch.visibility = View.VISIBLE
                unitTextInch.animate().alpha(1f).setDuration(300).setListener(null)
            }
            // Steps 1, 3 and 4 change nothing here or in hideSetupStep.
            1 -> {
            }
            2 -> {
                // Requires a non-null settings.height. With a height of 172, the stored sitting
                // value is ((172 - 2) / 2.48) = 68.54, truncated to 68, times 10 = 680. The label
                // shows 68, or 68.54 * 0.394 rounded to 27.0 in inch mode.
                settings.observeSittingHeight().accept((((settings.height)!!.toDouble() - 2) / 2.48).toInt() * 10)
                if (settings.observeUnit().value == LengthUnit.INCH) {
                    heightTopText.text = roundTo(((settings.height)!!.toDouble() - 2) / 2.48 * 0.394, 1).toString()
                }
                else {
                    heightTopText.text = (((settings.height)!!.toDouble() - 2) / 2.48).toInt().toString()
                }

                topHeightLayout.alpha = 0f
                topHeightLayout.visibility = View.VISIBLE
                topHeightLayout.animate().alpha(1f).setDuration(300).setListener(null)
            }
            3 -> {
            }
            4 -> {
            }
            5 -> {
                // Requires a non-null height. With 172, (172 - 2) / 1.53 = 111.1, truncated to
                // 111, times 10 = 1110 is stored. The label shows 111, or 111.1 * 0.394 rounded to
                // 43.8 in inch mode.
                settings.observeStandingHeight().accept((((settings.height)!!.toDouble() - 2) / 1.53).toInt() * 10)
                if (settings.observeUnit().value == LengthUnit.INCH) {
                    heightBottomText.text = roundTo(((settings.height)!!.toDouble() - 2) / 1.53 * 0.394, 1).toString()
                }
                else {
                    heightBottomText.text = (((settings.height)!!.toDouble() - 2) / 1.53).toInt().toString()
                }

                bottomHeightLayout.alpha = 0f
                bottomHeightLayout.visibility = View.VISIBLE
                bottomHeightLayout.animate().alpha(1f).setDuration(300).setListener(null)
            }
            6 -> {
                // The last step relabels the right button and activates it; hideSetupStep step 6
                // deactivates it again.
                workplaceAnimationRightButton.text = "FINISH"
                workplaceAnimationRightButton.isActivated = true
                workplaceAnimationRightButton.alpha = 0f
                workplaceAnimationRightButton.visibility = View.VISIBLE
                workplaceAnimationRightButton.animate().alpha(1f).setDuration(300).setListener(null)
            }
        }
    }

    fun hideSetupStep(step: Int)
    {
        //main workplace animation layout hide after done
        when(step) {
            0 -> {
                pickerViewLayout.alpha = 1f
                // Visibility changes at once: steps 0 and 6 use INVISIBLE, which keeps their
                // layout space, while steps 2 and 5 use GONE, which collapses it.
                pickerViewLayout.visibility = View.INVISIBLE
                pickerViewLayout.animate().alpha(0f).setDuration(200).setListener(null)

                unitSwitch.alpha = 1f
                unitSwitch.visibility = View.INVISIBLE
                unitSwitch.animate().alpha(0f).setDuration(200).setListener(null)

                unitTextCm.alpha = 1f
                unitTextCm.visibility = View.INVISIBLE
                unitTextCm.animate().alpha(0f).setDuration(200).setListener(null)

                unitTextInch.alpha = 1f
                unitTextInch.visibility = View.INVISIBLE
                unitTextInch.animate().alpha(0f).setDuration(200).setListener(null)
            }
            1 -> {
            }
            2 -> {
                topHeightLayout.alpha = 1f
                topHeightLayout.visibility = View.GONE
                topHeightLayout.animate().alpha(0f).setDuration(200).setListener(null)
            }
            3 -> {
            }
            4 -> {
            }
            5 -> {
                bottomHeightLayout.alpha = 1f
                bottomHeightLayout.visibility = View.GONE
                bottomHeightLayout.animate().alpha(0f).setDuration(200).setListener(null)
            }
            6 -> {
                workplaceAnimationRightButton.isActivated = false
                workplaceAnimationRightButton.alpha = 1f
                workplaceAnimationRightButton.visibility = View.INVISIBLE
                workplaceAnimationRightButton.animate().alpha(0f).setDuration(200).setListener(null)
            }
        }

    }


    //----------------------------
    //Other helper functions
    //----------------------------

    var inchFormatter: NumberPicker.Formatter = NumberPicker.Formatter {  "" + roundTo(it.toDouble() * 0.394,1) }
        private set
    // Both formatters change only the text drawn for each wheel value; the picker value stays in
    // centimeters. For example, inchFormatter shows 100 as 39.4, since 100 * 0.394 = 39.4.
    var cmFormatter: NumberPicker.Formatter = NumberPicker.Formatter { "" + it }
        private set

    internal fun roundTo(amount: Double, digit: Int): Double{
        // divNum becomes 10 raised to digit, for example 10 for digit 1; a digit of 0 or less
        // leaves it at 1, which rounds to whole numbers.
        var divNum: Double = 1.0
        for (i in 0 until digit) {
            divNum *= 10;
        }
        // Math.rint rounds halves to the even neighbor. roundTo(67.768, 1) gives 677.68, then 678,
        // then 67.8, while roundTo(0.25, 1) gives 2.5, then 2.0, then 0.2.
        return Math.rint(amount*divNum)/divNum
    }

    fun setupHeightPicker(){

        // step the picker by one through its hidden changeValueByOne method
        try
        {
            // getDeclaredMethod looks only at the runtime class itself. Each reflection failure is
            // printed and skipped, so the remaining setup below still runs.
            val method = pickerViewNumberPicker.javaClass.getDeclaredMethod("changeValueByOne", Boolean::class.javaPrimitiveType)
            method.setAccessible(true)
            method.invoke(pickerViewNumberPicker, true)
        }
        catch (e: NoSuchMethodException)
        {
            e.printStackTrace()
        }
        catch (e: IllegalArgumentException)
        {
            e.printStackTrace()
        }
        catch (e: IllegalAccessException)
        {
            e.printStackTrace()
        }
        catch (e: InvocationTargetException)
        {
            e.printStackTrace()
        }

        //picker colors and range
        val numberPicker = pickerViewNumberPicker
        setPickerColor(numberPicker)
        setSelectionDividerColor(numberPicker, Color.TRANSPARENT)
        // The picker range is 100 to 219 centimeters with no wraparound, so scrolling stops at
        // either end.
        numberPicker.minValue = 100
        numberPicker.maxValue = 219
        pickerViewNumberPicker.setWrapSelectorWheel(false)


        // The formatter and the switch state follow the stored unit, so the picker opens in the
        // unit that was last chosen.
        if (settings.observeUnit().value == LengthUnit.INCH) {
            pickerViewNumberPicker.setFormatter(inchFormatter)
            unitSwitch.isChecked = true
            unitTextInch.setTypeface(null, Typeface.BOLD)
            unitTextCm.setTypeface(null, Typeface.NORMAL)
        }
        else
        {
            pickerViewNumberPicker.setFormatter(cmFormatter)
            unitSwitch.isChecked = false
            unitTextInch.setTypeface(null, Typeface.NORMAL)
            unitTextCm.setTypeface(null, Typeface.BOLD)
        }

        // The right button starts hidden and inactive; animateSetupStep step 6 brings it back.
        workplaceAnimationRightButton.isActivated = false
        workplaceAnimationRightButton.visibility = View.INVISIBLE

        pickerViewNumberPicker.requestLayout()

    }

    private fun setSelectionDividerColor(picker: NumberPicker, color: Int) {
        try {
            // Writes a private NumberPicker field by reflection; any failure is printed, and the
            // picker then keeps its default divider.
            val dividerField = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            dividerField.isAccessible = true
            val colorDrawable = ColorDrawable(color)
            dividerField.set(picker, colorDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPickerColor(numberPicker : NumberPicker) {
        val color = ContextCompat.getColor(this, R.color.base_neutral)

        val count = numberPicker.childCount
        for (i in 0 until count) {
            val child = numberPicker.getChildAt(i)
            // Only the EditText child, which shows the selected value, triggers the work. Its text
            // and the private wheel paint get the same color so both match.
            if (child is EditText) {
                try {
                    // getDeclaredField is looked up on the picker's runtime class; each failure is
                    // logged under its own tag and leaves the colors unchanged.
                    val selectorWheelPaintField = numberPicker.javaClass.getDeclaredField("mSelectorWheelPaint")
                    selectorWheelPaintField.isAccessible = true
                    (selectorWheelPaintField.get(numberPicker) as Paint).setColor(color)
                    child.setTextColor(color)
                    numberPicker.invalidate()
                }
                catch (e: NoSuchFieldException)
                {
                    Log.e("setNumberPickerColor1", "" + e)
                }
                catch (e: IllegalAccessException)
                {
                    Log.e("setNumberPickerColor2", "" + e)
                }
                catch (e: IllegalArgumentException)
                {
                    Log.e("setNumberPickerColor3", "" + e)

                }

            }
        }
    }

    //----------------------------
    //Proximity colors
    //----------------------------

    internal fun colorTopHeight(currentHeight : Int, targetHeight : Int)
    {
        // errorOffset is the absolute difference between current and target, so its sign never
        // matters. For example, both 700 vs 688 and 688 vs 700 give 12.
        var errorOffset : Int = 0

        if (currentHeight > targetHeight ) {
            errorOffset = currentHeight - targetHeight
        } else if (currentHeight < targetHeight )
        {
            errorOffset = targetHeight - currentHeight
        } else {
            errorOffset = 0
        }

        // Null while the text view is absent from the current layout, and in that case no color is
        // set.
        if (heightTopText != null) {

            // Bands are checked from the largest offset down: <2 → color1, 2–3 → 2, 4–5 → 3, 6–7 →
            // 4, 8–11 → 5, 12–13 → 6, 14–15 → 7, 16–19 → 8, 20–24 → 9, 25–29 → 10, 30–34 → 11, 35+
            // → 12. An offset of 12 selects proximity_color6.
            if (errorOffset >= 35) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color12))
            } else if (errorOffset >= 30 && errorOffset < 35) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color11))
            } else if (errorOffset >= 25 && errorOffset < 30) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color10))
            } else if (errorOffset >= 20 && errorOffset < 25) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color9))
            } else if (errorOffset >= 16 && errorOffset < 20) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color8))
            } else if (errorOffset >= 14 && errorOffset < 16) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color7))
            } else if (errorOffset >= 12 && errorOffset < 14) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color6))
            } else if (errorOffset >= 8 && errorOffset < 12) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color5))
            } else if (errorOffset >= 6 && errorOffset < 8) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color4))
            } else if (errorOffset >= 4 && errorOffset < 6) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color3))
            } else if (errorOffset >= 2 && errorOffset < 4) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color2))
            } else if (errorOffset < 2) {
                heightTopText.setTextColor(resources.getColor(R.color.proximity_color1))
            }
        }

    }

    // Same distance-to-color bands as colorTopHeight, applied to the bottom height text.
    internal fun colorBottomHeight(currentHeight : Int, targetHeight : Int)
    {
        var errorOffset : Int = 0

        if (currentHeight > targetHeight ) {
            errorOffset = currentHeight - targetHeight
        } else if (currentHeight < targetHeight )
        {
            errorOffset = targetHeight - currentHeight
        } else {
            errorOffset = 0
        }

        // Null while the bottom text view is absent from the current layout, and in that case no
        // color is set.
        if (heightBottomText != null) {

            if (errorOffset >= 35) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color12))
            } else if (errorOffset >= 30 && errorOffset < 35) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color11))
            } else if (errorOffset >= 25 && errorOffset < 30) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color10))
            } else if (errorOffset >= 20 && errorOffset < 25) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color9))
            } else if (errorOffset >= 16 && errorOffset < 20) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color8))
            } else if (errorOffset >= 14 && errorOffset < 16) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color7))
            } else if (errorOffset >= 12 && errorOffset < 14) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color6))
            } else if (errorOffset >= 8 && errorOffset < 12) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color5))
            } else if (errorOffset >= 6 && errorOffset < 8) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color4))
            } else if (errorOffset >= 4 && errorOffset < 6) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color3))
            } else if (errorOffset >= 2 && errorOffset < 4) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color2))
            } else if (errorOffset < 2) {
                heightBottomText.setTextColor(resources.getColor(R.color.proximity_color1))
            }
        }
    }

}
