/*
 * Opens one socket subscription per channel and turns each received payload into a typed domain
 * event. Each returned Flow is cold: every collection builds its own Consumer, subscribes to one
 * channel, opens the connection and starts reconnection. When collection ends, the socket is
 * closed and reconnection stops. Each payload is first read as SocketBase to get its action, which
 * an enum maps to a case, then read again into the model for that case. Payloads that are
 * malformed or don't match come out as UnKnown carrying the raw JSON text.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.social_socket.SocketBase
import com.chat.api.data.model.social_socket.SocketConversationDelete
import com.chat.api.data.model.social_socket.SocketMessage
import com.chat.api.data.model.social_socket.SocketMessageDelete
import com.chat.api.data.model.social_socket.SocketMessageError
import com.chat.api.data.model.social_socket.SocketMessageRead
import com.chat.api.data.model.toDomainModel
import com.chat.api.data.network.client.guardedOkHttpClient
import com.chat.api.domain.model.SocialSocketMessage
import com.chat.api.domain.model.SocialSocketNotification
import com.chat.api.domain.model.SocialSocketSettings
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.SocialSocketRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import java.net.URI
import java.util.Collections
import com.torratec.actioncable.client.kotlin.Channel
import com.torratec.actioncable.client.kotlin.Consumer
import com.torratec.actioncable.client.kotlin.Consumer.Options as ConsumerOptions
import com.torratec.actioncable.client.kotlin.Subscription

class SocialSocketRepositoryImpl(
    private val userSessionRepository: UserSessionRepository
) : SocialSocketRepository {

    /**
     * Built on first use and shared by every flow this instance creates.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Built once and handed to every ConsumerOptions as the connection factory, so all
     * subscriptions of this instance share one client.
     */
    private val webSocketClient by lazy { guardedOkHttpClient() }

    override fun subscribeMessenger(): Flow<SocialSocketMessage> {
        return socketConnection(SocialChannel.MESSENGER).map { element ->
            return@map try {
                // First pass only reads the action and type. Any exception here or in the second
                // parse falls to the catch below.
                val base = gson.fromJson(element, SocketBase::class.java)
                // Matching ignores case: action "Deleted" selects DELETED, while "updated" maps to
                // UNKNOWN and reaches the else branch.
                when (MessageType.getType(base.action)) {
                    MessageType.CREATED -> {
                        // A payload without a record becomes UnKnown instead of a Message.
                        gson.fromJson(element, SocketMessage::class.java).record?.let {
                            SocialSocketMessage.Message(it.toDomainModel())
                        } ?: SocialSocketMessage.UnKnown(element.toString())
                    }
                    MessageType.READ -> {
                        gson.fromJson(element, SocketMessageRead::class.java).let {
                            // Only readById is required. A missing interlocutorId becomes -1L, so
                            // a payload with readById 7 and no interlocutor gives Read(-1L, 7).
                            if (it.readById != null) {
                                SocialSocketMessage.Read(
                                    it.interlocutorId ?: -1L,
                                    messageId = it.readById
                                )
                            } else {
                                SocialSocketMessage.UnKnown(element.toString())
                            }
                        }
                    }
                    MessageType.DELETED -> {
                        // Only a type of "conversation", in any case, is treated as deleting a
                        // conversation. Every other type value is parsed as a message deletion.
                        if (base.type.equals("conversation", ignoreCase = true)) {
                            val ids =
                                gson.fromJson(element, SocketConversationDelete::class.java).data?.interlocutorIds
                            // A missing or empty id list becomes UnKnown, so ConversationDeleted
                            // always carries at least one id.
                            if (ids.isNullOrEmpty()) {
                                SocialSocketMessage.UnKnown(element.toString())
                            } else {
                                SocialSocketMessage.ConversationDeleted(ids)
                            }
                        } else {
                            gson.fromJson(element, SocketMessageDelete::class.java).record?.let { record ->
                                if (record.id != null) {
                                    /**
                                     * Null flags count as false and a missing senderId becomes
                                     * -1L. Only a missing record or id gives UnKnown.
                                     */
                                    SocialSocketMessage.Delete(
                                        isDeleted = record.deleted == true,
                                        messageId = record.id,
                                        isSpeaker = record.isNew == true,
                                        interlocutorId = record.senderId ?: -1L
                                    )
                                } else {
                                    SocialSocketMessage.UnKnown(element.toString())
                                }
                            } ?: SocialSocketMessage.UnKnown(element.toString())
                        }
                    }
                    MessageType.HIDDEN -> {
                        gson.fromJson(element, SocketMessage::class.java).record?.let {
                            SocialSocketMessage.Hidden(it.toDomainModel())
                        } ?: SocialSocketMessage.UnKnown(element.toString())
                    }
                    MessageType.ERROR -> {
                        // Always emits Error, even when fields are absent: a missing status code
                        // and id become -1L, and a missing message becomes an empty string.
                        gson.fromJson(element, SocketMessageError::class.java).let {
                            SocialSocketMessage.Error(
                                it.statusCode ?: -1L,
                                it.id ?: -1L,
                                it.message.orEmpty()
                            )
                        }
                    }
                    else -> {
                        SocialSocketMessage.UnKnown(element.toString())
                    }
                }
            } catch (exception: Exception) {
                // Turning any parse failure into UnKnown keeps the flow running, so one bad frame
                // doesn't end collection.
                SocialSocketMessage.UnKnown(element.toString())
            }

        }
    }

    override fun subscribeNotifications(): Flow<SocialSocketNotification> {
        // Parsing is delegated, using the same shared Gson instance.
        return socketConnection(SocialChannel.NOTIFICATION).map { element ->
            parseSocialNotification(gson, element)
        }
    }

    override fun subscribeSettings(): Flow<SocialSocketSettings> {
        return socketConnection(SocialChannel.SETTINGS).map { element ->
            return@map try {
                val base = gson.fromJson(element, SocketBase::class.java)
                // EMAIL_CONFIRMED is the only settings action recognised. Every other action,
                // including a null one, becomes UnKnown.
                when (SettingsType.getType(base.action)) {
                    SettingsType.EMAIL_CONFIRMED -> SocialSocketSettings.EmailConfirmed

                    else -> {
                        SocialSocketSettings.UnKnown(element.toString())
                    }
                }
            } catch (exception: Exception) {
                SocialSocketSettings.UnKnown(element.toString())
            }

        }
    }

    /**
     * The session token travels as the cookie API_KEY=<token>. Reconnection is switched on, which
     * the block after the connection is opened relies on.
     */
    internal fun consumerOptions(token: String): ConsumerOptions =
        ConsumerOptions().apply {
            connection.apply {
                headersRaw = Collections.singletonMap("Cookie", "API_KEY=$token")
                shouldReconnect = true
                maxWebSocketLength = Int.MAX_VALUE
                reconnectDelayMax = 5
                webSocketConnectionFactory = webSocketClient
            }
        }

    private fun socketConnection(channel: SocialChannel) =
        callbackFlow<JsonElement> {
            // Read each time collection starts, so a session that changes later takes effect only
            // on a new collection.
            val token = getSessionToken()
            val actionCableUrl =
                NetworkRepository.networkConfig.value.actionCableUrl
            val uri = URI(actionCableUrl)
            val options = consumerOptions(token)
            val consumer = Consumer(uri, options)
            val identifier = Channel(channel.data)
            val subscriptions = consumer.subscriptions
            // The subscription is added to items and subscribed before the connection opens at the
            // open call below.
            val subscription = Subscription(subscriptions.consumer, identifier)
            subscriptions.items.add(subscription)
            subscriptions.subscribe(subscription)
            // The raw data is turned back into a JsonElement tree for the map stages. trySend
            // doesn't suspend, so a frame is dropped when the buffer is full or the channel is
            // closed. Conversion errors are ignored.
            subscription.onReceived = { data ->
                try {
                    val element = gson.toJsonTree(data)
                    trySend(element)
                } catch (_: Exception) {
                }
            }
            consumer.connection.open()
            // Always true here because consumerOptions sets shouldReconnect. Before scheduling,
            // the attempt counter and timestamp are reset so reconnection starts fresh.
            if (options.connection.shouldReconnect) {
                consumer.reconnectionStrategy.apply {
                    reconnectAttempts = 0
                    lastReconnectAttemptTimestamp = System.currentTimeMillis()
                    scheduleReconnect()
                }
            }
            // Keeps the producer alive until the collector cancels or the channel closes. Then
            // teardown runs.
            awaitClose {
                // Close the socket and stop reconnecting. The socket scope is shared with the other
                // live flows' reconnection, so it is not cancelled.
                val connection = consumer.connection
                // The close is queued on the connection's operation queue, not called directly.
                connection.operationQueue.push { connection.closeSocket() }
                // Marks reconnection stopped so the closed socket is not reopened.
                consumer.reconnectionStrategy.isStopped = true
            }
        }

    private fun getSessionToken(): String {
        return userSessionRepository.fetchSocialSession()?.token ?: ""
    }

    /**
     * @suppress
     */
    private enum class SocialChannel(val data: String) {
        /**
         * The data string is the channel identifier sent when subscribing.
         */
        MESSENGER("messenger"),
        NOTIFICATION("notifier"),
        SETTINGS("settings")
    }

    /**
     * @suppress
     */
    enum class MessageType {
        CREATED,
        READ,
        DELETED,
        HIDDEN,
        ERROR,
        UNKNOWN;

        companion object {

            /**
             * Compares the action against entry names, ignoring case. Null or a name with no match
             * gives UNKNOWN.
             */
            fun getType(actionType: String?): MessageType {
                if (actionType == null) return UNKNOWN
                return entries.firstOrNull {
                    it.name.equals(actionType, ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class NotificationType{
        FAVORITED,
        SUBSCRIBED,
        FRIENDED,
        UNFAVORITED,
        UNSUBSCRIBED,
        UNFRIENDED,
        UNKNOWN;

        companion object {

            /**
             * Same rule as MessageType: a case-insensitive name match, with null or no match
             * giving UNKNOWN.
             */
            fun getType(actionType: String?): NotificationType {
                if (actionType == null) return UNKNOWN
                return entries.firstOrNull {
                    it.name.equals(actionType, ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * @suppress
     */
    enum class SettingsType {
        EMAIL_CONFIRMED,
        UNKNOWN;

        companion object {

            /**
             * Same rule again: "email_confirmed" matches EMAIL_CONFIRMED, and null or anything
             * else gives UNKNOWN.
             */
            fun getType(actionType: String?): SettingsType {
                if (actionType == null) return UNKNOWN
                return entries.firstOrNull {
                    it.name.equals(actionType, ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }
}
