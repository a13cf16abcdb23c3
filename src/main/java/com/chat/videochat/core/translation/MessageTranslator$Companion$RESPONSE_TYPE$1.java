/*
 * TypeToken subclass that preserves, for Gson, the nested type of a list of maps whose values are
 * lists of string maps.
 */
package com.chat.videochat.core.translation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public final class MessageTranslator$Companion$RESPONSE_TYPE$1 extends TypeToken<ArrayList<Map<String, ? extends ArrayList<Map<String, ? extends String>>>>> {
}
