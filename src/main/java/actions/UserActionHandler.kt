package actions

import com.model.uimodels.ReportedUserModel
import com.ui.view.reportAbuse.MultipleReportAbuseView

/** A tap on a partner in the report view's list picks that partner for the report. */
class UserActionHandler(private val view: MultipleReportAbuseView, private val kind: Int) : (ReportedUserModel) -> Unit {
    override fun invoke(user: ReportedUserModel) {
        view.reportedUser = user
        view.setReportImage(user.bitmap)
    }
}
