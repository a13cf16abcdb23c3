/*
 * Builds a rounded, bordered button from an inflated layout and switches it between an inactive
 * and an active look. The constructor reads styled attributes into private color, icon and size
 * fields. It then paints the button body with one GradientDrawable, whose fill, stroke and corner
 * radii are changed in place by later calls. Setting active swaps the fill, text color, icon,
 * stroke, progress tint, side strip and ripple together, while setting count drives the badge and
 * the icon slot. Both updateContentLayout and updateIconLayout set the icon slot's visibility, so
 * whichever runs last decides it.
 */
package com.ui.buttons

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.model.uimodels.ViewSize
import com.ui.view.CountBadgeLayout
import com.telnolia.tv.core.utils.DrawableUtils

import telnolia.tv.R

/**
 * The constructor takes a non-null AttributeSet, so the view can only be created with attributes,
 * as during XML inflation.
 */
class SocialBorderedButtonLayout constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {
    /**
     * Assigned in init before any other member reads it, so later access never hits an
     * uninitialized lateinit.
     */
    lateinit var textView: TextView
    private lateinit var contentButtonLayout: FrameLayout
    private lateinit var imageView: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var linearContainerLayout: LinearLayout
    private lateinit var rippleEffect: FrameLayout
    private lateinit var separateSideBorderFrameLayout: FrameLayout
    private lateinit var countBadgeLayout: CountBadgeLayout
    private lateinit var buttonShapeLayout: FrameLayout
    /**
     * The single drawable behind buttonShapeLayout; fill, stroke and radii all mutate it, so it
     * must exist before setBorderFrameColor or setupBackgroundFrameColor runs.
     */
    private lateinit var shape: GradientDrawable

    /**
     * Each assignment restyles every state-dependent part, even when the value is unchanged.
     */
    var active: Boolean = false
        set(value) {
            field = value
            if (value) {
                setupBackgroundFrameColor(activeBackgroundColor)
                textView.setTextColor(activeTextColor)
                setupDrawable(activeIconRes)
                setBorderFrameColor(activeBorderColor)
                progressBar.indeterminateDrawable.colorFilter = PorterDuffColorFilter(activeProgressColor, PorterDuff.Mode.SRC_ATOP)
                // When active, the side strip takes the fill color; when inactive, it turns white,
                // the same as the constructor's starting state.
                separateSideBorderFrameLayout.setBackgroundColor(activeBackgroundColor)
            } else {
                setupBackgroundFrameColor(inactiveBackgroundColor)
                textView.setTextColor(inactiveTextColor)
                setupDrawable(inactiveIconRes)
                setBorderFrameColor(inactiveBorderColor)
                progressBar.indeterminateDrawable.colorFilter = PorterDuffColorFilter(inactiveProgressColor, PorterDuff.Mode.SRC_ATOP)
                separateSideBorderFrameLayout.setBackgroundColor(Color.WHITE)
            }
            // Replaces the ripple background with the drawable built for the new state.
            applyRippleBackground(value)
        }

    /**
     * The value is always stored, but the badge is touched only when the count view is enabled.
     * Moving from 0 to any value pops the badge from scale 0 to 1: 0 → 3 animates, 3 → 5 does not,
     * and 0 → 0 (as in init) also animates.
     */
    var count: Int = 0
        set(value) {
            val previousCount = field
            field = value
            if (countViewEnabled) {
                countBadgeLayout.count = value
                // With the count view on, updateIconLayout hides the icon slot while count is 0.
                updateIconLayout()
                if (previousCount == 0) {
                    countBadgeLayout.scaleX = 0f
                    countBadgeLayout.scaleY = 0f
                    countBadgeLayout.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .start()
                }
            }
        }

    /**
     * setInProgress only stores this flag; the change becomes visible when updateContentLayout or
     * updateIconLayout next runs.
     */
    private var inProgress: Boolean = false
    private var iconVisible: Boolean = false
    private var countViewEnabled: Boolean = false
    /**
     * A zero dimension leaves that layout param untouched; zero in both hides the icon slot
     * entirely.
     */
    private var iconSize: ViewSize = ViewSize(0,0)
    private var contentBeforeText: Boolean = false
    private var rippleEnabled: Boolean = false

