package com.telnolia.tv.features.login;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.graphics.ColorKt;

/** Brand palette for social-auth buttons. */
@StabilityInferred(parameters = 1)
public final class SocialButtonColors {
    public static final int $stable = 0;
    public static final SocialButtonColors INSTANCE = new SocialButtonColors();

    //ستخدم هيكس مباشر
    private static final long VkBackground = ColorKt.Color(0xFF4A76A8L);      // Vk Blue
    /**
     * Colours are written as 0xAARRGGBB; the leading FF makes each one fully opaque.
     */
    private static final long FacebookBackground = ColorKt.Color(0xFF0866FFL); // Facebook Blue
    /**
     * White background paired with the dark GoogleText below so the label stays readable.
     */
    private static final long GoogleBackground = ColorKt.Color(0xFFFFFFFFL);   // White
    private static final long GoogleText = ColorKt.Color(0xFF1F1F1FL);         // Dark Gray

    private SocialButtonColors() {}

    // getters
    public final long getVkBackground_0d7_KjU() { return VkBackground; }
    /**
     * Returns a packed Compose colour value, not an Android ARGB int.
     */
    public final long getFacebookBackground_0d7_KjU() { return FacebookBackground; }
    public final long getGoogleBackground_0d7_KjU() { return GoogleBackground; }
    public final long getGoogleText_0d7_KjU() { return GoogleText; }
}
