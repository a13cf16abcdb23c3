package ban

import android.os.CountDownTimer
import com.ui.view.banView.BottomBanView
import telnolia.tv.R

/**
 * Counts a ban down on the ban view's timer every second ("Duration 01:02:05"); at the end the
 * timer reads 00:00:00 and the view's host hears that the ban is over.
 */
class BanCountDownTimer(private val view: BottomBanView, millis: Long) : CountDownTimer(millis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        val hours = millisUntilFinished / 3600000
        val mins = millisUntilFinished % 3600000 / 60000
        val ss = millisUntilFinished % 60000 / 1000
        view.timerView.text = String.format("%s %02d:%02d:%02d", view.context.getString(R.string.Duration), hours, mins, ss)
    }

    override fun onFinish() {
        view.timerView.text = "00:00:00"
        view.banInterface?.endBan()
    }
}
