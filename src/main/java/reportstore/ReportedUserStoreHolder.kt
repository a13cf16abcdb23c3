package reportstore

import com.model.uimodels.ReportedUserModel

/** The partners of this session that the report view offers, newest first. */
class ReportedUserStore {
    val reportedUsers = ArrayList<ReportedUserModel>()
    var onReportedUsersChangedListener: Runnable? = null

    fun add(user: ReportedUserModel) {
        reportedUsers.add(0, user)
        load()
    }

    /** Tells the listener (the report view's list) that the users changed. */
    fun load() {
        onReportedUsersChangedListener?.run()
    }
}

object ReportedUserStoreHolder {
    @JvmStatic
    val store = ReportedUserStore()
}
