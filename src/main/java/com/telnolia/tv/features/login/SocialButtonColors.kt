package com.telnolia.tv.features.login

import androidx.compose.ui.graphics.Color

/** Brand palette for social-auth buttons. */
object SocialButtonColors {
    //ستخدم هيكس مباشر
    val vkBackground = Color(0xFF4A76A8)      // Vk Blue
    /**
     * Colours are written as 0xAARRGGBB; the leading FF makes each one fully opaque.
     */
    val facebookBackground = Color(0xFF0866FF) // Facebook Blue
    /**
     * White background paired with the dark GoogleText below so the label stays readable.
     */
    val googleBackground = Color(0xFFFFFFFF)   // White
    val googleText = Color(0xFF1F1F1F)         // Dark Gray
}