    // parameters
    private var inactiveBorderColor: Int = 0
    private var activeBorderColor: Int = 0
    /**
     * Read as a dp amount; updateContentLayout converts it to pixels and splits it between the
     * icon and the text.
     */
    private var contentMargin: Int = 0
    private var inactiveTextColor: Int = 0
    private var activeTextColor: Int = 0
    private var inactiveBackgroundColor: Int = 0
    private var activeBackgroundColor: Int = 0
    /**
     * Resource ids read with a default of 0 when the attribute is absent.
     */
    private var inactiveIconRes: Int = 0
    private var activeIconRes: Int = 0
    private var inactiveProgressColor: Int = 0
    private var inactiveRippleColor: Int = 0
    private var activeRippleColor: Int = 0
    private var activeProgressColor: Int = 0



    init {
        // Must run first: every findViewById below looks through the children this inflation adds.
        inflate(context, R.layout.social_button_layout, this)

        textView = findViewById(R.id.buttonTextView)
        contentButtonLayout = findViewById(R.id.contentButtonContainerLayout)
        imageView = findViewById(R.id.leftRightImageView)
        progressBar = findViewById(R.id.progressBar)
        linearContainerLayout = findViewById(R.id.linearContainerLayout)
        rippleEffect = findViewById(R.id.rippleContainer)
        separateSideBorderFrameLayout = findViewById(R.id.separateSideBorderLayout)
        countBadgeLayout = findViewById(R.id.badgeLayout)
        buttonShapeLayout = findViewById(R.id.buttonShapeLayout)


        shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        buttonShapeLayout.background = shape

        // Animates child changes such as the badge, progress bar or icon slot appearing or
        // disappearing.
        val transition = LayoutTransition()
        layoutTransition = transition

        // The numeric arguments below are positions in this styleable array; the array is recycled
        // only after the last read.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SocialBorderedButtonLayout, 0, 0
        )

        setText(typedArray.getString(21))

        // Runs before the icon size is known, so the updateIconLayout call inside sees (0,0) and
        // hides the icon slot.
        setCountViewEnabled(typedArray.getBoolean(7,
            false))
        // The updateContentLayout call inside runs with contentBeforeText and contentMargin still
        // at their defaults; the pass after the attributes are read applies the real values.
        setupIconVisibility(typedArray.getBoolean(14,
            true))
        // Read as an integer and applied in sp, so the default gives an 11sp label.
        setupFontSize(
            typedArray.getInt(11,
            DEFAULT_TEXT_SIZE).toFloat()
        )
        textView.isAllCaps = typedArray.getBoolean(15,
            false)

        contentBeforeText = typedArray.getBoolean(13,
            false)


        inactiveIconRes = typedArray.getResourceId(10, 0)
        activeIconRes = typedArray.getResourceId(0, 0)
        setupDrawable(inactiveIconRes)

        inactiveTextColor = typedArray.getColor(23, Color
            .WHITE
        )

        activeTextColor = typedArray.getColor(22, Color
            .WHITE
        )

        typedArray.getDimensionPixelOffset(12, 0
        )

        textView.setTextColor(inactiveTextColor)

        contentMargin = typedArray.getInt(16, 0)
        inactiveBorderColor = typedArray.getColor(5, Color.WHITE
        )
        activeBorderColor = typedArray.getColor(4, Color.WHITE
        )
        // The fallback fullAlpha color is the same one setBorderFrameColor checks before dropping
        // the stroke.
        inactiveBackgroundColor = typedArray.getColor(3,
            ContextCompat.getColor(context, R.color.fullAlpha)
        )
        activeBackgroundColor = typedArray.getColor(2, ContextCompat.getColor(context,
            R.color.fullAlpha))

        inactiveProgressColor =
            typedArray.getColor(17, ContextCompat.getColor(context, R.color.white))

        activeProgressColor =
            typedArray.getColor(18, ContextCompat.getColor(context,
            R.color.white))


        // Defaults to the field's current value, false.
        rippleEnabled = typedArray.getBoolean(20, rippleEnabled)

