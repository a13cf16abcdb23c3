package com.chat.api.data.repository.facebook;

import java.util.List;

import kotlin.coroutines.Continuation;
import androidx.fragment.app.FragmentActivity;

public interface FacebookLoginClient {

    /**
     * Runs Facebook Login from [activity] requesting [permissions] and
     * suspends until login completes, yielding [FacebookLoginOutcome].
     */
    Object logIn(FragmentActivity activity, List<String> permissions, Continuation<? super FacebookLoginOutcome> continuation);
}
