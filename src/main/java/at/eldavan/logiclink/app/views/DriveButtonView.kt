package at.eldavan.logiclink.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.widget.FrameLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import at.eldavan.logiclink.app.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A button view with a special state (pressed, enabled, disabled, ...) callback
 * having different states.
 *
 * Use the available tap gesture registering observables to take action on taps.
 *
 * Attributes
 *
 * $drive_button_view_direction
 *
 * @constructor
 */
class DriveButtonView(context: Context, attrs: AttributeSet?, defStyle: Int): FrameLayout(context, attrs, defStyle) {

    private companion object {}

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * This runs before the subject properties below are initialised, so setupViews must not touch
     * them.
     */
    init {
        setupViews(attrs)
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
     * Setup views with the given attributes.
     */
    private fun setupViews(attrs: AttributeSet?) {
        // Set inner layout
        LayoutInflater.from(context).inflate(R.layout.drive_button_view, this, true)

        // Set background
        setBackground(ContextCompat.getDrawable(context, R.drawable.drive_button_view_background))

        // Standard attributes
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DriveButtonView)

            // Set image
            val direction = a.getInt(R.styleable.DriveButtonView_drive_button_view_direction, 0)
            // Any value other than 1, including the default 0 when the attribute is absent, shows
            // the up icon.
            if (direction != 1) {
                imageView.setImageResource(R.drawable.ic_deskcontrol_up)
            } else {
                imageView.setImageResource(R.drawable.ic_deskcontrol_down)
            }

            // Recycle attributes
            a.recycle()
        }

    }

    /* Touch handling */

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Do not register clicks when disabled
        if (!isEnabled) {
            // While disabled every event is consumed and the pressed state is cleared, so no
            // subject emits and parents get no touches.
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
                // The click sound plays before the pressed state is cleared and subscribers are
                // notified.
                playSoundEffect(SoundEffectConstants.CLICK)
                isPressed = false
                touchUpSubject.onNext(Unit)
                // Click listeners and accessibility clicks fire after touch-up subscribers.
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

        // Returning true for ACTION_DOWN is what keeps the UP and CANCEL events of the gesture
        // coming to this view.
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
 * Returns the image view.
 */
private val DriveButtonView.imageView: AppCompatImageView
    get() {
        // The view is looked up on every access, with no caching.
        return findViewById(R.id.imageView)!!
    }
