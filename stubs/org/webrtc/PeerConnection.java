// Stand-in for WebRTC's org.webrtc.PeerConnection (the native library is not served for the JVM).
// It runs the offer/answer state machine, writes and reads plain SDP (one audio and one video
// m-line, the ICE ufrag and an a=msid line per sent track), reports one host candidate per m-line
// after setLocalDescription and turns CONNECTED once both descriptions are set and a remote
// candidate has arrived. Remote tracks come from the remote SDP's a=msid lines. When the other
// peer lives in the same JVM, the frames of its sent video tracks reach the remote tracks here.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public static class IceServer {
        public final String uri;
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private static final Map<String, PeerConnection> inThisJvm = new ConcurrentHashMap<>();
    private static final String[] KINDS = {MediaStreamTrack.AUDIO_TRACK_KIND, MediaStreamTrack.VIDEO_TRACK_KIND};

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final String ufrag = PeerConnectionFactory.newId();
    private final List<RtpSender> senders = new CopyOnWriteArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final List<Runnable> unlinks = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private String remoteUfrag;
    private boolean gathered;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
        inThisJvm.put(ufrag, this);
    }

    private void run(Runnable task) {
        try {
            factory.signalingThread.execute(() -> {
                synchronized (this) {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            // the factory is disposed: nothing runs any more
        }
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceState;
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (signalingState == SignalingState.CLOSED) return false;
        for (AudioTrack track : stream.audioTracks) senders.add(new RtpSender(track, Collections.singletonList(stream.getId())));
        for (VideoTrack track : stream.videoTracks) senders.add(new RtpSender(track, Collections.singletonList(stream.getId())));
        return true;
    }

    public synchronized void removeStream(MediaStream stream) {
        senders.removeIf(sender -> sender.streamIds.contains(stream.getId()));
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, Collections.singletonList(PeerConnectionFactory.newId()));
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (signalingState == SignalingState.CLOSED) throw new IllegalStateException("PeerConnection is closed");
        RtpSender sender = new RtpSender(track, streamIds);
        senders.add(sender);
        return sender;
    }

    public synchronized boolean removeTrack(RtpSender sender) {
        return senders.remove(sender);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (signalingState == SignalingState.CLOSED) sdpObserver.onCreateFailure("PeerConnection is closed");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp()));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            SignalingState next = nextState(sdp.type, true);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            changeSignaling(next);
            sdpObserver.onSetSuccess();
            if (!gathered) {
                gathered = true;
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                for (int i = 0; i < KINDS.length; i++) {
                    observer.onIceCandidate(new IceCandidate(String.valueOf(i), i,
                            "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 9 typ host ufrag " + ufrag));
                }
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            maybeConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            SignalingState next = nextState(sdp.type, false);
            String ufragLine = line(sdp.description, "a=ice-ufrag:");
            if (next == null || ufragLine == null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: "
                        + (next == null ? "Called in wrong state: " + signalingState : "no ice-ufrag"));
                return;
            }
            remoteDescription = sdp;
            remoteUfrag = ufragLine;
            changeSignaling(next);
            readRemoteTracks(sdp.description);
            sdpObserver.onSetSuccess();
            maybeConnect();
        });
    }

    /** Runs on the signalling thread after every call made before it, as in WebRTC. */
    public boolean addIceCandidate(IceCandidate candidate) {
        Callable<Boolean> add = () -> {
            synchronized (this) {
                if (remoteDescription == null || signalingState == SignalingState.CLOSED) return false;
                remoteCandidates.add(candidate);
                maybeConnect();
                return true;
            }
        };
        try {
            if (Thread.currentThread() == factory.signalingThreadRef) return add.call();
            return factory.signalingThread.submit(add).get();
        } catch (Exception e) {
            return false;
        }
    }

    public void close() {
        PeerConnection remote;
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) return;
            for (Runnable unlink : unlinks) unlink.run();
            unlinks.clear();
            inThisJvm.remove(ufrag);
            remote = remoteUfrag == null ? null : inThisJvm.get(remoteUfrag);
            changeSignaling(SignalingState.CLOSED);
            changeIce(IceConnectionState.CLOSED);
        }
        if (remote != null) remote.run(() -> {
            if (remote.iceState == IceConnectionState.CONNECTED) remote.changeIce(IceConnectionState.DISCONNECTED);
        });
    }

    public void dispose() {
        close();
    }

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
            return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        }
        if (type == SessionDescription.Type.ANSWER
                && signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
            return SignalingState.STABLE;
        }
        return null;
    }

    private void changeSignaling(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void changeIce(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
        switch (state) {
            case CHECKING: observer.onConnectionChange(PeerConnectionState.CONNECTING); break;
            case CONNECTED: observer.onConnectionChange(PeerConnectionState.CONNECTED); break;
            case DISCONNECTED: observer.onConnectionChange(PeerConnectionState.DISCONNECTED); break;
            case CLOSED: observer.onConnectionChange(PeerConnectionState.CLOSED); break;
            default: break;
        }
    }

    private String writeSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(ufrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
        for (int i = 0; i < KINDS.length; i++) {
            boolean video = KINDS[i].equals(MediaStreamTrack.VIDEO_TRACK_KIND);
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96 102\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\na=mid:").append(i).append("\r\n");
            sdp.append(video ? "a=rtpmap:96 VP8/90000\r\na=rtpmap:102 H264/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
            boolean sending = false;
            for (RtpSender sender : senders) {
                if (!sender.track().kind().equals(KINDS[i])) continue;
                sending = true;
                for (String streamId : sender.streamIds) {
                    sdp.append("a=msid:").append(streamId).append(' ').append(sender.track().id()).append("\r\n");
                }
            }
            sdp.append(sending ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        }
        return sdp.toString();
    }

    private static String line(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith(prefix)) return line.substring(prefix.length()).trim();
        }
        return null;
    }

    private void readRemoteTracks(String sdp) {
        String kind = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) kind = line.substring(2, line.indexOf(' '));
            if (!line.startsWith("a=msid:") || kind == null) continue;
            String[] ids = line.substring("a=msid:".length()).trim().split(" ");
            if (ids.length < 2) continue;
            boolean isNew = !remoteStreams.containsKey(ids[0]);
            MediaStream stream = remoteStreams.get(ids[0]);
            if (stream == null) remoteStreams.put(ids[0], stream = new MediaStream(ids[0]));
            MediaStreamTrack track = null;
            if (kind.equals(MediaStreamTrack.VIDEO_TRACK_KIND) && !hasTrack(stream.videoTracks, ids[1])) {
                VideoTrack videoTrack = new VideoTrack(ids[1]);
                stream.addTrack(videoTrack);
                track = videoTrack;
            } else if (kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) && !hasTrack(stream.audioTracks, ids[1])) {
                AudioTrack audioTrack = new AudioTrack(ids[1]);
                stream.addTrack(audioTrack);
                track = audioTrack;
            }
            if (isNew) observer.onAddStream(stream);
            if (track != null) observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
        }
    }

    private static boolean hasTrack(List<? extends MediaStreamTrack> tracks, String id) {
        for (MediaStreamTrack track : tracks) if (track.id().equals(id)) return true;
        return false;
    }

    private void maybeConnect() {
        if (iceState != IceConnectionState.NEW || localDescription == null || remoteDescription == null
                || remoteCandidates.isEmpty() || signalingState != SignalingState.STABLE) {
            return;
        }
        changeIce(IceConnectionState.CHECKING);
        changeIce(IceConnectionState.CONNECTED);
        PeerConnection remote = inThisJvm.get(remoteUfrag);
        if (remote == null) return;
        for (MediaStream stream : remoteStreams.values()) {
            for (VideoTrack track : stream.videoTracks) {
                for (RtpSender sender : remote.getSenders()) {
                    if (!(sender.track() instanceof VideoTrack) || !sender.track().id().equals(track.id())) continue;
                    VideoTrack sent = (VideoTrack) sender.track();
                    VideoSink link = track::deliver;
                    sent.addSink(link);
                    unlinks.add(() -> sent.removeSink(link));
                }
            }
        }
    }
}
