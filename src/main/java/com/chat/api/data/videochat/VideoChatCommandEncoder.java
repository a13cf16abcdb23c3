/*
 * Turns each video chat command into one or more text frames for the socket, where each frame is
 * the command's op code followed by a JSON body. `encode` picks a body builder by command subtype,
 * and the builders use either Gson entities or a hand-built `JsonObject`. ICE candidate and
 * session description bodies can be compressed through `codecs`, depending on flags read from
 * `dialogState`. Login also decides which wire-format features to offer and records the offered
 * dictionaries back into `codecs`, so that shared object is changed as a side effect of encoding.
 */
package com.chat.api.data.videochat;

import com.chat.api.data.model.videochat_socket.ChatMessageEntity;
import com.chat.api.data.model.videochat_socket.ExtraUserDataEntityKt;
import com.chat.api.data.model.videochat_socket.FaceDataEntity;
import com.chat.api.data.model.videochat_socket.FaceDataEntityKt;
import com.chat.api.data.model.videochat_socket.IceCandidateAdminContainerEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateCompressedContainerEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateContainerEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateEntity;
import com.chat.api.data.model.videochat_socket.IceCandidateEntityKt;
import com.chat.api.data.model.videochat_socket.IceCandidateListContainerEntity;
import com.chat.api.data.model.videochat_socket.InterlocutorVideoFrameResponseEntity;
import com.chat.api.data.model.videochat_socket.ReconnectDialogEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionAdminContainerEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionCompressedContainerEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionContainerEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionEntity;
import com.chat.api.data.model.videochat_socket.SessionDescriptionEntityKt;
import com.chat.api.data.model.videochat_socket.StreamParamsEntity;
import com.chat.api.data.model.videochat_socket.StreamSettingsEntity;
import com.chat.api.data.model.videochat_socket.VideoFrameResponseEntity;
import com.chat.api.domain.model.videochat.DialogData;
import com.chat.api.domain.model.videochat.ExtraUserData;
import com.chat.api.domain.model.videochat.FaceData;
import com.chat.api.domain.model.videochat.IceCandidateData;
import com.chat.api.domain.model.videochat.StreamParams;
import com.chat.api.domain.model.videochat.VideoChatCommand;
import com.chat.api.domain.model.videochat.VideoChatConnectOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


/**
 * Encodes domain commands into the current server transport format.
 */
public final class VideoChatCommandEncoder {
    /**
     * Holds no state and is never used by the shown code.
     */
    private static final Companion Companion = new Companion();

    /**
     * Login key that is set to true when ICE batching is offered; it is removed and rewritten on
     * every login.
     */
    @Deprecated
    public static final String BATCH_ICE_KEY = "BatchICE";

    /**
     * Login key that carries the version of the offered dictionaries; it is only written together
     * with `BATCH_ICE_KEY`.
     */
    @Deprecated
    public static final String DICTIONARIES_VERSION_KEY = "DictVer";

    /**
     * Supplies the optional ICE and session description codecs and the dictionaries;
     * `putWireFormatOffers` writes the offered dictionaries back into it.
     */
    private final DialogCodecs codecs;

    /**
     * Read on every ICE or session description encode, so changes to its flags take effect for the
     * next frame.
     */
    private final DialogState dialogState;

    public VideoChatCommandEncoder(DialogCodecs codecs, DialogState dialogState) {
        this.codecs = codecs;
        this.dialogState = dialogState;
    }

