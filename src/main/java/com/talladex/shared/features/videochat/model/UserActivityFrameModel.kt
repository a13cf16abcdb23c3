/*
 * Holds mutable timers and limits for user activity checks, filled from a positional JSON array of
 * lobby settings. parseFromLobbySettings walks the array in index order and assigns each known
 * index to one field. Entries past index 9 are ignored, and fields for missing indices keep their
 * previous values. A conversion error is passed to ErrorHelper and stops the loop, so fields set
 * before it stay updated.
 */
package com.talladex.shared.features.videochat.model

import com.telnolia.tv.core.utils.ErrorHelper
import logging.LoggerHolder
import org.json.JSONArray

data class UserActivityFrameModel(
    var stepTimer: Int = 0,
    var stepAdminTimer: Int = 0,
    var startTimer: Int = 0,
    var adminTimer: Int = 0,
    var maxTimeLimit: Int = 10,
    var maxAdminTimeLimit: Int = 10,
    var connectionLimit: Int = 10,
    var checkMotionEnabled: Boolean = false,
    var resetExpirationTime: Int = 21600,
    var currentTime: Int = -1,
    var currentConnectionStep: Int = 0,
    var currentAreYouThereShownCount: Int = 0,
    var maxAreYouThereCountForV2: Int = 0,
) {
    fun parseFromLobbySettings(settings: JSONArray) {
        val logger = LoggerHolder.logger
        logger.setTag("BadUserModel")
        logger.log("start parse lobby settings")
        try {
            val settingsList = ArrayList<Any>()
            for (i in 0 until settings.length()) {
                settingsList.add(settings.get(i))
            }
            // Lobby settings are positional: the index decides which field is set.
            settingsList.forEachIndexed { index, _ ->
                when (index) {
                    0 -> connectionLimit =
                        settings.getInt(index)

                    // currentTime starts at -1, so only the first parse copies startTimer into it;
                    // later parses leave it as it is unless it is set back to -1.
                    1 -> startTimer =
                        settings.getInt(index)
                            .also { if (currentTime == -1) currentTime = it }

                    2 -> stepTimer =
                        settings.getInt(index)

                    3 -> maxTimeLimit =
                        settings.getInt(index)

                    4 -> adminTimer =
                        settings.getInt(index)

                    // Any nonzero number turns motion checks on.
                    5 ->
                        checkMotionEnabled = settings.getInt(index) != 0

                    6 -> stepAdminTimer =
                        settings.getInt(index)

                    // Uses adminTimer and stepAdminTimer set earlier in this loop at indices 4 and
                    // 6, e.g. stored 3, step 5, admin 10 gives 3*5+10 = 25.
                    7 -> maxAdminTimeLimit =
                        settings.getInt(index) * stepAdminTimer + adminTimer

                    8 -> resetExpirationTime =
                        settings.getInt(index)

                    9 -> maxAreYouThereCountForV2 =
                        settings.getInt(index)
                }
            }
        } catch (t: Throwable) {
            ErrorHelper.recordException(t)
        }
    }
}
