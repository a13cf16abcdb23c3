package abusereport

import com.model.uimodels.ReportedUserModel
import com.ui.view.reportAbuse.MultipleReportAbuseView

/** Refreshes the report view's list when the store's users change. */
class ReportedUsersObserver(
    private val users: List<ReportedUserModel>,
    private val view: MultipleReportAbuseView
) : Runnable {
    override fun run() {
        view.adapter.notifyDataSetChanged()
    }
}