    /**
     * Returns one frame for every command except `SendIceCandidates`, which can return none, one,
     * or one per candidate. An unknown subtype throws before anything is returned.
     */
    public final List<String> encode(com.chat.api.domain.model.videochat.VideoChatCommand command) {
        Iterable singleFrame;
        if (command instanceof VideoChatCommand.Next
                || command instanceof VideoChatCommand.Stop
                || command instanceof VideoChatCommand.MiddleFingerDetected
                || command instanceof VideoChatCommand.RefreshTurnCredentials) {
            // These commands carry no payload; only the op code and an empty JSON object are sent.
            singleFrame = Collections.singletonList("{}");
        } else if (command instanceof VideoChatCommand.Login) {
            singleFrame = Collections.singletonList(login((VideoChatCommand.Login) command));
        } else if (command instanceof VideoChatCommand.UpdateExtraUserData) {
            // The lambda captures `command` and the helper casts it back, so the helper is only
            // valid when called from this branch.
            singleFrame = Collections.singletonList(jsonObject(level -> encodeExtraUserData(command, (JsonObject) level)));
        } else if (command instanceof VideoChatCommand.SendScreenshot) {
            singleFrame = Collections.singletonList(sendScreenshot((VideoChatCommand.SendScreenshot) command));
        } else if (command instanceof VideoChatCommand.ContinueDialog) {
            singleFrame = Collections.singletonList(noEscaping(new ReconnectDialogEntity(((VideoChatCommand.ContinueDialog) command).getPairId())));
        } else if (command instanceof VideoChatCommand.SendChatMessage) {
            singleFrame = Collections.singletonList(noEscaping(new ChatMessageEntity(((VideoChatCommand.SendChatMessage) command).getText(), ((VideoChatCommand.SendChatMessage) command).getPairId())));
        } else if (command instanceof VideoChatCommand.SetCountryFilter) {
            singleFrame = Collections.singletonList(jsonObject(level -> encodeCountryFilter(command, (JsonObject) level)));
        } else if (command instanceof VideoChatCommand.ReportUser) {
            singleFrame = Collections.singletonList(jsonObject(level -> encodeReportUser(command, (JsonObject) level)));
        } else if (command instanceof VideoChatCommand.UpdateDialogData) {
            singleFrame = Collections.singletonList(jsonObject(level -> encodeDialogData(command, (JsonObject) level)));
        } else if (command instanceof VideoChatCommand.SendInterlocutorScreenshot) {
            singleFrame = Collections.singletonList(noEscaping(new InterlocutorVideoFrameResponseEntity(((VideoChatCommand.SendInterlocutorScreenshot) command).getPairId(), ((VideoChatCommand.SendInterlocutorScreenshot) command).getBase64Image())));
        } else if (command instanceof VideoChatCommand.SendSessionDescription) {
            singleFrame = Collections.singletonList(sessionDescription((VideoChatCommand.SendSessionDescription) command));
        } else if (command instanceof VideoChatCommand.SendIceCandidates) {
            // Already a list, because the ICE encoder decides itself how many frames to produce.
            singleFrame = iceCandidates((VideoChatCommand.SendIceCandidates) command);
        } else if (command instanceof VideoChatCommand.SendAdminSessionDescription) {
            singleFrame = Collections.singletonList(noEscaping(new SessionDescriptionAdminContainerEntity(SessionDescriptionEntityKt.toEntity(((VideoChatCommand.SendAdminSessionDescription) command).getDescription()), ((VideoChatCommand.SendAdminSessionDescription) command).getAdminId())));
        } else if (command instanceof VideoChatCommand.SendAdminIceCandidate) {
            singleFrame = Collections.singletonList(noEscaping(new IceCandidateAdminContainerEntity(IceCandidateEntityKt.toEntity(((VideoChatCommand.SendAdminIceCandidate) command).getCandidate()), ((VideoChatCommand.SendAdminIceCandidate) command).getAdminId())));
        } else {
            // VideoChatCommand is sealed, so no other command reaches this branch.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // Every frame on the wire is the command's op code followed by its body.
        Iterable frames = singleFrame;
        // Example: three unbatched candidates with op code X give three strings, each starting
        // with X followed by its own container JSON. An empty list stays empty and nothing is
        // sent.
        Collection encoded = new ArrayList(CollectionsKt.collectionSizeOrDefault(frames, 10));
        Iterator it = frames.iterator();
        while (it.hasNext()) {
            Object frame = it.next();
            encoded.add(command.getOpCode() + frame);
        }
        return (List) encoded;
    }

    /**
     * All outer frame bodies go through the Gson instance that does not escape HTML, so characters
     * such as < and = are written as they are.
     */
    private final String noEscaping(Object value) {
        return VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJson(value);
    }

    /**
     * Produces one of three shapes. The first is a single frame holding compressed text. The
     * second is a single frame holding the whole candidate list. The third is one frame per
     * candidate, each wrapped with the pair id.
     */
    private final List<String> iceCandidates(VideoChatCommand.SendIceCandidates command) {
        List candidatesXtra = command.getCandidates();
        if (candidatesXtra.isEmpty()) {
            // An empty input returns an empty list at once, so no codec is touched and `encode`
            // sends no frame.
            return Collections.emptyList();
        }

        Iterable candidateData = candidatesXtra;
        Collection entities = new ArrayList(CollectionsKt.collectionSizeOrDefault(candidateData, 10));

        Iterator it = candidateData.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            IceCandidateData data = (IceCandidateData) item;
            entities.add(IceCandidateEntityKt.toEntity(data));
        }
        List candidates = (List) entities;

        // Compressed form is only used when both batching and compression are enabled.
        String compressed = null;
        JsonCodec codec = codecs.getIce();
        if (codec != null) {
            if (dialogState.getIceBatchEnabled() && dialogState.getIceCompressionEnabled()) {
                // The candidate list is first serialized with the escaping Gson, and that JSON
                // text is what gets compressed. The second argument is false here, while the
                // session description path passes true.
                compressed = codec.compressJson(VideoChatGsonKt.getVideoChatGson().toJson(candidates), false);
            }
        }
        // If the codec gives back null, the code falls through to the plain batched or
        // per-candidate forms.
        if (compressed != null) {
            return Collections.singletonList(noEscaping(new IceCandidateCompressedContainerEntity(compressed, command.getPairId())));
        }
        // Batching without compression, or with no ICE codec, sends the whole list uncompressed in
        // one frame.
        if (dialogState.getIceBatchEnabled()) {
            return Collections.singletonList(noEscaping(new IceCandidateListContainerEntity(candidates, command.getPairId())));
        }

        // Batching is off, so each candidate becomes its own container and later its own frame.
        Iterable candidateEntities = candidates;
        Collection containers = new ArrayList(CollectionsKt.collectionSizeOrDefault(candidateEntities, 10));

        Iterator it2 = candidateEntities.iterator();
        while (it2.hasNext()) {
            Object item = it2.next();
            IceCandidateEntity entity = (IceCandidateEntity) item;
            containers.add(noEscaping(new IceCandidateContainerEntity(entity, command.getPairId())));
        }
        return (List) containers;
    }

