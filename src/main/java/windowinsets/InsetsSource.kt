package windowinsets

/** The report view's top inset, in dp. */
class ReportInsets(val padding: Int)

/** The insets the screen last reported (the status bar's height); 0 until it reports. */
object InsetsSource {
    var insets = ReportInsets(0)

    fun currentInsets(): ReportInsets = insets
}
