/*
 * Holds one Boolean LiveData for a logout signal. setLogout writes it and both getters return the
 * same object, so observers of either see every value. It holds no value until setLogout is first
 * called.
 */
package com.model.viewModels;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

@StabilityInferred(parameters = 0)
public final class LogoutObserver {
    public static final int $stable = 8;

    private final MutableLiveData<Boolean> logout = new MutableLiveData<>();

    public final LiveData<Boolean> getLogout() {
        return logout;
    }

    /** The same value under the name the main screen observes. */
    public final LiveData<Boolean> getEvent() {
        return logout;
    }

    /**
     * LiveData.setValue must run on the main thread and notifies active observers at once.
     */
    public final void setLogout(boolean value) {
        logout.setValue(value);
    }

}