    /**
     * `extraPics`, `reportPics` and the stream settings are serialized into JSON strings first and
     * then placed as string fields in the outer entity. The receiver therefore gets JSON text
     * nested inside JSON.
     */
    private final String sendScreenshot(VideoChatCommand.SendScreenshot command) {
        FaceData faceData = command.getResponse().getFaceData();
        FaceDataEntity faceDataEntity = faceData != null ? FaceDataEntityKt.toEntity(faceData) : null;
        String pic = command.getResponse().getPic();
        List<String> extraPics = command.getResponse().getExtraPics();
        // Absent extra pics stay null instead of becoming a serialized value.
        String extraPicsJson = extraPics != null
                ? VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJson(extraPics)
                : null;
        String reportPicsJson = VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJson(command.getResponse().getReportPics());

        // Stream settings are sent only when an input stream size exists. The output size inside
        // them is optional and can be null.
        String streamSettingsJson = null;
        if (command.getResponse().getStreamSize() != null) {
            Gson gson = VideoChatGsonKt.getVideoChatGson();
            StreamParams streamSize = command.getResponse().getStreamSize();

            StreamParamsEntity streamSizeEntity = new StreamParamsEntity(streamSize.getWidth(), streamSize.getHeight());
            StreamParams outputStreamSize = command.getResponse().getOutputStreamSize();

            StreamParamsEntity outputStreamParamsEntity = outputStreamSize != null
                    ? new StreamParamsEntity(outputStreamSize.getWidth(), outputStreamSize.getHeight())
                    : null;

            StreamSettingsEntity streamSettingsEntity = new StreamSettingsEntity(
                    streamSizeEntity,
                    outputStreamParamsEntity);
            streamSettingsJson = gson.toJson(streamSettingsEntity);
        }

        return this.noEscaping(new VideoFrameResponseEntity(faceDataEntity, pic, extraPicsJson, reportPicsJson, streamSettingsJson));
    }

    /**
     * Unlike ICE, compression here depends only on the compression flag, not on batching, and uses
     * the `wrd` codec.
     */
    private final String sessionDescription(VideoChatCommand.SendSessionDescription command) {
        SessionDescriptionEntity entity = SessionDescriptionEntityKt.toEntity(command.getDescription());

        String compressed = null;
        JsonCodec codec = codecs.getWrd();
        if (codec != null) {
            if (dialogState.getIceCompressionEnabled()) {
                compressed = codec.compressJson(VideoChatGsonKt.getVideoChatGson().toJson(entity), true);
            }
        }

        // If the codec is missing, the flag is off, or the codec returns null, the uncompressed
        // container is sent instead.
        if (compressed != null) {
            return noEscaping(new SessionDescriptionCompressedContainerEntity(compressed, command.getPairId()));
        }
        return noEscaping(new SessionDescriptionContainerEntity(entity, command.getPairId()));
    }

