package at.eldavan.logiclink.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import at.eldavan.logiclink.app.R

/**
 * A custom view visualizing balance levels between a left and right quantity.
 *
 * Attributes
 *
 * $balance_view_border_width
 * $balance_view_balance_inset
 * $balance_view_divider_width
 * $balance_view_background_color
 * $balance_view_border_color
 * $balance_view_left_begin_color
 * $balance_view_left_end_color
 * $balance_view_right_begin_color
 * $balance_view_right_end_color
 * $balance_view_undefined_begin_color
 * $balance_view_undefined_end_color`
 */
class BalanceView(context: Context, attrs: AttributeSet?, defStyle: Int): View(context, attrs, defStyle) {

    /**
     * This is the two-argument constructor used by XML inflation, with defStyle 0.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * The screen density.
     */
    private val density: Float = resources.displayMetrics.density

    /**
     * The current balance, a value in the range of `0 ... 1`, where `0.5`
     * is in the center.
     */
    var balance: Float = 0.5f
        set(balance) {
            // Clamps into 0...1, so 1.3 becomes 1 and -0.2 becomes 0, before redrawing.
            field = Math.min(Math.max(balance, 0f), 1f)
            invalidate()
        }

    private var balanceUndefined = false

    /**
     * The balance undefined state with a single gradient color.
     */
    fun setBalanceUndefined(undefined: Boolean) {
        this.balanceUndefined = undefined
        invalidate()
    }

    /**
     * The diameter of the view.
     */
    private var diameter = 0f

    /**
     * The radius of the border circle.
     */
    private var borderRadius = 0f

    /**
     * The rect containing the view's bounds.
     */
    private var bounds = RectF(0f, 0f, 0f, 0f)

    /**
     * The rect containing the border.
     */
    private var borderRect = RectF(bounds)

    /**
     * The rect containing the blance.
     */
    private var contentRect = RectF(bounds)

    /**
     * The rect containing the left balance.
     */
    private var leftRect = RectF(bounds)

    /**
     * The rect containing the right balance.
     */
    private var rightRect = RectF(bounds)

