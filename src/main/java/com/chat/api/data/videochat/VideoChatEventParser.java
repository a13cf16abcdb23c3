/*
 * Turns one raw socket frame, an op code plus a JSON payload, into a list of VideoChatEvent
 * values. parse first reads the payload as a JSON object, then dispatches on the op code. Some
 * branches read fields from that tree directly; others bind the whole payload to an entity class
 * with the shared Gson instances and map it to a domain model. DialogState carries values between
 * frames: a BGD frame stores ICE batch and compression flags, and an OBS frame stores the admin id
 * that later OWD frames read. Compressed ICE and WRD payloads are expanded with dictionaries from
 * DialogCodecs. Unknown op codes and unusable payloads give an empty list, while many read
 * failures become a ProtocolError event.
 */
package com.chat.api.data.videochat;

import com.chat.api.data.model.videochat_socket.AdminConfigEntity;
import com.chat.api.data.model.videochat_socket.AdminConfigEntityKt;
import com.chat.api.data.model.videochat_socket.BeginDialogEntity;
import com.chat.api.data.model.videochat_socket.BeginDialogEntityKt;
import com.chat.api.data.model.videochat_socket.DialogDataEntity;
import com.chat.api.data.model.videochat_socket.DialogDataEntityKt;
import com.chat.api.data.model.videochat_socket.IceCandidateAdminContainerEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateContainerEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateEntityKt;
import com.chat.api.data.model.videochat_socket.IceCandidateListContainerEntity;
import com.chat.api.data.model.videochat_socket.NoFaceDataContainerEntity;
import com.chat.api.data.model.videochat_socket.NoFaceDataEntity;
import com.chat.api.data.model.videochat_socket.NoFaceDataEntityKt;
import com.chat.api.data.model.videochat_socket.RequestedInterlocutorVideoFrameEntity;
import com.chat.api.data.model.videochat_socket.RequestedVideoFrameEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionAdminContainerEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionContainerEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionEntityKt;
import com.chat.api.data.model.videochat_socket.TurnCredentialsEntity;
import com.chat.api.data.model.videochat_socket.TurnCredentialsEntityKt;
import com.chat.api.data.model.videochat_socket.UpdateDialogEntity;
import com.chat.api.data.model.videochat_socket.VideoFrameEntitiesKt;
import com.chat.api.domain.model.videochat.AdminConfig;
import com.chat.api.domain.model.videochat.IceCandidateData;
import com.chat.api.domain.model.videochat.LoginFailure;
import com.chat.api.domain.model.videochat.NoFaceData;
import com.chat.api.domain.model.videochat.RequestedVideoFrameData;
import com.chat.api.domain.model.videochat.SessionDescriptionData;
import com.chat.api.domain.model.videochat.TurnCredentials;
import com.chat.api.domain.model.videochat.VideoChatEvent;
import com.chat.api.log.ChatApiLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Collections;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class VideoChatEventParser {

    /**
     * Key of the plain, uncompressed data. A UDD frame is bound only when this key is present, and
     * ICE and WRD frames fall back to it when the compressed key has no value.
     */
    @Deprecated
    public static final String PLAIN_KEY = "Data";
    /**
     * Key of dictionary-compressed data. When it holds a non-null value, it takes precedence over
     * PLAIN_KEY for ICE and WRD frames.
     */
    @Deprecated
    public static final String COMPRESSED_KEY = "D";
    /**
     * Log tag; the log calls below pass the same text as a literal instead of using this constant.
     */
    @Deprecated
    public static final String TAG = "SocketWorker";
    private static final Companion Companion = new Companion(null);

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Source of the ICE and WRD decompression dictionaries; either one may be null, and each
     * handler that needs one checks for that.
     */
    private final DialogCodecs codecs;
    /**
     * Mutable state shared across frames: written while handling BGD and OBS, read while handling
     * OWD.
     */
    private final DialogState dialogState;
    /**
     * Receives an exception for every LGR frame whose Result is positive.
     */
    private final Function1<Throwable, Unit> errorReporter;

    public VideoChatEventParser(DialogCodecs codecs, DialogState dialogState, Function1<Throwable, Unit> errorReporter) {
        this.codecs = codecs;
        this.dialogState = dialogState;
        this.errorReporter = errorReporter;
    }

    /**
     * Returns zero, one or two events for the frame. A payload that is not a JSON object gives an
     * empty list with no ProtocolError. An Exception thrown inside the switch is logged and turned
     * into a single ProtocolError carrying the op code and the raw payload. Branches that return
     * directly bypass the shared obj fallback below.
     */
    public final List<VideoChatEvent> parse(RawFrame raw) {
        Object result;
        JsonObject root = parseObject(raw.getPayload());
        // Default result. It stays the empty list for unknown op codes and for branches whose
        // required field turns out to be null.
        Object obj = Collections.emptyList();
        if (root == null) {
            return (List) obj;
        }
        String opCode = raw.getOpCode();
        try {
            // String switch: each case label is the hashCode of the op code tested in its branch,
            // and equals confirms the match. A different code with the same hash fails equals,
            // reaches break and yields the empty list.
            switch (opCode.hashCode()) {
                case 68795:
                    if (opCode.equals("END")) {
                        // A missing Continue field counts as false. A present but unreadable one
                        // throws and ends as a ProtocolError.
                        boolean isContinue = optBoolean(root, "Continue");
                        obj = Collections.singletonList(new VideoChatEvent.DialogEnded(isContinue));
                        break;
                    }
                    break;
                case 70450:
                    if (opCode.equals("GEP")) {
                        // GEP binds the whole payload; a binding or mapping error here reaches the
                        // outer catch and becomes a ProtocolError.
                        RequestedVideoFrameData requestedVideoFrameData = VideoFrameEntitiesKt.toDomainModel((RequestedVideoFrameEntity) VideoChatGsonKt.getVideoChatGson()
                                .fromJson(raw.getPayload(), RequestedVideoFrameEntity.class));
                        obj = Collections.singletonList(new VideoChatEvent.ScreenshotRequested(requestedVideoFrameData));
                        break;
                    }
                    break;
                case 70791:
                    if (opCode.equals("GPP")) {
                        // A GPP frame whose PairId is null yields no event rather than an error.
                        Number id = ((RequestedInterlocutorVideoFrameEntity) VideoChatGsonKt.getVideoChatGson()
                                .fromJson(raw.getPayload(), RequestedInterlocutorVideoFrameEntity.class)).getPairId();
                        if (id != null) {
                            obj = Collections.singletonList(new VideoChatEvent.InterlocutorScreenshotRequested(id.longValue()));
                            break;
                        }
                    }
                    break;
                case 72299:
                    if (opCode.equals("ICE")) {
                        // PairId is read before the ICE handler's own try, so a missing or
                        // unreadable PairId produces ProtocolError rather than IceDecodeFailed.
                        long pairId = root.get("PairId").getAsLong();
                        return iceCandidates(root, raw.getPayload(), pairId);
                    }
                    break;
                case 72306:
                    if (opCode.equals("ICL")) {
                        // ICL and a KCK frame with Reason 0 produce the same KickedByOtherClient
                        // event.
                        obj = Collections.singletonList(VideoChatEvent.KickedByOtherClient.INSTANCE);
                        break;
                    }
                    break;
                case 74227:
                    if (opCode.equals("KCK")) {
                        return kick(root);
                    }
                    break;
                case 75319:
                    if (opCode.equals("LGR")) {
                        return loginResult(root);
                    }
                    break;
                case 77632:
                    if (opCode.equals("NTF")) {
                        // Bound with the Gson that leaves HTML characters unescaped. A frame whose
                        // data is null yields no event.
                        NoFaceDataEntity noFaceDataEntity = ((NoFaceDataContainerEntity) VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping()
                                .fromJson(raw.getPayload(), NoFaceDataContainerEntity.class)).getData();
                        if (noFaceDataEntity != null) {
                            NoFaceData it = NoFaceDataEntityKt.toDomainModel(noFaceDataEntity);
                            obj = Collections.singletonList(new VideoChatEvent.NoFaceDataReceived(it));
                            break;
                        }
                    }
                    break;
                case 78048:
                    if (opCode.equals("OBS")) {
                        // OBS and TUC failures are captured as a Failure instead of reaching the
                        // outer catch. A bad frame therefore yields an empty list, not a
                        // ProtocolError.
                        try {
                            AdminConfigEntity adminConfigEntity = (AdminConfigEntity) VideoChatGsonKt.getVideoChatGson()
                                    .fromJson(raw.getPayload(), AdminConfigEntity.class);
                            AdminConfig adminConfig = AdminConfigEntityKt.toDomainModel(adminConfigEntity);
                            // The Id argument is read before setAdminId runs, so a missing Id
                            // drops the whole OBS frame without changing the stored admin id. When
                            // Id is present, it is stored for later OWD frames to pair with their
                            // session description.
                            this.dialogState.setAdminId(root.get("Id").getAsLong());
                            result = Collections.singletonList(new VideoChatEvent.AdminStreamRequested(adminConfig));
                        } catch (Throwable e) {
                            result = ResultKt.createFailure(e);
                        }
                        // exceptionOrNull is null only when the try produced the event list, which
                        // then replaces the empty default.
                        if (!(result instanceof Result.Failure)) {
                            obj = result;
                        }
                        return (List) obj;
                    }
                    break;
                case 78249:
                    if (opCode.equals("OIC")) {
                        // Admin ICE candidate: a payload without a candidate yields no event.
                        // Unlike ICE frames, this path applies no sdpMid filter and no
                        // decompression.
                        IceCandidateEntity iceCandidateEntity = ((IceCandidateAdminContainerEntity) VideoChatGsonKt.getVideoChatGson()
                                .fromJson(raw.getPayload(), IceCandidateAdminContainerEntity.class)).getCandidate();
                        if (iceCandidateEntity != null) {
                            IceCandidateData candidate = IceCandidateEntityKt.toDomainModel(iceCandidateEntity);
                            obj = Collections.singletonList(new VideoChatEvent.AdminIceCandidate(candidate));
                            break;
                        }
                    }
                    break;
                case 78684:
                    if (opCode.equals("OWD")) {
                        SessionDescriptionEntity sessionDescriptionEntity = ((SessionDescriptionAdminContainerEntity) VideoChatGsonKt.getVideoChatGson()
                                .fromJson(raw.getPayload(), SessionDescriptionAdminContainerEntity.class)).getSessionDescription();
                        if (sessionDescriptionEntity != null) {
                            // Uses the id stored by the most recent OBS frame. If no OBS frame
                            // came first, this is whatever DialogState held before.
                            long adminId = this.dialogState.getAdminId();
                            SessionDescriptionData description = SessionDescriptionEntityKt.toDomainModel(sessionDescriptionEntity);
                            obj = Collections.singletonList(new VideoChatEvent.AdminSessionDescription(adminId, description));
                            break;
                        }
                    }
                    break;
                case 79598:
                    if (opCode.equals("PUS")) {
                        // A missing or non-numeric Online field throws and becomes a
                        // ProtocolError.
                        long onlineUsersNumber = root.get("Online").getAsLong();
                        return Collections.singletonList(new VideoChatEvent.OnlineUsers(onlineUsersNumber));
                    }
                    break;
                case 81019:
                    if (opCode.equals("REN")) {
                        obj = Collections.singletonList(VideoChatEvent.Reported.INSTANCE);
                        break;
                    }
                    break;
                case 82451:
                    if (opCode.equals("STT")) {
                        // A null token fails requireNonNull and is reported as a ProtocolError.
                        String token = root.get("Token").getAsString();
                        return Collections.singletonList(new VideoChatEvent.TranslationToken(Objects.requireNonNull(token)));
                    }
                    break;
                case 83426:
                    if (opCode.equals("TUC")) {
                        try {
                            TurnCredentialsEntity turnCredentialsEntity = (TurnCredentialsEntity) VideoChatGsonKt.getVideoChatGson()
                                    .fromJson(raw.getPayload(), TurnCredentialsEntity.class);
                            TurnCredentials turnCredentials = TurnCredentialsEntityKt.toDomainModel(turnCredentialsEntity);
                            result = Collections.singletonList(new VideoChatEvent.TurnCredentialsReceived(turnCredentials));
                        } catch (Throwable e) {
                            result = ResultKt.createFailure(e);
                        }
                        if (!(result instanceof Result.Failure)) {
                            obj = result;
                        }
                        return (List) obj;
                    }
                    break;
                case 83861:
                    if (opCode.equals("UDD")) {
                        try {
                            // Only a payload that carries PLAIN_KEY is bound. Without that key, or
                            // on any failure while binding, the result is the empty list.
                            if (root.has(PLAIN_KEY)) {
                                result = updateDialog(raw.getPayload());
                            } else {
                                result = obj;
                            }
                        } catch (Throwable e) {
                            result = ResultKt.createFailure(e);
                        }
                        if (!(result instanceof Result.Failure)) {
                            obj = result;
                        }
                        return (List) obj;
                    }
                    break;
                case 86217:
                    if (opCode.equals("WRD")) {
                        // PairId is read here first, so its absence is a ProtocolError, while SDP
                        // problems become SessionDescriptionUnreadable inside the handler.
                        return sessionDescription(root, raw.getPayload(), root.get("PairId").getAsLong());
                    }
                    break;
                case 65695:
                    if (opCode.equals("BGD")) {
                        return beginDialog(raw.getPayload());
                    }
                    break;
                case 66656:
                    // Emits an event only when Impossible is true. A CGD frame where Impossible is
                    // absent or false gives no event.
                    if (opCode.equals("CGD") && optBoolean(root, "Impossible")) {
                        long pairId2 = root.get("PairId").getAsLong();
                        obj = Collections.singletonList(new VideoChatEvent.ReconnectImpossible(pairId2));
                        break;
                    }
                    break;
                case 66703:
                    if (opCode.equals("CHT")) {
                        String text = root.get("Text").getAsString();
                        obj = Collections.singletonList(new VideoChatEvent.ChatMessage(text, root.get("PairId").getAsLong()));
                        break;
                    }
                    break;
            }
            return (List) obj;
        } catch (Exception e) {
            ChatApiLog.INSTANCE.e("SocketWorker", "parse " + raw.getOpCode() + " failed: " + e);
            String opCode2 = raw.getOpCode();
            String payload = raw.getPayload();
            return (List) Collections.singletonList(new VideoChatEvent.ProtocolError(opCode2, payload));
        }
    }

    /**
     * Binds the payload to BeginDialogEntity and records its ICE batch and compression flags in
     * DialogState before returning. The nested dialog data arrives as a JSON string and is parsed
     * with a second Gson pass. A null dialog data string gives DialogBegan with null dialog data.
     * Binding errors propagate to parse and become a ProtocolError.
     */
    private final List<VideoChatEvent> beginDialog(String payload) {
        BeginDialogEntity entity = (BeginDialogEntity) VideoChatGsonKt.getVideoChatGson().fromJson(payload, BeginDialogEntity.class);
        this.dialogState.setIceBatchEnabled(entity.getIceBatchEnabled());
        this.dialogState.setIceCompressionEnabled(entity.getIceCompressionEnabled());
        String dialogData = entity.getDialogData();
        return Collections.singletonList(new VideoChatEvent.DialogBegan(BeginDialogEntityKt.toDomainModel(entity), dialogData != null ? DialogDataEntityKt.toDomainModel((DialogDataEntity) VideoChatGsonKt.getVideoChatGson().fromJson(dialogData, DialogDataEntity.class)) : null));
    }

    /**
     * Expands the compressed ICE string with the ICE dictionary and binds the resulting JSON to a
     * list of candidate entities. With no dictionary, or when the JSON binds to null, it calls
     * Diagnostics.error, and the value left to return in those cases is null.
     */
    private final List<IceCandidateEntity> decompressedCandidates(JsonElement dataField) {
        List<IceCandidateEntity> candidateList;
        JsonCodec iceCodec = this.codecs.getIce();
        if (iceCodec == null) {
            candidateList = null;
            throw new IllegalStateException("no ICE dictionary");
        } else {
            String json = iceCodec.decompressJson(dataField.getAsString(), false, false);
            // An anonymous TypeToken subclass keeps the List element type at runtime, which Gson
            // needs to build IceCandidateEntity objects rather than generic maps.
            Type type = new VideoChatEventParser$decompressedCandidates$type$1().getType();
            List<IceCandidateEntity> parsed = (List) VideoChatGsonKt.getVideoChatGson().fromJson(json, type);
            candidateList = parsed;
            if (parsed == null) {
                throw new IllegalStateException("not a candidate list");
            }
        }
        return candidateList;
    }

    /**
     * Collects candidates from one of three payload shapes: a compressed string under D, an array
     * under Data, or a single candidate object. Candidates whose sdpMid is null are dropped; for
     * example, three received candidates with one lacking sdpMid give an IceCandidates event
     * holding two. Any Exception while reading becomes IceDecodeFailed for the pair instead of a
     * ProtocolError.
     */
    private final List<VideoChatEvent> iceCandidates(JsonObject root, String payload, long pairId) {
        ArrayList<IceCandidateData> candidates;
        try {
            List rawCandidates;
            if (hasValue(root, COMPRESSED_KEY)) {
                rawCandidates = decompressedCandidates(root.get(COMPRESSED_KEY));
            } else {
                JsonElement dataField = root.get(PLAIN_KEY);
                // An array under Data is bound as a list container. A null list becomes empty, so
                // an IceCandidates event is still sent, with no candidates.
                if (dataField instanceof JsonArray) {
                    IceCandidateListContainerEntity container = (IceCandidateListContainerEntity) VideoChatGsonKt.getVideoChatGson()
                            .fromJson(payload, IceCandidateListContainerEntity.class);
                    rawCandidates = container.getCandidates();
                    if (rawCandidates == null) {
                        rawCandidates = Collections.emptyList();
                    }
                } else {
                    IceCandidateContainerEntity cont = (IceCandidateContainerEntity) VideoChatGsonKt.getVideoChatGson()
                            .fromJson(payload, IceCandidateContainerEntity.class);
                    IceCandidateEntity candidateEntity = cont.getCandidate();
                    // A single-candidate payload with no candidate yields no event at all, unlike
                    // the array shape.
                    if (candidateEntity == null) {
                        return Collections.emptyList();
                    }
                    rawCandidates = Collections.singletonList(candidateEntity);
                }
            }
            ArrayList candidateEntities = new ArrayList(rawCandidates);
            ArrayList withSdpMid = new ArrayList<>();
            for (Object element : candidateEntities) {
                IceCandidateEntity it = (IceCandidateEntity) element;
                if (it.getSdpMid() != null) {
                    withSdpMid.add(element);
                }
            }
            candidates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(withSdpMid, 10));
            for (Object element : withSdpMid) {
                candidates.add(IceCandidateEntityKt.toDomainModel((IceCandidateEntity) element));
            }
        } catch (Exception primary) {
            ChatApiLog.INSTANCE.e("SocketWorker", "Error reading ice candidates: " + primary);
            return Collections.singletonList(new VideoChatEvent.IceDecodeFailed(pairId));
        }
        return Collections.singletonList(new VideoChatEvent.IceCandidates(pairId, candidates));
    }

    /**
     * Reads an SDP either from the compressed D string, expanded with the WRD dictionary, or from
     * the plain container. Read errors, including a missing dictionary, are logged and leave the
     * entity null. The result is SessionDescriptionReceived only when the entity, its description,
     * its sdp and its type are all non-null; otherwise it is SessionDescriptionUnreadable for the
     * pair.
     */
    private final List<VideoChatEvent> sessionDescription(JsonObject root, String payload, long pairId) {
        SessionDescriptionEntity sdpEntity = null;
        try {
            if (hasValue(root, COMPRESSED_KEY)) {
                JsonCodec wrdCodec = this.codecs.getWrd();
                if (wrdCodec == null) {
                    // Caught by the local catch below, so a missing dictionary ends as
                    // SessionDescriptionUnreadable rather than a ProtocolError.
                    throw new IllegalStateException("no WRD dictionary".toString());
                }
                String compressed = root.get(COMPRESSED_KEY).getAsString();
                sdpEntity = (SessionDescriptionEntity) VideoChatGsonKt.getVideoChatGson()
                        .fromJson(wrdCodec.decompressJson(compressed, true, true), SessionDescriptionEntity.class);
            } else {
                SessionDescriptionContainerEntity cont = (SessionDescriptionContainerEntity) VideoChatGsonKt.getVideoChatGson()
                        .fromJson(payload, SessionDescriptionContainerEntity.class);
                sdpEntity = cont.getSessionDescription();
            }
        } catch (Exception cause) {
            ChatApiLog.INSTANCE.e("SocketWorker", "Error reading session description: " + cause);
        }
        if (sdpEntity == null || sdpEntity.getSdpDescription() == null || sdpEntity.getSdpDescription().getSdp() == null
                || sdpEntity.getSdpDescription() == null || sdpEntity.getSdpDescription().getType() == null) {
            return Collections.singletonList(new VideoChatEvent.SessionDescriptionUnreadable(pairId));
        }
        return Collections.singletonList(new VideoChatEvent.SessionDescriptionReceived(pairId, SessionDescriptionEntityKt.toDomainModel(sdpEntity)));
    }

    /**
     * Maps the kick Reason as follows: 0 means another client took over, and 1 is reported as a
     * login failure for missing social data. Any other value is passed through in Kicked, and an
     * unreadable Reason gives a Disconnected event instead.
     */
    private final List<VideoChatEvent> kick(JsonObject root) {
        int reason;
        try {
            reason = root.get("Reason").getAsInt();
        } catch (Exception e) {
            return Collections.singletonList(new VideoChatEvent.Disconnected(null, null, null));
        }
        if (reason == 0) {
            return Collections.singletonList(VideoChatEvent.KickedByOtherClient.INSTANCE);
        }
        if (reason != 1) {
            return Collections.singletonList(new VideoChatEvent.Kicked(reason));
        }
        return Collections.singletonList(new VideoChatEvent.LoginFailed(LoginFailure.NoSocialData));
    }

    /**
     * A frame without Result yields nothing. Every positive Result goes to the error reporter,
     * even when it then maps to success. The code is compared with the LoginFailure codes in
     * order. BadHmac yields LoginFailed followed by LoggedIn, in that order, and every unmatched
     * code counts as LoggedIn.
     */
    private final List<VideoChatEvent> loginResult(JsonObject root) {
        if (!root.has("Result")) {
            return Collections.emptyList();
        }
        int result = root.get("Result").getAsInt();
        if (result > 0) {
            this.errorReporter.invoke(new Exception("LGR with result:" + result));
        }
        if (result == LoginFailure.IdClash.getCode()) {
            return Collections.singletonList(new VideoChatEvent.LoginFailed(LoginFailure.IdClash));
        } else if (result == LoginFailure.NoSocialData.getCode()) {
            return Collections.singletonList(new VideoChatEvent.LoginFailed(LoginFailure.NoSocialData));
        } else if (result == LoginFailure.BadHmac.getCode()) {
            return java.util.Arrays.asList(new VideoChatEvent[]{new VideoChatEvent.LoginFailed(LoginFailure.BadHmac), VideoChatEvent.LoggedIn.INSTANCE});
        } else {
            return Collections.singletonList(VideoChatEvent.LoggedIn.INSTANCE);
        }
    }

    /**
     * Dialog data arrives as a JSON string inside the payload and is parsed with a second Gson
     * pass; a null string gives no event. Exceptions propagate to the UDD branch, which turns them
     * into an empty list.
     */
    private final List<VideoChatEvent> updateDialog(String payload) {
        UpdateDialogEntity updateDialogEntity = (UpdateDialogEntity) VideoChatGsonKt.getVideoChatGson().fromJson(payload, UpdateDialogEntity.class);
        String dialogDataEntity = updateDialogEntity.getDialogData();
        if (dialogDataEntity == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new VideoChatEvent.DialogDataUpdated(DialogDataEntityKt.toDomainModel((DialogDataEntity) VideoChatGsonKt.getVideoChatGson()
                .fromJson(dialogDataEntity, DialogDataEntity.class))));
    }

    /**
     * Returns the payload as a JSON object, or null. Valid JSON that is an array or a primitive
     * also gives null, without a log line; only text that fails to parse is logged.
     */
    private final JsonObject parseObject(String payload) {
        try {
            JsonElement element = JsonParser.parseString(payload);
            if (!(element instanceof JsonObject)) {
                element = null;
            }
            return element != null ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            ChatApiLog.INSTANCE.e("SocketWorker", "payload is not a JSON object: " + e);
            return null;
        }
    }

    /**
     * An absent key reads as false. A present key is converted with asBoolean, and any failure
     * there propagates to the caller.
     */
    private final boolean optBoolean(JsonObject obj, String name) {
        if (obj.has(name)) {
            return obj.get(name).getAsBoolean();
        }
        return false;
    }

    /**
     * Treats a missing key and an explicit JSON null the same, so a payload with D set to null
     * falls back to the plain form.
     */
    private final boolean hasValue(JsonObject obj, String name) {
        JsonElement it = obj.get(name);
        return (it == null || (it instanceof JsonNull)) ? false : true;
    }

    // Bodies of reified inline helpers; callers get them inlined and never reach these.
    private final <T> T fromJson(String payload, Class<T> type) {
        return VideoChatGsonKt.getVideoChatGson().fromJson(payload, type);
    }

    private final <T> T fromJsonNoEscaping(String payload, Class<T> type) {
        return VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().fromJson(payload, type);
    }

}
