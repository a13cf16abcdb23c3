/*
 * Connects a socket client to the domain layer. It mirrors the client's connection state into a
 * StateFlow and into Connected/Disconnected events. It parses incoming frames into events on a
 * shared flow and encodes outgoing commands into socket messages. It schedules a TURN credentials
 * refresh whenever a frame carries credentials, and cancels that refresh when the socket drops.
 * prepareDictionaries loads the ice and wrd dictionaries into codecs; when the client reports that
 * no cipher is available for sending, the failure surfaces as a ProtocolError event.
 */
package com.chat.api.data.repository

import com.chat.api.data.videochat.ClientState
import com.chat.api.data.videochat.Codec
import com.chat.api.data.videochat.DialogCodecs
import com.chat.api.data.videochat.DialogState
import com.chat.api.data.videochat.DictionaryCodecs
import com.chat.api.data.videochat.SendResult
import com.chat.api.data.videochat.SocketClient
import com.chat.api.data.videochat.VideoChatCommandEncoder
import com.chat.api.data.videochat.VideoChatEventParser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.videochat.SocketConnectionState
import com.chat.api.domain.model.videochat.VideoChatCommand
import com.chat.api.domain.model.videochat.VideoChatConnectOptions
import com.chat.api.domain.model.videochat.VideoChatEvent
import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.VideoChatSocketRepository
import com.chat.api.log.ChatApiLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class VideoChatSocketRepositoryImpl(
    private val client: SocketClient,
    private val parser: VideoChatEventParser,
    private val encoder: VideoChatCommandEncoder,
    private val codecs: DialogCodecs,
    private val dialogState: DialogState,
    private val dictionaryRepository: DictionaryRepository,
    private val networkRepository: NetworkRepository,
    parentScope: CoroutineScope,
    context: CoroutineContext = Dispatchers.Main.immediate,
) : VideoChatSocketRepository {

    companion object {
        private const val TAG = "SocketWorker"
        /**
         * 3_000_000 ms is 3000 s, or 50 minutes after the last frame that carried TURN
         * credentials.
         */
        private const val TURN_REFRESH_DELAY_MS = 3_000_000L
    }

    /**
     * The given dispatcher is added to the parent's context, so the parent's Job is reused as-is.
     * Cancelling the parent scope therefore also stops both collectors and any pending refresh.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + context)

    /**
     * There is at most one pending refresh. It is replaced when new credentials arrive and
     * cancelled on disconnect.
     */
    private var turnRefreshJob: Job? = null

    /**
     * There is no replay, so late subscribers miss earlier events. With no subscribers, emitted
     * events are dropped. Up to 64 events are buffered for slow subscribers before emit suspends
     * the collector.
     */
    private val _events = MutableSharedFlow<VideoChatEvent>(
        extraBufferCapacity = 64,
    )
    override val events: SharedFlow<VideoChatEvent> = _events.asSharedFlow()

    private val _connectionState = MutableStateFlow(SocketConnectionState.Disconnected)
    override val connectionState: StateFlow<SocketConnectionState> = _connectionState.asStateFlow()

    init {
        scope.launch {
            // StateFlow delivers its current value first, so that value is compared with itself.
            // An initial Disconnected state therefore produces no Disconnected event.
            var previous: ClientState = client.state.value
            client.state
                .collect { current ->
                    when (current) {
                        // Connecting only updates the state and emits no event.
                        ClientState.Connecting -> _connectionState.value = SocketConnectionState.Connecting
                        ClientState.Connected -> {
                            _connectionState.value = SocketConnectionState.Connected
                            _events.emit(VideoChatEvent.Connected)
                        }
                        is ClientState.Disconnected -> {
                            _connectionState.value = SocketConnectionState.Disconnected
                            // Cancelling here keeps a scheduled refresh from calling send after
                            // the connection is gone.
                            turnRefreshJob?.cancel()
                            // Событие разрыва отдаём только при переходе из другого состояния
                            if (previous is ClientState.Disconnected) return@collect
                            _events.emit(VideoChatEvent.Disconnected(current.cause, current.closeCode, current.reason))
                        }
                    }
                    previous = current
                }
        }

        scope.launch {
            client.frames.collect { frame ->
                val parsed = parser.parse(frame)
                // The timer is (re)started before the frame's events are emitted, so each
                // credentials frame pushes the refresh 50 minutes further out.
                if (parsed.isNotEmpty() && parsed.any { it is VideoChatEvent.TurnCredentialsReceived }) {
                    startTurnRefreshTimer()
                }
                for (event in parsed) {
                    // LoggedIn exists only as a parsed event, not as a client state. It stays in
                    // connectionState until the client state next changes.
                    if (event == VideoChatEvent.LoggedIn) {
                        _connectionState.value = SocketConnectionState.LoggedIn
                    }
                    _events.emit(event)
                }
            }
        }
    }

    /**
     * The timer is one-shot. It fires a single RefreshTurnCredentials and is rescheduled only when
     * another frame with credentials arrives.
     */
    private fun startTurnRefreshTimer() {
        ChatApiLog.i(TAG, "startRefreshCredentialsTimer")
        turnRefreshJob?.cancel()
        turnRefreshJob = scope.launch {
            delay(TURN_REFRESH_DELAY_MS)
            send(VideoChatCommand.RefreshTurnCredentials)
        }
    }

    // Словарь читается с диска, если он там есть; иначе скачивается по номеру версии.
    // Словарь, который не удалось прочитать или разобрать, удаляется с диска.
    private suspend fun loadCodec(
        name: String,
        version: Int,
        hasDictionary: (Int) -> Boolean,
        getDictionary: (Int) -> ByteArray?,
        downloadDictionary: suspend (Int) -> AppResult<ByteArray, NetworkError>,
        removeDictionary: (Int) -> Boolean,
    ): Codec? {
        // bytes stays null if there is no stored dictionary or it could not be read, and either
        // case leads to a download.
        var bytes: ByteArray? = null

        if (hasDictionary(version)) {
            ChatApiLog.d(TAG, "Init $name dictionary: $version")
            bytes = getDictionary(version)
            if (bytes == null) {
                ChatApiLog.e(TAG, "$name dictionary $version cannot be read")
                removeDictionary(version)
            }
        }

        // Here a failed read falls back to a network download for the same version. A download
        // error makes the whole load return null.
        if (bytes == null) {
            when (val result = downloadDictionary(version)) {
                is AppResult.Success -> {
                    ChatApiLog.d(TAG, "Downloaded $name dictionary: $version")
                    bytes = result.data
                }
                is AppResult.Error -> {
                    ChatApiLog.d(TAG, "$name dictionary error: ${result.error}")
                    return null
                }
            }
        }

        val data = bytes ?: return null
        // If building a Codec throws, the stored copy for this version is removed, even when the
        // bytes came from the download. The next attempt then downloads again.
        return try {
            Codec(data)
        } catch (e: Exception) {
            ChatApiLog.e(TAG, "$name dictionary $version is unreadable: $e")
            removeDictionary(version)
            null
        }
    }

    override fun connect(url: String, options: VideoChatConnectOptions) {
        // Options are stored before connecting, so dialogState already holds them when the client
        // begins connecting.
        dialogState.setOptions(options)
        client.connect(url)
    }

    override fun disconnect() {
        client.disconnect()
    }

    override suspend fun prepareDictionaries(dictionariesVersion: Int) {
        // Both dictionaries are loaded in parallel on the IO dispatcher. The call returns only
        // after both have finished.
        withContext(Dispatchers.IO) {
            val ice = async {
                loadCodec(
                    name = "ice",
                    version = dictionariesVersion,
                    hasDictionary = dictionaryRepository::hasIceDictionary,
                    getDictionary = dictionaryRepository::getIceDictionary,
                    downloadDictionary = networkRepository::downloadIceDictionary,
                    removeDictionary = dictionaryRepository::removeIceDictionary,
                )
            }
            val wrd = async {
                loadCodec(
                    name = "wrd",
                    version = dictionariesVersion,
                    hasDictionary = dictionaryRepository::hasWrdDictionary,
                    getDictionary = dictionaryRepository::getWrdDictionary,
                    downloadDictionary = networkRepository::downloadWrdDictionary,
                    removeDictionary = dictionaryRepository::removeWrdDictionary,
                )
            }
            val iceCodec = ice.await()
            val wrdCodec = wrd.await()
            // Codecs are replaced only when both loads succeed, and always as a pair with the same
            // version. If either load fails, the previously set dictionaries stay in place.
            if (iceCodec != null && wrdCodec != null) {
                codecs.setDictionaries(
                    DictionaryCodecs(
                        /* version = */ dictionariesVersion,
                        /* ice = */ iceCodec,
                        /* wrd = */ wrdCodec,
                    )
                )
            }
        }
    }

    override fun send(command: VideoChatCommand) {
        // One command may encode to several JSON messages, which are sent in order. The first
        // failure stops the loop, so any remaining messages of that command are not sent.
        for (json in encoder.encode(command)) {
            when (client.send(json)) {
                SendResult.Sent -> Unit
                // A missing socket ends sending silently, with no event.
                SendResult.NoSocket -> return
                SendResult.NoCipher -> {
                    // Кодек недоступен: сообщаем об ошибке протокола и прекращаем отправку
                    scope.launch {
                        _events.emit(
                            VideoChatEvent.ProtocolError(
                                opCode = "send",
                                raw = "Coder error - 1",
                            )
                        )
                    }
                    return
                }
            }
        }
    }
}
