/*
 * Collects WebRTC peer-connection settings: an ICE server list plus peer-connection, video and
 * audio MediaConstraints, with defaults supplied for any null argument. Static state is shared by
 * every caller: a lazily built default instance, the hosted TURN server list, a queue of the
 * servers chosen for the current pair, and cached TURN credentials. addTurnServers fills the
 * hosted list, which must already exist; it is created by the constraint-taking constructors, by
 * defaultInstance, or by changeListOfHostedServersByPairId. changeListOfHostedServersByPairId then
 * queues one server's UDP and TCP variants and pushes them into the default instance's ICE list
 * once credentials are set. addCredentialsToTurnServer swaps the credentials on those entries. The
 * class also builds prefixed signaling message strings.
 */
package telnolia.tv.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

/**
 * Holds the ICE servers and media constraints used to set up a peer connection.
 */
public class SignalingParams {
    /**
     * Left non-final because setIceServers and addIceServers replace the list.
     */
    public List<PeerConnection.IceServer> iceServers;
    public final MediaConstraints pcConstraints;
    public final MediaConstraints videoConstraints;
    public final MediaConstraints audioConstraints;
    /**
     * Set on the first defaultInstance() call; the static methods below read and replace its ICE
     * list.
     */
    public static SignalingParams defaultInstance;
    /**
     * Hosted TURN URIs as given to addTurnServers, without a transport suffix; null until
     * createListTurnServers runs.
     */
    private static ArrayList<PeerConnection.IceServer> hostedTurnServes;
    /**
     * Holds the UDP/TCP pair picked for the current pair id, which are the entries inserted into
     * the default instance's ICE list.
     */
    private static ArrayList<PeerConnection.IceServer> hostedTurnServesNeedToBeAdded;

    /**
     * Credentials put on every TURN entry built here. While the user name still equals "username",
     * updateListOfHostedTurnServers adds nothing.
     */
    private static String userNameCached="username";
    private static String passwordCached="password";
    private static String suffixTCP="?transport=tcp";
    private static String suffixUDP="?transport=udp";

    /**
     * Number of queued entries last applied; addCredentialsToTurnServer treats that many trailing
     * ICE entries as hosted ones.
     */
    public static int sizeOfHostedServers=0;
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

	 
    /**
     * Prefixes "LOG" to the compact JSON, e.g. {"id":5} becomes LOG{"id":5}.
     */
    public static String createLoginMessageToWS(JSONObject jsObj) {
         String loginString = "LOG" + jsObj.toString();

        return loginString;
    }

    /**
     * Returns the fixed text NXT{}.
     */
    public static String createBeginDialogMessageToSR() {
        String loginString = "NXT" + "{}";

        return loginString;
    }
    /**
     * Each null argument is replaced by its default independently. A non-null list is stored as
     * the same object, and the static TURN lists are created if absent.
     */
    public SignalingParams(List<PeerConnection.IceServer> iceServers,
            MediaConstraints pcConstraints, MediaConstraints videoConstraints,
            MediaConstraints audioConstraints) {
        this.iceServers = iceServers == null? defaultIceServers() : iceServers;
        this.pcConstraints = pcConstraints == null? defaultPcConstraints() : pcConstraints;
        this.videoConstraints = videoConstraints == null? defaultVideoConstraints() : videoConstraints;
        this.audioConstraints = audioConstraints == null? defaultAudioConstraints() : audioConstraints;

        createListTurnServers();
   }

    public SignalingParams(MediaConstraints pcConstraints, MediaConstraints videoConstraints,
            MediaConstraints audioConstraints) {
        this.iceServers = defaultIceServers();
        this.pcConstraints = pcConstraints == null? defaultPcConstraints() : pcConstraints;
        this.videoConstraints = videoConstraints == null? defaultVideoConstraints() : videoConstraints;
        this.audioConstraints = audioConstraints == null? defaultAudioConstraints() : audioConstraints;
        createListTurnServers();
    }

    /**
     * The given list must be non-null: addIceServers appends the default STUN entry to it and
     * adopts that list object. The static TURN lists are not created here.
     */
    public SignalingParams(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = defaultIceServers();
        this.pcConstraints = defaultPcConstraints();
        this.videoConstraints = defaultVideoConstraints();
        this.audioConstraints = defaultAudioConstraints();
        addIceServers(iceServers);
    }

