package com.talladex.shared.features.videochat;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

/** The Gson type of the interactor's saved state, which the main screen restores from its JSON form. */
public final class VideoChatInteractor$restoreSavedState$type$1 extends TypeToken<Map<String, String>> {
}