        if (rippleEnabled) {
            inactiveRippleColor = typedArray.getColor(19, ContextCompat.getColor(context, R.color.ometvgreen20))
            activeRippleColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.ometvgreen20))
            applyRippleBackground(active)
        }

        progressBar.indeterminateDrawable.colorFilter = PorterDuffColorFilter(inactiveProgressColor, PorterDuff.Mode.SRC_ATOP)


        separateSideBorderFrameLayout.setBackgroundColor(Color.WHITE)
        val radius = typedArray.getDimension(
            6,
            0f
        )
        val separateBorder = typedArray.getBoolean(
            8,
            false
        )
        // GradientDrawable takes an x and a y radius for each corner, hence 8 values; equal values
        // round all four corners alike.
        shape.cornerRadii =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)


        val separateBorderSide = typedArray.getInteger(
            9, 0
        )
        val frameParams = separateSideBorderFrameLayout.layoutParams as FrameLayout.LayoutParams
        // Side 1 squares the left corners and pins the strip to the start. Side 2 squares the
        // right corners and pins it to the end. Any other value keeps all corners rounded and
        // leaves the strip's visibility as inflated.
        if (separateBorderSide == 1) {
            separateSideBorderFrameLayout.visibility = View.VISIBLE
            shape.cornerRadii = floatArrayOf(
                0f,
                0f,
                radius,
                radius,
                radius,
                radius,
                0f,
                0f
            ) //Float array should have 8 elements = [ topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY ]
            frameParams.gravity = Gravity.START
        } else if (separateBorderSide == 2) {
            separateSideBorderFrameLayout.visibility = View.VISIBLE
            shape.cornerRadii = floatArrayOf(
                radius,
                radius,
                0f,
                0f,
                0f,
                0f,
                radius,
                radius
            ) //Float array should have 8 elements = [ topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY ]
            frameParams.gravity = Gravity.END
        }
        // When true, the strip is hidden whatever side was chosen, while the corner radii set
        // above stay as they are.
        if (separateBorder) {
            separateSideBorderFrameLayout.visibility = View.GONE
        }
        // Reassigning the params makes the view pick up the changed gravity.
        separateSideBorderFrameLayout.layoutParams = frameParams

        val iconMaxWidth = typedArray.getDimension(
            26, 0f
        )
        val iconMaxHeight = typedArray.getDimension(
            25, 0f
        )

        // Float dimensions are truncated to whole pixels, so 24.6px becomes 24.
        setIconSize(ViewSize(iconMaxWidth.toInt(), iconMaxHeight.toInt()))
        setBorderFrameColor(inactiveBorderColor)
        setupBackgroundFrameColor(inactiveBackgroundColor)
        typedArray.recycle()
        // The final pass, made after every field it reads has been set.
        updateContentLayout()


        // Assigning triggers the setter: with the count view on, the icon slot is hidden and the
        // badge scales in from 0.
        count = 0
    }

    /**
     * A fullAlpha color gets a zero-width stroke; any other color gets the border_width dimension,
     * truncated to whole pixels.
     */
    private fun setBorderFrameColor(color: Int) {
        if (color == ContextCompat.getColor(context, R.color.fullAlpha)) {
            shape.setStroke(0, color)
        } else {
            shape.setStroke(context.resources.getDimension(R.dimen.border_width).toInt(), color)
        }
    }

    /**
     * The badge and imageView are shown one at a time, never together.
     */
    private fun setCountViewEnabled(value: Boolean) {
        countViewEnabled = value

        if (value) {
            countBadgeLayout.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            updateIconLayout()
        } else {
            countBadgeLayout.visibility = View.GONE
            imageView.visibility = View.VISIBLE
        }
    }

    private fun setIconSize(value: ViewSize) {
        iconSize = value
        updateIconLayout()
    }

    /**
     * In a ConstraintLayout a width of 0 means match constraints. WRAP_CONTENT is kept on both
     * views, MATCH_PARENT stretches the shape to its constraints, and any exact width, such as 120
     * px, is kept on this view while the shape becomes 0.
     */
    private fun setParentLayoutParamsWidth(value: Int) {
        // Reads this view's own params, which must already exist; the method is called from
        // onAttachedToWindow.
        val parentLayoutParams = layoutParams
        val frameLayoutParams = buttonShapeLayout.layoutParams as ConstraintLayout.LayoutParams

        when {
            value == LayoutParams.WRAP_CONTENT -> {
                parentLayoutParams.width = LayoutParams.WRAP_CONTENT
                frameLayoutParams.width = LayoutParams.WRAP_CONTENT
            }
            value == LayoutParams.MATCH_PARENT -> {
                parentLayoutParams.width = LayoutParams.MATCH_PARENT
                frameLayoutParams.width  = 0
            }
            else -> {
                parentLayoutParams.width = value
                frameLayoutParams.width = 0
            }
        }

    }

    private fun setupBackgroundFrameColor(color: Int) {
        shape.setColor(color)
    }

    private fun setupFontSize(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Records the flag and sets the slot's visibility, then updateContentLayout recomputes
     * visibility and order.
     */
    private fun setupIconVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        iconVisible = visible
        contentButtonLayout.visibility = visibility
        updateContentLayout()
    }

    fun updateIconLayout() {
        // && binds tighter than ||, so the slot hides when there is no size, or when the count
        // view is on and count is 0. For example, iconSize (24,0) with count 2 shows the slot at
        // width 24 and leaves its height alone.
        if ((iconSize.width == 0 && iconSize.height == 0) || countViewEnabled && count == 0) {
            contentButtonLayout.visibility = View.GONE
        } else {
            // INVISIBLE during progress keeps the slot's space, so the button's width does not
            // jump.
            contentButtonLayout.visibility = if (inProgress) View.INVISIBLE else if (iconVisible) View.VISIBLE else View.GONE
            val layoutParams = contentButtonLayout.layoutParams as LinearLayout.LayoutParams
            if (iconSize.width != 0) {
                layoutParams.width = iconSize.width

            }
            if (iconSize.height != 0) {
                layoutParams.height = iconSize.height
            }
            contentButtonLayout.layoutParams = layoutParams
        }
    }

    /**
     * The ripple corner radius comes from the round_corners_general dimension, not from the styled
     * corner radius.
     */
    fun applyRippleBackground(enabled: Boolean) {
        if (enabled) {
            val rippleDrawable = DrawableUtils.getAdaptiveRippleDrawable(
                activeRippleColor,
                activeRippleColor,
                context.resources.getDimension(R.dimen.round_corners_general).toInt()
            )
            rippleEffect.background = rippleDrawable
        } else {
            val rippleDrawable = DrawableUtils.getAdaptiveRippleDrawable(
                inactiveRippleColor,
                inactiveRippleColor,
                context.resources.getDimension(R.dimen.round_corners_general).toInt()
            )
            rippleEffect.background = rippleDrawable
        }
    }


    /**
     * While in progress, the text and icon become INVISIBLE rather than GONE, so the progress bar
     * shows without changing the button's size.
     */
    fun updateContentLayout() {

        val textViewLayoutParams = textView.layoutParams as LinearLayout.LayoutParams

        if (inProgress) {
            textView.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            contentButtonLayout.visibility = View.INVISIBLE
        } else {
            textView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            contentButtonLayout.visibility = if (iconVisible) View.VISIBLE else View.GONE
        }

        // Order and margins are reapplied only when the icon slot ends up visible.
        if (contentButtonLayout.visibility == View.VISIBLE) {

            val contentButtonLayoutParams =
                contentButtonLayout.layoutParams as LinearLayout.LayoutParams

            val metrics: DisplayMetrics = context.resources.displayMetrics
            // For example, contentMargin 16 at density 2.0 gives 32px, then 16px on each facing
            // side.
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, contentMargin.toFloat(), metrics)
                .toInt() / 2

            // Removing both views and adding them back places them at the end of
            // linearContainerLayout in the chosen order.
            linearContainerLayout.removeView(contentButtonLayout)
            linearContainerLayout.removeView(textView)

            if (contentBeforeText) {
                linearContainerLayout.addView(contentButtonLayout)
                linearContainerLayout.addView(textView)
                contentButtonLayoutParams.rightMargin = margin
                textViewLayoutParams.leftMargin = margin
            } else {
                linearContainerLayout.addView(textView)
                linearContainerLayout.addView(contentButtonLayout)
                contentButtonLayoutParams.leftMargin = margin
                textViewLayoutParams.rightMargin = margin
            }

            contentButtonLayout.layoutParams = contentButtonLayoutParams
            textView.layoutParams = textViewLayoutParams

        }



    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // By attach time the layout params from XML exist, so the declared width can be mapped
        // onto the shape.
        setParentLayoutParamsWidth(this.layoutParams.width)
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Reads isEnabled after super has stored it; a disabled button draws at half opacity.
        alpha = if(isEnabled) 1f else 0.5f
    }

    fun setInProgress(inProgress: Boolean){
        this.inProgress = inProgress
    }

    fun setRippleEnabled(rippleEnabled: Boolean){
        this.rippleEnabled = rippleEnabled
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setupDrawable(drawable: Int) {
        imageView.setImageResource(drawable)
    }

    /**
     * Takes a Drawable object, where the overload above takes a resource id.
     */
    fun setupDrawable(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    companion object {

        /**
         * Applied in sp through setupFontSize.
         */
        private const val DEFAULT_TEXT_SIZE = 11
    }
}
