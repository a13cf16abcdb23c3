/*
 * Translates one chat message per call, setting its translated text and state and reporting the
 * outcome through the nested Handler. It stops at once when there is no token, when the languages
 * are equal or when the text is over the configured limits. Otherwise it checks an in-memory cache
 * and, on a miss, posts a one-item JSON array to the configured translation URL. Results arrive on
 * the main thread. A 300 ms delayed task reports state 2 (waiting) if no final result has come;
 * state 1 goes with messageTranslated and state 3 with not translated.
 */
package com.telbelia.translation

import android.annotation.SuppressLint
import android.os.Looper
import com.google.gson.Gson
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.services.FirebaseConfig
import com.talladex.shared.features.videochat.model.TranslationSettingsModel
import com.utils.JsonDecoder
import logging.AppLogger

class TranslationWorker(private val translationManager: TranslationManager = TranslationManager())
{
    /**
     * For a request sent over the network, the waiting callback may come first and still be
     * followed by one of the final callbacks.
     */
    interface Handler {
        fun messageTranslated(message: ChatMessageModel)
        fun messageNotTranslated(message: ChatMessageModel)
        fun messageTranslatedInWaitingState(message: ChatMessageModel)
    }

    var token: String? = null
    var translationParameters: TranslationSettingsModel = TranslationSettingsModel()

    /**
     * Maps a concatenated language pair, e.g. "en"+"de" = "ende", to source-to-translation
     * entries. Each successful network translation replaces the pair's map with a single entry, so
     * only the latest message per direction is cached.
     */
    private var translationCache: MutableMap<String, MutableMap<String, String>> = mutableMapOf()

