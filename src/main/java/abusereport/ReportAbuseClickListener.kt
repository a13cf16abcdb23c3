package abusereport

import android.view.View
import com.ui.view.reportAbuse.MultipleReportAbuseView

/** The report view's buttons: 0 report and 1 cancel go to its host; 2 block reports too. */
class ReportAbuseClickListener(
    private val view: MultipleReportAbuseView,
    private val button: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        view.hideWithAnimation(true)
        if (button == 1) view.reportAbuseInterface?.cancel() else view.reportAbuseInterface?.abuse()
    }
}
