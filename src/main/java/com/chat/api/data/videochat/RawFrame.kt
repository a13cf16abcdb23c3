package com.chat.api.data.videochat

/**
 * Внутренний «сырой» кадр сразу после расшифровки.
 * [opCode] — первые 3 символа кадра;
 * [payload] — всё остальное.
 */
data class RawFrame(val opCode: String, val payload: String)
