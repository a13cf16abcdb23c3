/*
 * Holds one Boolean LiveData for a test-room flag. setTestRoom writes it and both getters return
 * the same object, so observers of either see every value. It holds no value until the first set.
 */
package com.model.viewModels;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

@StabilityInferred(parameters = 0)
public final class TestRoomObserver {
    public static final int $stable = 8;

    private final MutableLiveData<Boolean> testRoom = new MutableLiveData<>();

    public final LiveData<Boolean> getTestRoom() {
        return testRoom;
    }

    /** The same value under the name the main screen observes. */
    public final LiveData<Boolean> getEvent() {
        return testRoom;
    }

    /**
     * LiveData.setValue must run on the main thread and notifies active observers at once.
     */
    public final void setTestRoom(boolean value) {
        testRoom.setValue(value);
    }

}
