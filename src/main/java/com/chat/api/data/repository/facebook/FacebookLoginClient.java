package com.chat.api.data.repository.facebook;

import java.util.List;

import unnamed.Continuation;
import unnamed.HostActivity;

public interface FacebookLoginClient {

    /**
     * Runs Facebook Login from [activity] requesting [permissions] and
     * suspends until login completes, yielding [FacebookLoginOutcome].
     */
    Object logIn(HostActivity activity, List<String> permissions, Continuation<? super FacebookLoginOutcome> continuation);
}