    @SuppressLint("DefaultLocale")
    fun translate(
        fromLanguage: String,
        toLanguage: String,
        messageInfo: ChatMessageModel,
        translationServiceInterface: Handler)
    {
        // Clears the translation and sets state 3 before notifying. Used by the early exits and by
        // every failed response path.
        fun notTranslated(m: ChatMessageModel, handler: Handler) {
            m.messageTextTranslated = ""
            m.state = 3
            handler.messageNotTranslated(m)
        }

        // Shared by the response callback and the delayed task. Both run on the main looper, so
        // each sees the other's writes in order. Setting index 1 to true stops the delayed task
        // from reporting waiting.
        lateinit var waitingFlags: Array<Boolean>

        waitingFlags = Array(2) { false }

        // [0] = shouldStartWaitingForTranslate
        // [1] = shouldFinishWaitingForTranslate

        waitingFlags[1] = false
        waitingFlags[0] = false

        val messageText = messageInfo.messageText

        // A token must be set before translating; without one the message is reported not
        // translated straight away.
        if (token == null) {
            notTranslated(messageInfo, translationServiceInterface)
            return
        }

        if(fromLanguage.equals(toLanguage)) {
            notTranslated(messageInfo, translationServiceInterface)
            return
        }

        // Texts with more words than maxWordsToTrans or more characters than maxLenStrToTrans are
        // not sent. messageText must be non-null here, or !! throws.
        if (!validateTranslation(messageText!!))
        {
            notTranslated(messageInfo, translationServiceInterface)
            return
        }

        val key = fromLanguage + toLanguage

        // A cache hit answers synchronously with state 1, skipping both the network and the
        // waiting task.
        val mapDict = translationCache[key]
        if (mapDict != null) {
            val translation = mapDict[messageText]

            if (translation != null) {
                messageInfo.state = 1
                messageInfo.messageTextTranslated = translation
                translationServiceInterface.messageTranslated(messageInfo)

                AppLogger.logger.setTag("logapp1")
                AppLogger.logger.log("TranslationApi - translate from cache")

                return
            }
        }

        try {
            val token = token

            val header = "Bearer $token"

            // The parameters begin with '&' and are appended directly to translationURL, e.g.
            // "...&from=en&to=de".
            val queryParam = "&from=$fromLanguage&to=$toLanguage"

            val url = FirebaseConfig.cachedModel.urlConfig.translationURL + queryParam

            val arr = messageText

            val arrayLines = mapOf(Pair("Text", arr))

            // Wrapping the serialized map in brackets sends a one-element array holding one object
            // with a Text field.
            val data = "[" + JsonDecoder.decodeWithoutHTMLEscaping(arrayLines) + "]"

            // The whole HTTP call must finish within one second; otherwise the callback gets an
            // IOException and the message is reported not translated.
            val timeoutSeconds = 1L

            translationManager.translateText(
                url,
                data,
                header,
                timeoutSeconds,
                response = { response: String?, e: Exception? ->
                    if (e != null) {
                        waitingFlags[0] = false
                        waitingFlags[1] = true
                        notTranslated(messageInfo, translationServiceInterface)
                        return@translateText
                    }

                    val gson = Gson()
                    val decodedArrayJson: ArrayList<Map<String, Any>> = try {
                        // The reply is parsed as a list of maps. A parse failure is treated the
                        // same as a network error.
                        gson.fromJson(response, ArrayList::class.java)
                            as ArrayList<Map<String, Any>>
                    } catch (ex: Exception) {
                        waitingFlags[0] = false
                        waitingFlags[1] = true
                        notTranslated(messageInfo, translationServiceInterface)
                        return@translateText
                    }

                    val decodedJson = decodedArrayJson.firstOrNull()

                    if (decodedJson != null) {

                        // The expected shape is [{"translations":[{"text":"..."}]}]. Only the
                        // first item of each array is used, and any missing level ends as not
                        // translated.
                        val translations = (decodedJson)["translations"] as ArrayList<Map<String, Any>>?

                        val translation = if (translations != null)
                            (translations.firstOrNull())
                        else
                            null

                        if (translation != null) {

                            // The stored translation is trimmed of leading and trailing characters
                            // up to space, but the blank and equality checks below use the
                            // untrimmed text.
                            var localTranslationText = translation["text"] as String?

                            messageInfo.messageTextTranslated = localTranslationText?.trim { it <= ' ' }

                            if (localTranslationText != null) {
                                // A blank result, or one equal to the source ignoring case, e.g.
                                // "OK" against "ok", counts as not translated.
                                if (localTranslationText.isBlank() || localTranslationText.equals(messageText, ignoreCase = true))
                                {
                                    messageInfo.messageTextTranslated = ""
                                    messageInfo.state = 3
                                    notTranslated(messageInfo, translationServiceInterface)

                                    waitingFlags[0] = false
                                    waitingFlags[1] = true
                                }
                                else
                                {
                                    val directDict = linkedMapOf(Pair(messageText, localTranslationText))
                                    val reverseDict = linkedMapOf(Pair(localTranslationText, messageText))

                                    // Both directions are cached, so translating the result back
                                    // from toLanguage to fromLanguage is answered from the cache.
                                    translationCache[fromLanguage + toLanguage] = directDict
                                    translationCache[toLanguage + fromLanguage] = reverseDict

                                    messageInfo.state = 1

                                    // An empty translation counts as not translated.
                                    if (messageInfo.messageTextTranslated == "") {
                                        messageInfo.state = 3
                                    }

                                    translationServiceInterface.messageTranslated(messageInfo)

                                    waitingFlags[0] = false
                                    waitingFlags[1] = true
                                }
                            }
                            else {
                                waitingFlags[0] = false
                                waitingFlags[1] = true
                                notTranslated(messageInfo, translationServiceInterface)
                            }
                        }
                        else {
                            waitingFlags[0] = false
                            waitingFlags[1] = true
                            notTranslated(messageInfo, translationServiceInterface)
                        }
                    }
                    else {
                        waitingFlags[0] = false
                        waitingFlags[1] = true
                        notTranslated(messageInfo, translationServiceInterface)
                    }
                }
            )

            android.os.Handler(Looper.getMainLooper()).postDelayed(
                {
                    // The task is posted when the request starts, so it reports waiting only
                    // when no final result has arrived within 300 ms.
                    if (waitingFlags[1]) {
                        return@postDelayed
                    }
                    // Reporting waiting also clears any translated text; state 2 holds until a
                    // final callback overwrites it.
                    messageInfo.messageTextTranslated = ""
                    messageInfo.state = 2
                    translationServiceInterface.messageTranslatedInWaitingState(messageInfo)
                    waitingFlags[1] = true
                    waitingFlags[0] = true
                },
                300
            )
        }
        catch (e: Exception) {}
    }

    private fun validateTranslation(messageText: String): Boolean {
        // Words are counted by splitting on single spaces, so "a  b" counts as 3. Both limits are
        // inclusive: with maxWordsToTrans = 5, a five-word text passes.
        val isTooBigText = messageText.split(" ").size > translationParameters.maxWordsToTrans
        val isTooBigStrings = messageText.length > translationParameters.maxLenStrToTrans
        return !isTooBigText && !isTooBigStrings
    }
}
