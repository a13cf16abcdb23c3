package limit

import com.chat.api.domain.model.SocialLimits

/** The current user's daily messages (dialogs) limit: a premium account's or a default account's. */
class Limits(var socialLimits: SocialLimits = SocialLimits()) {
    var messagesLimit = 0
        private set

    fun setMessagesLimitCount(isPremium: Boolean) {
        messagesLimit = (if (isPremium) socialLimits.premiumSocialLimits else socialLimits.defaultSocialLimits).dialogs
    }
}
