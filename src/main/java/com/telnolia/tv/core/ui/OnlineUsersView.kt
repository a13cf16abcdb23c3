/*
 * A ConstraintLayout that shows a status icon with a line of text: either a formatted count
 * followed by the lowercased users-online string, or a plain string resource shown with the
 * offline icon. It starts invisible. Any setText call, or a setOnline call with a nonzero count,
 * makes it visible. The first such call after inflation from XML also attaches a fade-in
 * animation, once. initViews must run before either setter because both use the lateinit views,
 * and only the AttributeSet constructor calls it.
 */
package com.telnolia.tv.core.ui

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnolia.tv.core.R
import com.telnolia.tv.core.utils.AnimationUtils
import com.telnolia.tv.core.utils.StringUtils
import java.util.Locale

class OnlineUsersView : ConstraintLayout {
    lateinit var onlineText: TextView
    lateinit var imageView: ImageView
    var currentOnline = 0L

    var shouldAnimate = false

    /**
     * This constructor neither inflates nor sets shouldAnimate, so initViews must be called by
     * hand before setOnline or setText, or the lateinit views throw.
     */
    constructor(context: Context) : super(context) {}
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        shouldAnimate = true
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.online_users_layout, this)
        visibility = INVISIBLE
        imageView = findViewById<ImageView>(R.id.imageView)!!
        onlineText = findViewById<TextView>(R.id.isOnlineId)!!
    }

    fun setOnline(amount: Long) {
        currentOnline = amount
        imageView.setImageResource(R.drawable.is_online)

        // A zero count leaves visibility as it was and keeps any pending fade-in for a later call,
        // but the icon and text are still updated.
        if (amount != 0L) {
            visibility = VISIBLE
            if (shouldAnimate) {
                animation = AnimationUtils.createFadeIn()
                shouldAnimate = false
            }
        }
        val words = context.resources.getString(R.string.users_online).lowercase(Locale.ROOT)

        val entry: SpannableString = StringUtils.makeSpannableWithForOnlineTextWithCount(
            amount,
            context
        )
        // The text reads as the count span, then a space, then the lowercased resource string.
        onlineText.text = TextUtils.concat(entry, " ", words)
        invalidate()
    }

    fun setText(@StringRes stringRes: Int) {
        if (shouldAnimate) {
            animation = AnimationUtils.createFadeIn()
            shouldAnimate = false
        }
        imageView.setImageResource(R.drawable.is_offline)

        visibility = VISIBLE
        onlineText.setText(stringRes)
        invalidate()
    }

}
