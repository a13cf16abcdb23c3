/*
 * A ConstraintLayout button that inflates a layout holding a text, an icon, a progress spinner and
 * two ripple layers, and draws a stroked, rounded rectangle behind them. The XML constructor reads
 * the radius and icon size first, then calls initViews to inflate the children and build the
 * shared GradientDrawable, then applies the text and color attributes. After that, updateLayout
 * rebuilds visibility, the icon's side, the text margins and the view alpha from the stored
 * fields. Setters that change layout call updateLayout. Color and radius setters change the shared
 * shape directly, once it exists.
 */
package com.ui.buttons

import telnolia.tv.R
import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.telnolia.tv.core.utils.DrawableUtils
import com.utils.roundToPx
import touch.BorderedButtonTouchListener

class BorderedButtonLayout : ConstraintLayout {
    lateinit var textView: TextView
    /**
     * This is the requested icon visibility; updateLayout still hides the icon while inProgress is
     * true.
     */
    private var iconVisible = false
    /**
     * This is the gap between the icon and the text in dp; updateLayout converts it to pixels each
     * time it runs.
     */
    private var contentPaddingDp = 0
    private var iconLeftPosition = false
    /**
     * When true (the default), updateAlpha draws the shape at alpha 127 of 255; when false, at
     * 255.
     */
    private var alphaEnabled = true
    /**
     * This is the same GradientDrawable object as shape, read back from the action frame's
     * background in initViews, so alpha set here affects both the border and the fill.
     */
    private lateinit var passedBackgroundDrawable: Drawable
    private lateinit var imageView: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var rippleContainer: FrameLayout
    private lateinit var frontRippleContainer: FrameLayout
    private lateinit var buttonShapeLayout: FrameLayout
    /**
     * Only updateLayout reads this flag.
     */
    private var inProgress = false
    private lateinit var constraintLayoutPositionLayout: ConstraintLayout
    /**
     * Border and fill colors are stored even before shape exists; initViews uses borderColor for
     * its first stroke.
     */
    private var borderColor = 0
    private var fillColor = 0
    private var cornerRadiusPx = 0
    private var iconWidth = 0
    private var iconHeight = 0
    /**
     * The rounded rectangle shared by the border, fill and radius setters; it is created in
     * initViews, so those setters check isInitialized first.
     */
    private lateinit var shape: GradientDrawable

    /**
     * The !! throws if context is null; this path reads no attributes, so the corner radius and
     * icon size stay 0 and updateLayout is not called here.
     */
    constructor(context: Context?) : super((context)!!) {
        initViews()
    }