    /**
     * The background color of the circle.
     * @property
     */
    private var balanceBackgroundColor: Int
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
        }

    /**
     * The color of the border.
     * @property
     */
    private var borderColor: Int
        get() = borderPaint.color
        set(value) {
            borderPaint.color = value
        }

    /**
     * The width of the border.
     * @property
     */
    private var borderWidth: Float
        get() = borderPaint.strokeWidth
        set(value) {
            borderPaint.strokeWidth = value
        }

    /**
     * The inset of the balance view relative to the border stroke.
     * @property
     */
    private var balanceInset = 4f * density

    /**
     * The width of the divider between left and right balance.
     */
    private var dividerWidth = density * 1f

    /**
     * The beginning gradient color of the left balance.
     */
    private var leftBeginColor = ContextCompat.getColor(context, R.color.balance_begin_left)

    /**
     * The ending gradient color of the left balance.
     */
    private var leftEndColor = ContextCompat.getColor(context, R.color.balance_end_left)

    /**
     * The beginning gradient color of the right balance.
     */
    private var rightBeginColor = ContextCompat.getColor(context, R.color.balance_begin_right)

    /**
     * The ending gradient color of the right balance.
     */
    private var rightEndColor = ContextCompat.getColor(context, R.color.balance_end_right)

    /**
     * The beginning gradient color of the undefined balance.
     */
    private var undefinedBeginColor = ContextCompat.getColor(context, R.color.balance_begin_undefined)

    /**
     * The ending gradient color of the undefined balace.
     */
    private var undefinedEndColor = ContextCompat.getColor(context, R.color.balance_end_undefined)

    /**
     * The paint for the left balance.
     */
    private val leftPaint = Paint()

    /**
     * The paint for the right balance.
     */
    private val rightPaint = Paint()

    /**
     * The paint for the undefined balance.
     */
    private val undefinedPaint = Paint()

    /**
     * The paint for the balance background.
     */
    private val backgroundPaint by lazy {
        // Created on first access, either through balanceBackgroundColor or when drawing.
        Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.balance_background)
        }
    }

    /**
     * The paint for the border.
     */
    private val borderPaint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.balance_border)
            style = Paint.Style.STROKE
            strokeWidth = density * 1f
            isAntiAlias = true
        }
    }

    init {
        setupViews(attrs)
    }

    /**
     * Setup views with the given attributes.
     */
    private fun setupViews(attrs: AttributeSet?) {
        // Standard attributes
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BalanceView)
            // This goes through the setter, so XML values are clamped too.
            balance = a.getFloat(R.styleable.BalanceView_balance_view_balance, balance)
            setBalanceUndefined(a.getBoolean(R.styleable.BalanceView_balance_view_undefined, balanceUndefined))
            // Writing borderWidth sets the stroke width on borderPaint, which creates the lazy
            // paint here.
            borderWidth = a.getDimension(R.styleable.BalanceView_balance_view_border_width, borderWidth)
            balanceInset = a.getDimension(R.styleable.BalanceView_balance_view_balance_inset, balanceInset)
            dividerWidth = a.getDimension(R.styleable.BalanceView_balance_view_divider_width, dividerWidth)
            balanceBackgroundColor = a.getColor(R.styleable.BalanceView_balance_view_background_color, balanceBackgroundColor)
            borderColor = a.getColor(R.styleable.BalanceView_balance_view_border_color, borderColor)
            leftBeginColor = a.getColor(R.styleable.BalanceView_balance_view_left_begin_color, leftBeginColor)
            leftEndColor = a.getColor(R.styleable.BalanceView_balance_view_left_end_color, leftEndColor)
            rightBeginColor = a.getColor(R.styleable.BalanceView_balance_view_right_begin_color, rightBeginColor)
            rightEndColor = a.getColor(R.styleable.BalanceView_balance_view_right_end_color, rightEndColor)
            undefinedBeginColor = a.getColor(R.styleable.BalanceView_balance_view_undefined_begin_color, undefinedBeginColor)
            undefinedEndColor = a.getColor(R.styleable.BalanceView_balance_view_undefined_end_color, undefinedEndColor)
            // Typed arrays must be recycled once all attributes are read.
            a.recycle()
        }
    }

    /* View lifecycle */

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Set bounds
        bounds = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (w - paddingRight).toFloat(), (h - paddingBottom).toFloat())

        // Update diameter
        diameter = Math.min(bounds.width(), bounds.height())

        // Update rects
        updateRects()

        // Update gradient shaders
        updateShaders()
    }

    /**
     * Every invalidate call, including the balance and undefined setters, rebuilds the rects and
     * shaders. Geometry and gradients therefore always match the current fields, at the cost of
     * new objects per call.
     */
    override fun invalidate() {
        super.invalidate()
        updateRects()
        updateShaders()
    }

    /* Helpers */

    /**
     * Updates paint gradient shaders.
     */
    private fun updateShaders() {
        // Update gradient shaders
        val leftGradient = LinearGradient((leftRect.left), 0f, (leftRect.right), 0f, leftBeginColor, leftEndColor, Shader.TileMode.CLAMP)
        // Each gradient runs horizontally from the begin colour at its rect's left edge to the end
        // colour at its right edge. CLAMP repeats the edge colours beyond that.
        leftPaint.shader = leftGradient

        val rightGradient = LinearGradient((rightRect.left), 0f, (rightRect.right), 0f, rightBeginColor, rightEndColor, Shader.TileMode.CLAMP)
        rightPaint.shader = rightGradient

        // The undefined gradient spans the whole content width, independent of balance.
        val undefinedGradient = LinearGradient((contentRect.left), 0f, (contentRect.right), 0f, undefinedBeginColor, undefinedEndColor, Shader.TileMode.CLAMP)
        undefinedPaint.shader = undefinedGradient
    }

    /**
     * Updates all the displayed rectangles.
     */
    private fun updateRects() {
        // The circle uses the smaller side of the padded bounds and is centred in them, so it
        // always fits. If padding exceeds the size, the width goes negative.
        val radius = (diameter * 0.5f)
        val diameterRect = RectF(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius)

        // Create border rect
        borderRect = RectF(diameterRect)
        // A stroke is centred on its path. Insetting by half the stroke width keeps the whole
        // stroke inside the square, so a 2px stroke is inset by 1px.
        val borderRadiusInset = (borderPaint.strokeWidth * 0.5f)
        borderRect.inset(borderRadiusInset, borderRadiusInset)

        // Update border radius
        borderRadius = (Math.min(borderRect.width(), borderRect.height()) * 0.5f)

        // Setup values
        contentRect = RectF(diameterRect)
        // The content sits inside the full border width plus balanceInset, so the fill never
        // overlaps the border stroke.
        val contentInset = (borderWidth + balanceInset)
        contentRect.inset(contentInset, contentInset)

        // Circle
        val usedWidth = contentRect.width() - dividerWidth
        // The divider width is taken out first and the rest is split. Example: content 100 and
        // divider 1 give usedWidth 99, and balance 0.5 gives round(49.5) = 50 left and 49 right.
        var leftDimension = (Math.round(balance * usedWidth)).toFloat()
        var rightDimension = (usedWidth - leftDimension)
        var margin = 0f

        when {
            // When balance is close to 1, the right side would be under one pixel wide. The left
            // rect is then stretched to the full bounds width, and the clip circle in drawBalance
            // trims it. Margin stays 0, so no divider gap shows.
            rightDimension < 1 -> {
                // Hide right balance
                leftDimension = bounds.width()
                rightDimension = 0f
            }
            // This is the mirror case for a balance close to 0: only the right rect is drawn,
            // widened past the content and then clipped.
            leftDimension < 1 -> {
                // Hide left balance
                rightDimension = bounds.width()
                leftDimension = 0f
            }
            else -> {
                // The divider gap is only inserted when both sides are at least one pixel wide.
                margin = dividerWidth
            }
        }

        // Update left rect
        leftRect = RectF(contentRect.left, contentRect.top, (contentRect.left + leftDimension), contentRect.bottom)

        // Update right rect
        rightRect = RectF((leftRect.right + margin), contentRect.top, (leftRect.right + margin + rightDimension), contentRect.bottom)
    }

    /* Drawing */

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        // Draw all the parts
        drawBackground(canvas)
        // Order matters: the background is drawn first, the border over it, and the clipped
        // balance last.
        drawBorder(canvas)
        drawBalance(canvas)
    }

    /**
     * Draw the circular background.
     */
    private fun drawBackground(canvas: Canvas) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), diameter * 0.5f, backgroundPaint)
    }

    /**
     * Draw the border circle.
     */
    private fun drawBorder(canvas: Canvas) {
        canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint)
    }

    /**
     * Draw the balance view circle.
     */
    private fun drawBalance(canvas: Canvas) {
        // Create clipping path
        val path = Path()
        // The left and right rects are rectangles. Clipping to the content circle turns them into
        // circle segments.
        path.addCircle(contentRect.centerX(), contentRect.centerY(), contentRect.width() * 0.5f, Path.Direction.CW)
        // The clip stays on the canvas for the rest of onDraw, so the balance must be drawn after
        // the background and the border.
        canvas.clipPath(path)

        // Draw balance
        if (balanceUndefined) {
            // In the undefined state one gradient fills the content, and the left/right split is
            // ignored.
            canvas.drawRect(contentRect, undefinedPaint)
        } else {
            canvas.drawRect(leftRect, leftPaint)
            canvas.drawRect(rightRect, rightPaint)
        }
    }

}
