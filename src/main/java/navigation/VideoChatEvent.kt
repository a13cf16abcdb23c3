package navigation

import com.talladex.shared.features.ban.data.BanData

/** What the main screen tells its view model: a ban to show, or that the app went to the background. */
sealed interface VideoChatEvent {
    data class BanUser(val banData: BanData) : VideoChatEvent
    data object Background : VideoChatEvent
}
