/*
 * Per-dialog settings in independent volatile fields, each safe to read or write from any thread.
 * No lock ties the fields together, so a reader may see some fields updated and others not yet.
 */
package com.chat.api.data.videochat;

import com.chat.api.domain.model.videochat.VideoChatConnectOptions;

public final class DialogState {

    /**
     * Stays 0 until setAdminId runs.
     */
    private volatile long adminId;

    // Both constructor arguments take their defaults.
    private volatile VideoChatConnectOptions options = new VideoChatConnectOptions();

    /**
     * Both flags start false, so ICE compression and batching are off until they are set.
     */
    private volatile boolean iceCompressionEnabled;

    private volatile boolean iceBatchEnabled;

    public final long getAdminId() {
        return adminId;
    }

    public final void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public final VideoChatConnectOptions getOptions() {
        return options;
    }

    public final void setOptions(VideoChatConnectOptions options) {
        this.options = options;
    }

    public final boolean getIceCompressionEnabled() {
        return iceCompressionEnabled;
    }

    public final void setIceCompressionEnabled(boolean iceCompressionEnabled) {
        this.iceCompressionEnabled = iceCompressionEnabled;
    }

    public final boolean getIceBatchEnabled() {
        return iceBatchEnabled;
    }

    public final void setIceBatchEnabled(boolean iceBatchEnabled) {
        this.iceBatchEnabled = iceBatchEnabled;
    }
}
