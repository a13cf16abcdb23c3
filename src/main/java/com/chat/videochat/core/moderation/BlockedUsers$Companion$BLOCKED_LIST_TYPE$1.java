/*
 * TypeToken subclass that captures ArrayList<String> so Gson can read the generic type at runtime.
 */
package com.chat.videochat.core.moderation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class BlockedUsers$Companion$BLOCKED_LIST_TYPE$1 extends TypeToken<ArrayList<String>> {
}