    /**
     * Builds a fresh, empty object on each call, lets `block` fill it, and returns its JSON text.
     * The value the block returns is ignored.
     */
    private final String jsonObject(kotlin.jvm.functions.Function1<JsonObject, Unit> block) {
        JsonObject builder = new JsonObject();
        block.invoke(builder);
        return builder.toString();
    }

    /**
     * Starts from the base login fields and adds the optional parts. The wire-format offers are
     * applied last so that they replace any same-named keys coming from the base.
     */
    private final String login(VideoChatCommand.Login command) {
        JsonObject map = command.getBase().deepCopy();
        ExtraUserData extraUserData = command.getExtraUserData();
        if (extraUserData != null) {
            // Extra user data is nested as a JSON element. Dialog data, below, is put in as a
            // string that contains JSON text.
            map.add("ExtraUserData", VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJsonTree(ExtraUserDataEntityKt.toEntity(extraUserData)));
        }
        DialogData dialogData = command.getDialogData();
        if (dialogData != null) {
            map.addProperty("DialogData", VideoChatWireFormat.INSTANCE.dialogDataJson(dialogData));
        }

        putWireFormatOffers(map);
        return map.toString();
    }

    /**
     * Both keys are removed first, so a base object that already carries them cannot send stale
     * offers. Offers follow the connect options from `dialogState`, not the per-dialog ICE flags
     * used when encoding candidates.
     */
    private final void putWireFormatOffers(JsonObject builder) {
        builder.remove(BATCH_ICE_KEY);
        builder.remove(DICTIONARIES_VERSION_KEY);
        VideoChatConnectOptions options = dialogState.getOptions();

        DictionaryCodecs dictionaries = codecs.getDictionaries();
        // Dictionaries are offered only when they exist and both batching and compression are
        // enabled. In every other case the offered value is reset to null.
        DictionaryCodecs offeredDictionaries = dictionaries != null && options.getIceBatchEnabled() && options.getIceCompressionEnabled() ? dictionaries : null;
        // This is written on every login, so a login that offers no dictionaries clears the value
        // left by an earlier login.
        codecs.setOffered(offeredDictionaries);

        // Example: batching on and compression off gives `BatchICE` true and no `DictVer`.
        // Batching off sends neither key, even if dictionaries were offered.
        if (options.getIceBatchEnabled()) {
            builder.addProperty(BATCH_ICE_KEY, true);
            if (offeredDictionaries != null) {
                builder.addProperty(DICTIONARIES_VERSION_KEY, offeredDictionaries.getVersion());
            }
        }
    }

    /**
     * Sends only the extra user data, nested under the same key that login uses.
     */
    private final Unit encodeExtraUserData(VideoChatCommand command, JsonObject builder) {
        builder.add("ExtraUserData", VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJsonTree(ExtraUserDataEntityKt.toEntity(((VideoChatCommand.UpdateExtraUserData) command).getExtraUserData())));
        return Unit.INSTANCE;
    }

    /**
     * Both gender preferences are always written as booleans, even when both are false.
     */
    private final Unit encodeCountryFilter(VideoChatCommand command, JsonObject json) {
        VideoChatCommand.SetCountryFilter filter = (VideoChatCommand.SetCountryFilter) command;
        json.addProperty("Country", filter.getCountryCode());
        json.addProperty("PreferMale", filter.getPreferMale());
        json.addProperty("PreferFemale", filter.getPreferFemale());
        return Unit.INSTANCE;
    }

    private final Unit encodeReportUser(VideoChatCommand command, JsonObject json) {
        // The pair id is written as a JSON number. In the entity-based commands it is passed to
        // the entity and serialized by Gson instead.
        json.addProperty("PairId", ((VideoChatCommand.ReportUser) command).getPairId());
        return Unit.INSTANCE;
    }

    private final Unit encodeDialogData(VideoChatCommand command, JsonObject json) {
        // The dialog data is sent as a JSON string under `Data`, built the same way as the
        // `DialogData` field in login.
        json.addProperty("Data", VideoChatWireFormat.INSTANCE.dialogDataJson(((VideoChatCommand.UpdateDialogData) command).getDialogData()));
        return Unit.INSTANCE;
    }

    private static final class Companion {
        private Companion() {
        }
    }
}
