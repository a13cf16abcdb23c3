/*
 * Holds mutable flags and ids for a messaging session: pair and admin ids, search, reconnect and
 * lobby-login flags, ICE batch and compression switches, and offline wait flags. It has no logic.
 * Public fields are read and written directly, and private ones go through plain accessors that
 * store whatever they are given. Nothing is synchronized or volatile, so callers on different
 * threads must order their access themselves.
 */
package com.telbelia.ws;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class MessagingState {
    public static final int $stable = 8;
    /**
     * adminId and pairId start at 0, and callers set them with no check.
     */
    public long adminId;
    public boolean isBGD;
    public boolean isButtonSearchState;
    public boolean isConnectedToChatServer;
    /**
     * Private flags like this one are reached only through the accessors below; the public flags
     * have none.
     */
    private boolean isIgnoreError;
    public boolean isIgnoreReconnectAndWaitingForceReconnect;
    public boolean isInReconnectingState;
    public boolean isInReconnectingToLobbyState;
    public boolean isLoggedInWithBinaryProcess;
    public boolean isMaster;
    private boolean isMaybeReconnectToInterlocutor;
    private boolean isMaybeReconnectToInterlocutorAndAbort;
    private boolean isRequireIgnoreNextLoginToLobby;
    public boolean isSearchState;
    private boolean isWRD;
    private boolean isWaitingDEAFromOffline;
    private boolean isWaitingNXTFromOffline;
    public long pairId;
    private boolean iceBatchEnabled;
    private boolean iceCompressionEnabled;
    /**
     * pairIdDuringReconnect and originalPairId start at -1, while pairId and reportedPairId start
     * at 0. A test for an unset value must use the matching default.
     */
    private long pairIdDuringReconnect = -1;
    private long originalPairId = -1;
    private long reportedPairId;
    private boolean isCanReconnect;

    public final long getOriginalPairId() {
        return this.originalPairId;
    }

    public final void setOriginalPairId(long originalPairId) {
        this.originalPairId = originalPairId;
    }

    public final boolean getIceBatchEnabled() {
        return this.iceBatchEnabled;
    }

    public final void setIceBatchEnabled(boolean iceBatchEnabled) {
        this.iceBatchEnabled = iceBatchEnabled;
    }

    public final boolean getIceCompressionEnabled() {
        return this.iceCompressionEnabled;
    }

    public final void setIceCompressionEnabled(boolean iceCompressionEnabled) {
        this.iceCompressionEnabled = iceCompressionEnabled;
    }

    public final long getPairIdDuringReconnect() {
        return this.pairIdDuringReconnect;
    }

    public final void setPairIdDuringReconnect(long pairIdDuringReconnect) {
        this.pairIdDuringReconnect = pairIdDuringReconnect;
    }

    /**
     * Boolean accessors drop the "is" prefix in the setter, so the field isCanReconnect is written
     * through setCanReconnect.
     */
    public final boolean isCanReconnect() {
        return this.isCanReconnect;
    }

    public final void setCanReconnect(boolean isCanReconnect) {
        this.isCanReconnect = isCanReconnect;
    }

    public final boolean isIgnoreError() {
        return this.isIgnoreError;
    }

    public final void setIgnoreError(boolean isIgnoreError) {
        this.isIgnoreError = isIgnoreError;
    }

    /**
     * The offline wait flags only record state. Nothing in this class clears them, so callers must
     * reset them.
     */
    public final boolean isWaitingNXTFromOffline() {
        return this.isWaitingNXTFromOffline;
    }

    public final void setWaitingNXTFromOffline(boolean isWaitingNXTFromOffline) {
        this.isWaitingNXTFromOffline = isWaitingNXTFromOffline;
    }

    public final boolean isWaitingDEAFromOffline() {
        return this.isWaitingDEAFromOffline;
    }

    public final void setWaitingDEAFromOffline(boolean isWaitingDEAFromOffline) {
        this.isWaitingDEAFromOffline = isWaitingDEAFromOffline;
    }

    /**
     * Like every setter here, this only stores the value. Any one-shot use of the flag depends on
     * callers clearing it.
     */
    public final boolean isRequireIgnoreNextLoginToLobby() {
        return this.isRequireIgnoreNextLoginToLobby;
    }

    public final void setRequireIgnoreNextLoginToLobby(boolean isRequireIgnoreNextLoginToLobby) {
        this.isRequireIgnoreNextLoginToLobby = isRequireIgnoreNextLoginToLobby;
    }

    public final boolean isMaybeReconnectToInterlocutor() {
        return this.isMaybeReconnectToInterlocutor;
    }

    public final void setMaybeReconnectToInterlocutor(boolean isMaybeReconnectToInterlocutor) {
        this.isMaybeReconnectToInterlocutor = isMaybeReconnectToInterlocutor;
    }

    public final boolean isMaybeReconnectToInterlocutorAndAbort() {
        return this.isMaybeReconnectToInterlocutorAndAbort;
    }

    public final void setMaybeReconnectToInterlocutorAndAbort(boolean isMaybeReconnectToInterlocutorAndAbort) {
        this.isMaybeReconnectToInterlocutorAndAbort = isMaybeReconnectToInterlocutorAndAbort;
    }

    /**
     * isWRD is read and written only through this pair, with no other effect.
     */
    public final boolean isWRD() {
        return this.isWRD;
    }

    public final void setWRD(boolean isWRD) {
        this.isWRD = isWRD;
    }

    public final long getReportedPairId() {
        return this.reportedPairId;
    }

    /**
     * Stored as given. This class keeps no link between reportedPairId, pairId and originalPairId.
     */
    public final void setReportedPairId(long reportedPairId) {
        this.reportedPairId = reportedPairId;
    }
}
