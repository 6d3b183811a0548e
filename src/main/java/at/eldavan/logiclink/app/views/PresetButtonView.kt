package at.eldavan.logiclink.app.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.widget.LinearLayout
import android.widget.TextView
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.settings.sentinel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A custom button view with a special state (pressed, enabled, disabled, ...) callback
 * having different states.
 *
 * Use the available tap gesture registering observables to take action on taps.
 *
 * Attributes
 *
 * $preset_button_view_title
 * $preset_button_view_subtitle
 *
 * @constructor
 */
class PresetButtonView(context: Context, attrs: AttributeSet?, defStyle: Int): LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * This runs before the subject properties below are initialised, so setupViews must not use
     * them.
     */
    init {
        setupViews(attrs)
    }

    /**
     * The title of the button
     */
    var title: String
        get() {
            // The title is read back from the label, so it reflects whatever was last set there,
            // including XML text.
            return titleTextView.text.toString()
        }
        set(value) {
            titleTextView.text = value
        }

    /*
     * The subtitle of the button.
     */
    var subtitle: String
        get() {
            return subTitleTextView.text.toString()
        }
        set(value) {
            subTitleTextView.text = value
        }

    /**
     * The subject for when a touch down event occurs.
     * @property
     */
    private val touchDownSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The subject for when a touch up event occurs.
     * @property
     */
    private val touchUpSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The subject for when a touch cancel event occurs.
     * @property
     */
    private val touchCancelSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The observable for tap down interactions.
     */
    val rxTouchDown: Observable<Unit> = touchDownSubject

    /**
     * The observable for tap up interactions.
     */
    val rxTouchUp: Observable<Unit> = touchUpSubject

    /**
     * The observable for tap cancel interactions.
     */
    val rxTouchCancel: Observable<Unit> = touchCancelSubject

    /**
     * Sets the text color of the title and subtitle labels.
     */
    fun setTextColor(color: Int) {
        // The same colour is applied to both labels, so they can't differ through this call.
        titleTextView.setTextColor(color);
        subTitleTextView.setTextColor(color);
    }

    /**
     * Setup views with the given attributes.
     */
    private fun setupViews(attrs: AttributeSet?) {
        // Set inner layout
        LayoutInflater.from(context).inflate(R.layout.preset_button_view, this, true)

        // Set layout properties
        orientation = LinearLayout.VERTICAL
        // The inflated title and subtitle are stacked vertically and centred.
        gravity = Gravity.CENTER

        // Styling is chosen once at construction from sentinel. A later change
        // does not restyle existing buttons.
        if(sentinel == "Sentinel")
        {
            // A null typeface keeps the current font family and only applies bold.
            titleTextView.setTypeface(null, android.graphics.Typeface.BOLD)
            setBackground(ContextCompat.getDrawable(context, R.drawable.drive_button_view_background_sentinel))
        }
        else
        {
            setBackground(ContextCompat.getDrawable(context, R.drawable.preset_button_view_background))
        }

        // Standard attributes
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.PresetButtonView)

            // Set texts
            val title = a.getString(R.styleable.PresetButtonView_preset_button_view_title)
            // getString returns null for an absent attribute, and a TextView shows null text as
            // empty.
            val subtitle = a.getString(R.styleable.PresetButtonView_preset_button_view_subtitle)

            // Title text view
            titleTextView.text = title

            // Subtitle text view
            subTitleTextView.text = subtitle

            // Recycle attributes
            a.recycle()
        }

    }

    /* Touch handling */

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Do not register clicks when disabled
        if (!isEnabled) {
            // While disabled every event is consumed and the pressed state is cleared, so no
            // subject emits.
            isPressed = false
            return true
        }

        // Handle event
        when (event?.action) {

        // Handle touch down
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                touchDownSubject.onNext(Unit)
            }

        // Handle touch up
            MotionEvent.ACTION_UP -> {
                // The pressed state is cleared before the click sound and before subscribers are
                // notified.
                isPressed = false
                playSoundEffect(SoundEffectConstants.CLICK)
                touchUpSubject.onNext(Unit)
                // Click listeners fire after touch-up subscribers.
                performClick()
            }

        // Handle touch cancel
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                touchCancelSubject.onNext(Unit)
            }

        // Else use default handling
            else -> return super.onTouchEvent(event)
        }

        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Returns true whether or not a click listener is set.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

}

/** --- Extensions --- */

/**
 * Returns the title label.
 */
private val PresetButtonView.titleTextView: TextView
    get() {
        // Looked up on every access, with no caching.
        return findViewById(R.id.titleTextView)!!
    }

/**
 * Returns the subtitle label.
 */
private val PresetButtonView.subTitleTextView: TextView
    get() {
        return findViewById(R.id.subTitleTextView)!!
    }