    /**
     * Unlike the constraint-taking constructors, this leaves the static TURN lists uncreated.
     */
    public SignalingParams() {
        this.iceServers = defaultIceServers();
        this.pcConstraints = defaultPcConstraints();
        this.videoConstraints = defaultVideoConstraints();
        this.audioConstraints = defaultAudioConstraints();
    }

    /**
     * Only the first call builds an instance, using all defaults plus one STUN server; later calls
     * return the cached object.
     */
    public static SignalingParams defaultInstance(){
        SignalingParams defaultInstance;
        if (SignalingParams.defaultInstance != null) {
            defaultInstance = SignalingParams.defaultInstance;

            } else {

        MediaConstraints pcConstraints;
        pcConstraints = defaultPcConstraints();

        MediaConstraints videoConstraints;
        videoConstraints = defaultVideoConstraints();

        MediaConstraints audioConstraints;
        audioConstraints = defaultAudioConstraints();


        List<PeerConnection.IceServer> iceServers;

        iceServers = defaultIceServers();

        SignalingParams.defaultInstance = new SignalingParams(iceServers, pcConstraints, videoConstraints, audioConstraints);
        defaultInstance = SignalingParams.defaultInstance;

        }
        return defaultInstance;
    }
    /**
     * Mandatory flags ask to receive both audio and video even when nothing is sent.
     */
    private static MediaConstraints defaultPcConstraints(){
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        return pcConstraints;

    }
    /**
     * Min and max are equal, pinning capture to 640x480 at 30 frames per second.
     */
    private static MediaConstraints defaultVideoConstraints(){
        MediaConstraints videoConstraints = new MediaConstraints();
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "640"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "480"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "640"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "480"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minFrameRate", "30"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", "30"));
        return videoConstraints;
    }
    /**
     * All four audio processing features are switched off.
     */
    private static MediaConstraints defaultAudioConstraints(){

        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));

        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));

        return audioConstraints;

    }
    /**
     * Creates the lists only when the hosted list is null, so later calls keep their contents. The
     * queue copies an empty list and so starts empty.
     */
    private static void createListTurnServers() {
        if (hostedTurnServes == null) {
            hostedTurnServes = new ArrayList<PeerConnection.IceServer>();
            hostedTurnServesNeedToBeAdded = new ArrayList<PeerConnection.IceServer>(hostedTurnServes);
        }

    }

    /**
     * Rebuilds every hosted entry with the cached credentials while keeping the URIs. Any
     * exception, such as a null list, is printed and the old list stays.
     */
    private static void refreshListTurnServers(){
    try {
        ArrayList<PeerConnection.IceServer> tmpIceServers = new  ArrayList<PeerConnection.IceServer>();

        int size = hostedTurnServes.size();
        for (int i = 0; i < size; i++) {
            tmpIceServers.add(new PeerConnection.IceServer(hostedTurnServes.get(i).uri, userNameCached, passwordCached));
        }
        hostedTurnServes.clear();
        hostedTurnServes=tmpIceServers;

    }catch (Exception ee){
    ee.printStackTrace();
    }

    }
    /**
     * Replaces the hosted list; entries take whatever credentials are cached at call time. A null
     * array or missing list is caught and printed.
     */
    public static void addTurnServers(String turnServes[]) {
        try {
            hostedTurnServes.clear();

            int len = turnServes.length;
            for (int i = 0; i < len; i++) {
                hostedTurnServes.add(new PeerConnection.IceServer(turnServes[i], userNameCached, passwordCached));
           }
        }catch (Exception ee){
        ee.printStackTrace();
        }

    }
    public static void changeListOfHostedServersByPairId(int pairId) {
        try {
        // Picks one hosted TURN server by pair id and queues its UDP and TCP variants

        createListTurnServers();
        // Cleared before the empty check, so with no hosted servers the queue ends up empty and
        // the ICE list is left as is.
        hostedTurnServesNeedToBeAdded.clear();
          int size = hostedTurnServes.size();

            if (size==0) {
            return;
            }
            // With 5 servers and pairId 12 the index is 2. A negative pairId gives a negative
            // index, because Java's % keeps the sign, so get throws and the error is logged.
            int index =  pairId % size;

            PeerConnection.IceServer iceServerUPD=new PeerConnection.IceServer(hostedTurnServes.get(index).uri+suffixUDP, userNameCached, passwordCached);
            PeerConnection.IceServer iceServerTCP=new PeerConnection.IceServer(hostedTurnServes.get(index).uri+suffixTCP, userNameCached, passwordCached);
            hostedTurnServesNeedToBeAdded.add(iceServerUPD);
            hostedTurnServesNeedToBeAdded.add(iceServerTCP);
        updateListOfHostedTurnServers();

        }catch (Exception ee){
            Log.e("logapp1", "changeListOfHostedServersByPairId = " +  ee.toString() );

        }

    }
    public static void updateListOfHostedTurnServers() {
    try {
        // Starts from a fresh list holding only the default STUN entry, so earlier entries on the
        // default instance are dropped, not merged.
        List<PeerConnection.IceServer> iceServers = defaultIceServers();

        // Updated even when the credential check below skips the insertion.
        sizeOfHostedServers=hostedTurnServesNeedToBeAdded.size();
        if (!userNameCached.equals("username")){
        for (int i = 0; i < sizeOfHostedServers; i++) {
        iceServers.add(new PeerConnection.IceServer(hostedTurnServesNeedToBeAdded.get(i).uri,userNameCached,passwordCached));
        }
        defaultInstance().setIceServers(iceServers);
        }
        }catch (Exception ee){
        ee.printStackTrace();
        }
    }
    /**
     * Replaces the hosted TURN server entries of defaultInstance with ones using the given credentials.
     */
    public static void addCredentialsToTurnServer(String turnUser, String turnPassword) {

        SignalingParams params = defaultInstance();

        // The instance's own list is edited in place and then set back.
        List<PeerConnection.IceServer> iceServers = params.iceServers;

        int size = iceServers.size();

        sizeOfHostedServers=hostedTurnServesNeedToBeAdded.size();

        // This assumes the list ends with the sizeOfHostedServers hosted entries. Decrementing i
        // and size together removes at the same index each pass. With size 3 and 2 hosted, index 1
        // is removed twice. If the list is shorter than the queue, the start index is negative and
        // nothing is removed.
        for (int i = size-sizeOfHostedServers; i >= 0 && i < size; i++) {
            iceServers.remove(i);
        size--;
        i--;
        }

        // Appends the queued entries with the new credentials rather than the cached ones.
        for (int i = 0; i < sizeOfHostedServers; i++) {
            iceServers.add(new PeerConnection.IceServer(hostedTurnServesNeedToBeAdded.get(i).uri,turnUser, turnPassword));
        }

        // Cached first, so refreshListTurnServers and later queued entries use these credentials.
        userNameCached=turnUser;
        passwordCached=turnPassword;
        refreshListTurnServers();

        params.setIceServers(iceServers);
    }

    public static List<PeerConnection.IceServer> defaultIceServers() {
        // Google's public STUN server on port 19302.
        String DEFAULT_STUN = "stun:stun.l.google.com:19302";
        // A new list on every call, so callers may extend it; 5 is only an initial capacity.
        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>(5);
        iceServers.add(new PeerConnection.IceServer(
                DEFAULT_STUN));
        return iceServers;
    }

    public void setIceServers(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
    }

    /**
     * Appends the current entries after the given ones, and the given list object becomes
     * this.iceServers.
     */
    public void addIceServers(List<PeerConnection.IceServer> iceServers) {
        if (this.iceServers!=null) {
        iceServers.addAll(this.iceServers);
        }
        this.iceServers=iceServers;
    }
   public void addIceServers(PeerConnection.IceServer iceServers) {
       if (this.iceServers==null) {
       this.iceServers = new ArrayList<PeerConnection.IceServer>();
       }
       // Inserted at index 0, so this server is listed before all existing ones.
       this.iceServers.add(0, iceServers);
     }
}
