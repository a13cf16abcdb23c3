package predraw

import android.view.View
import android.widget.ImageView
import com.utils.AnimationUtils
import telnolia.tv.R

/** Starts a remote page's noise once the page is about to be drawn and its size is known. */
class PreDrawListener(private val page: View, private val kind: Int) : Runnable {
    override fun run() {
        val noise = page.findViewById<ImageView>(R.id.noiseImageView) ?: return
        AnimationUtils.addProgrammaticNoiseAnimationToImageView(noise, noise.width / 6, page.context)
    }
}