    // Attribute values are read by their index in the styleable array
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Radius and icon size are read before initViews because initViews builds the corner radii
        // from cornerRadiusPx; the defaults are 8 and 24 passed through roundToPx.
        val attrs = context.obtainStyledAttributes(attributeSet, R.styleable.BorderedButtonLayout, 0, 0)
        cornerRadiusPx = attrs.getDimension(2, 8.roundToPx().toFloat()).toInt()
        iconWidth = attrs.getDimension(8, 24.roundToPx().toFloat()).toInt()
        iconHeight = attrs.getDimension(5, 24.roundToPx().toFloat()).toInt()
        attrs.recycle()
        initViews()
        // A second typed array is opened because the first one was recycled; these values need the
        // views that initViews has just inflated.
        val styledAttributes =
            context.obtainStyledAttributes(attributeSet, R.styleable.BorderedButtonLayout, 0, 0)
        setupText(styledAttributes.getString(11))
        setIconVisible(styledAttributes.getBoolean(7, true))
        setupFontSize(styledAttributes.getInt(3, 11).toFloat())
        textView.isAllCaps = styledAttributes.getBoolean(9, false)
        iconLeftPosition = styledAttributes.getBoolean(6, false)
        textView.setTextColor(styledAttributes.getColor(12, Color.WHITE))
        contentPaddingDp = styledAttributes.getInt(10, 8)
        borderColor = styledAttributes.getColor(1, Color.WHITE)
        fillColor = styledAttributes.getColor(
            0, context.resources.getColor(R.color.color_transparent)
        )
        // These calls replace the stroke that initViews drew with borderColor still 0.
        setupBorderFrameColor(borderColor)
        setBackgroundFrameColor(fillColor)
        styledAttributes.recycle()
        // This runs after iconLeftPosition and contentPaddingDp are set, so the icon's side and
        // gap follow the attributes.
        updateLayout()
        layoutTransition = LayoutTransition()
    }

    private fun setBackgroundFrameColor(color: Int) {
        shape.setColor(color)
    }

    private fun setIconVisible(visible: Boolean) {
        iconVisible = visible
        imageView.visibility = if (visible) View.VISIBLE else View.GONE
        updateLayout()
    }

    private fun setupBorderFrameColor(color: Int) {
        // A border equal to the transparent color resource gets a stroke of width 0; any other
        // color gets a stroke as wide as vc_horizontal_spacing_tiny.
        if (color == ContextCompat.getColor(
                context, R.color.color_transparent
            )
        ) shape.setStroke(
            0, color
        )
        else shape.setStroke(
            context.resources.getDimension(R.dimen.vc_horizontal_spacing_tiny).toInt(), color
        )
    }

    private fun setupFontSize(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Both ripple layers get the same drawable; setFrontRipple decides which of the two is
     * visible.
     */
    private fun setupRippleEffect(isEnable: Boolean) {
        if (isEnable) {
            val rippleColor = ContextCompat.getColor(
                context, R.color.colorRipple
            )
            rippleContainer.background = DrawableUtils.getAdaptiveRippleDrawable(
                rippleColor, rippleColor,
                context.resources.getDimension(R.dimen.vc_corner_radius_small).toInt()
            )
            frontRippleContainer.background = DrawableUtils.getAdaptiveRippleDrawable(
                rippleColor, rippleColor,
                context.resources.getDimension(R.dimen.vc_corner_radius_small).toInt()
            )
        } else {
            rippleContainer.background = null
            frontRippleContainer.background = null
        }
    }

    fun applyDefaultStyle() {
        setBackgroundResource(R.color.color_transparent)
        setupRippleEffect(true)
    }

    fun initViews() {
        // The layout is inflated into this view itself; initViews must run before any setter that
        // touches these lateinit views.
        inflate(context, R.layout.vc_layout_button, this)
        textView = findViewById(R.id.vcText)
        imageView = findViewById(R.id.vcIcon)
        progressBar = findViewById(R.id.vcProgressBar)
        rippleContainer = findViewById(R.id.back_ripple_container)
        frontRippleContainer = findViewById(R.id.front_ripple_layout)
        buttonShapeLayout = findViewById(R.id.vc_border_action_layout)
        findViewById<FrameLayout>(2131362115)
        constraintLayoutPositionLayout = findViewById(R.id.vc_layout_position_layout)
        setupRippleEffect(true)
        val actionLayoutFrame = findViewById<FrameLayout>(R.id.vc_border_action_layout)
        // When the one-argument constructor is used, cornerRadiusPx is 0 here, so the corners stay
        // square until setCornerRadiusPx is called.
        shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // GradientDrawable takes two radii per corner, so eight equal values round all four
        // corners alike.
        val whole = cornerRadiusPx.toFloat()
        shape.cornerRadii = floatArrayOf(
            whole, whole, whole, whole, whole, whole, whole, whole
        )
        shape.setStroke(
            context.resources.getDimension(R.dimen.vc_horizontal_spacing_tiny).toInt(), borderColor
        )
        actionLayoutFrame.background = shape
        passedBackgroundDrawable = actionLayoutFrame.background
        // This call makes the new shape start at alpha 127 while alphaEnabled is true.
        updateAlpha()
        setOnTouchListener(BorderedButtonTouchListener(this))
    }

    fun updateAlpha() {
        // 1 × 0.5 × 255 = 127.5, which toInt truncates to 127, while the other branch gives 255.
        // This alpha belongs to the drawable only, apart from the view alpha set in updateLayout
        // and setClickable.
        if (alphaEnabled) passedBackgroundDrawable.alpha = (1f * 0.5f * 255f).toInt()
        else passedBackgroundDrawable.alpha = (1f * 1f * 255f).toInt()
    }

    fun updateLayout() {
        // The cast needs the text view's parent in the inflated layout to be a ConstraintLayout;
        // otherwise it throws ClassCastException.
        val textLayoutParams = textView.layoutParams as LayoutParams
        // Progress wins over iconVisible: the text and the icon are hidden while the spinner
        // shows.
        if (inProgress) {
            textView.visibility = GONE
            progressBar.visibility = VISIBLE
            imageView.visibility = GONE
        } else {
            textView.visibility = VISIBLE
            progressBar.visibility = GONE
            imageView.visibility = if (iconVisible) VISIBLE else GONE
        }
        // Constraints and margins are recomputed only while the icon is shown; otherwise both text
        // margins go back to 0.
        if (imageView.visibility == VISIBLE) {
            val iconLayoutParams = imageView.layoutParams as LayoutParams
            // For example, 8dp at density 2.0 gives 16px, and with a 48px icon width
            // paddingWithWidth is 64px.
            val contextPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, contentPaddingDp.toFloat(), context.resources.displayMetrics
            ).toInt()
            // The icon width is read before iconWidth is assigned below, so the width added here
            // is the one in the icon's current layout params.
            val paddingWithWidth = contextPadding + iconLayoutParams.width
            val constraintSet = ConstraintSet()
            // Cloning copies the current constraints, so only the icon's start and end links are
            // replaced and every other constraint in the position layout stays as it was.
            constraintSet.clone(constraintLayoutPositionLayout)
            constraintSet.clear(R.id.vcIcon, ConstraintSet.START)
            constraintSet.clear(R.id.vcIcon, ConstraintSet.END)
            if (iconLeftPosition) {
                constraintSet.connect(
                    R.id.vcIcon, ConstraintSet.END, R.id.vcText, ConstraintSet.START, contextPadding
                )
            } else {
                constraintSet.connect(
                    R.id.vcIcon, ConstraintSet.START, R.id.vcText, ConstraintSet.END, contextPadding
                )
            }
            constraintSet.applyTo(constraintLayoutPositionLayout)
            iconLayoutParams.width = iconWidth
            iconLayoutParams.height = iconHeight
            // The text's other-side margin is cleared when the icon switches sides.
            textLayoutParams.leftMargin = if (iconLeftPosition) paddingWithWidth else 0
            textLayoutParams.rightMargin = if (iconLeftPosition) 0 else paddingWithWidth
        } else {
            textLayoutParams.leftMargin = 0
            textLayoutParams.rightMargin = 0
        }
        // View alpha is 1 when enabled and 0.5 when not; setClickable can override it until
        // updateLayout runs again.
        alpha = (if (isEnabled) 1f else 0.5f * 1f)
    }

    /**
     * This changes only the shape's drawable alpha, not the alpha of the whole view.
     */
    fun setAlphaEnabled(isAlphaEnabled: Boolean) {
        alphaEnabled = isAlphaEnabled
        updateAlpha()
    }

    fun setBorderColorInt(@ColorInt color: Int) {
        borderColor = color
        // Before shape exists only the field is stored, and initViews later uses it for the first
        // stroke.
        if (this::shape.isInitialized) {
            setupBorderFrameColor(color)
            invalidate()
        }
    }

    fun setBorderColorRes(@ColorRes colorRes: Int) {
        setBorderColorInt(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Alpha follows clickable here rather than isEnabled, and it stays until updateLayout runs
     * again, for example through setEnabled.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        updateAlpha()
        alpha = (if (clickable) 1f else 0.5f * 1f)
    }

    fun setContentPaddingDp(paddingDp: Int) {
        contentPaddingDp = paddingDp
        updateLayout()
    }

    fun setCornerRadiusDp(radiusDp: Int) {
        setCornerRadiusPx(radiusDp.roundToPx())
    }

    fun setCornerRadiusPx(radiusPx: Int) {
        cornerRadiusPx = radiusPx
        if (this::shape.isInitialized) {
            val whole = radiusPx.toFloat()
            shape.cornerRadii = floatArrayOf(
                whole, whole, whole, whole, whole, whole, whole, whole
            )
            // buttonShapeLayout is the same vc_border_action_layout frame that received shape in
            // initViews.
            buttonShapeLayout.background = shape
            invalidate()
        }
    }

    /**
     * updateLayout is called so the view alpha follows the new enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateLayout()
    }

    fun setFillColorInt(@ColorInt color: Int) {
        fillColor = color
        if (this::shape.isInitialized) {
            setBackgroundFrameColor(color)
            invalidate()
        }
    }

    fun setFillColorRes(@ColorRes colorRes: Int) {
        setFillColorInt(ContextCompat.getColor(context, colorRes))
    }

    fun setFontSizeSp(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setFrontRipple(enabled: Boolean) {
        // Exactly one ripple layer is visible: the front one when enabled, the back one otherwise.
        frontRippleContainer.visibility = if (enabled) VISIBLE else GONE
        rippleContainer.visibility = if (enabled) GONE else VISIBLE
    }

    fun setupDrawable(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setupDrawable(resStr: String) {
        // getIdentifier looks the name up among this package's drawables and returns 0 when no
        // drawable matches.
        imageView.setImageResource(
            context.resources.getIdentifier(
                resStr, "drawable", context.packageName
            )
        )
    }

    fun setIconLeftPosition(left: Boolean) {
        iconLeftPosition = left
        updateLayout()
    }

    fun setIconVisiblePublic(visible: Boolean) {
        iconVisible = visible
        imageView.visibility = if (visible) VISIBLE else GONE
        updateLayout()
    }

    fun setInProgress(inProgress: Boolean) {
        // This only stores the flag; text, icon and spinner visibility change on the next
        // updateLayout, which setEnabled, setContentPaddingDp, setIconLeftPosition and
        // setIconVisiblePublic each trigger.
        this.inProgress = inProgress
    }

    fun setupFontFamily(typeface: Typeface) {
        textView.setTypeface(typeface)
    }

    fun setProgressFillColorRes(@ColorRes colorRes: Int) {
        // MULTIPLY scales the spinner drawable's colors by the given color.
        progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(context, colorRes), PorterDuff.Mode.MULTIPLY
        )
    }

    fun setRippleColorInt(@ColorInt color: Int) {
        // Both ripple drawables are replaced using the fixed vc_corner_radius_small radius, not
        // cornerRadiusPx.
        rippleContainer.background = DrawableUtils.getAdaptiveRippleDrawable(
            color, color, context.resources.getDimension(R.dimen.vc_corner_radius_small).toInt()
        )
        frontRippleContainer.background = DrawableUtils.getAdaptiveRippleDrawable(
            color, color, context.resources.getDimension(R.dimen.vc_corner_radius_small).toInt()
        )
    }

    fun setRippleColorRes(@ColorRes colorRes: Int) {
        setRippleColorInt(ContextCompat.getColor(context, colorRes))
    }

    fun setRippleEnabled(enabled: Boolean) {
        // Enabling rebuilds both ripples with the colorRipple resource, which replaces any color
        // set by setRippleColorInt; disabling removes both.
        setupRippleEffect(enabled)
    }

    fun setTextColorInt(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun setTextColorRes(@ColorRes colorRes: Int) {
        setTextColorInt(ContextCompat.getColor(context, colorRes))
    }

    fun setupText(charSequence: CharSequence?) {
        textView.text = charSequence
    }
}
