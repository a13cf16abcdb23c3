package telnolia.tv;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.util.LinkedList;
import java.util.Observer;
import telnolia.tv.utils.PeerConnectionUtils;
import telnolia.tv.utils.SignalingParams;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

public class MainActivity extends AppCompatActivity implements Observer {
  private boolean isMaster = false;


  private final SDPObserver sdpObserver;
  private static String PREFER_VIDEO_CODEC = "H264";
  private boolean hasStream = false;
  private LinkedList<IceCandidate> queuedRemoteCandidates;
  private boolean isLimitBandwidth;
  private int pairId;
  private boolean hasRemoteVideo = true;
  private boolean isDisRemUserAudioAndVideo;
  private TextView hasRemoteVideoLabel;
  private AppRTCGLView remoteRender;

  private Point size;
  private PeerConnection peerConnection;

  /**
   * Handles offer/answer results; runs both the create and the set steps for one negotiation.
   */
  private class SDPObserver implements SdpObserver {
    private SessionDescription localSdp;
    @Override
    public void onCreateSuccess(final SessionDescription origSdp) {
      // The copy kept in localSdp is what sendLocalDescription later sends.
      SessionDescription sdp = new SessionDescription(
          origSdp.type, origSdp.description);
      localSdp = sdp;


      // The edited description is applied on the UI thread, so onSetSuccess follows from there.
      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast3("setLocalDescription");
          try {
              // The codec preference always applies; the bandwidth edit applies only when
              // isLimitBandwidth is set.
              String sdpText = PeerConnectionUtils.preferCodec(origSdp.description, PREFER_VIDEO_CODEC, false);
            if (isLimitBandwidth){
              sdpText = PeerConnectionUtils.limitBandWidth(sdpText);
            }
            SessionDescription sdpnew = new SessionDescription(
                    sdp.type, sdpText);
            peerConnection.setLocalDescription(sdpObserver, sdpnew);

          } catch (Exception e) {
            logAndToast5("setLocalDescription error = " + e.toString());
          }
        }
      });
    }

    /**
     * Sends a "WRD" prefix followed by JSON shaped as {PairId, Data: {description: {sdp, type},
     * hasStream}}. Requires localSdp to be set by onCreateSuccess first.
     */
    private void sendLocalDescription() {

        logAndToast4("Sending sendLocalDescription" + localSdp.type);
        JSONObject dictWRD = new JSONObject();
        JSONObject dataSDP = new JSONObject();
        JSONObject dataData = new JSONObject();
        MainActivity.jsonPut(dictWRD, "PairId", pairId);
        MainActivity.jsonPut(dataSDP, "sdp", localSdp.description);
        MainActivity.jsonPut(dataSDP, "type", localSdp.type.canonicalForm());
        MainActivity.jsonPut(dataData, "description", dataSDP);
        MainActivity.jsonPut(dataData, "hasStream", hasStream);
        MainActivity.jsonPut(dictWRD, "Data", dataData);

      Log.d("sendLocalDescription", "send WRD");
        sendText("WRD"+dictWRD.toString());

    }

    /**
     * Called once per description that is set, so it runs twice per negotiation.
     */
    @Override
    public void onSetSuccess() {

      if(peerConnection == null){
        logAndToast5("peerConnection is null from onSetSuccess");
        return;
      }

      // The master makes the offer. After its own offer is set, the remote description is still
      // null, so the offer is sent. After the answer is set, nothing is sent.
      if (isMaster) {

        if (peerConnection.getRemoteDescription() == null) {
          sendLocalDescription();
        }
      } else {
        // The other side first gets the remote offer set, so the local description is null and an
        // answer is created. Once that answer is set locally, it is sent.
        if (peerConnection.getLocalDescription() == null) {
          logAndToast3("Creating answer");
          peerConnection.createAnswer(SDPObserver.this, SignalingParams.defaultInstance().pcConstraints);
          logAndToast3("answer created");
        } else {
          logAndToast3("sendLocalDescription");
          sendLocalDescription();
        }
      }
    }

    @Override
    public void onCreateFailure(final String error) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // Thrown on the UI thread, so a failed create ends the app instead of being handled
          // here.
          throw new RuntimeException("createSDP error: " + error);
        }
      });
    }

    @Override
    public void onSetFailure(final String error) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast4("Error connection");
          closeStream();
        }
      });
    }

    /**
     * Candidates can be added only once a remote description exists. The queue is nulled
     * afterwards, so this may run only once.
     */
    private void drainRemoteCandidates() {
      logAndToast3("drainRemoteCandidates");
      for (IceCandidate candidate : queuedRemoteCandidates) {
        peerConnection.addIceCandidate(candidate);
      }
      queuedRemoteCandidates = null;
    }
  }

  private class PCObserver implements PeerConnection.Observer{

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          JSONObject iceCand = new JSONObject();
          jsonPut(iceCand, "candidate", candidate.sdp);
          jsonPut(iceCand, "sdpMid", candidate.sdpMid);
          jsonPut(iceCand, "sdpMLineIndex", candidate.sdpMLineIndex);

          JSONObject dataData = new JSONObject();
          jsonPut(dataData, "PairId", pairId);
          jsonPut(dataData, "Data", iceCand);


          // ICE messages carry an "ICE" prefix and JSON {PairId, Data: {candidate, sdpMid,
          // sdpMLineIndex}}.
          sendText("ICE" + dataData.toString());

        }
      });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
      Log.d("logapp1", "onIceCandidatesRemoved f");
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
      Log.d("logapp1", "onSignalingChange new state " + newState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
      Log.d("logapp1", "onIceConnectionChange new state" + newState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
      Log.d("logapp1", "onIceConnectionReceivingChange new state " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
      Log.d("logapp1", "onIceGatheringChange new state " + newState);
    }

    @Override
    public void onAddStream(final MediaStream stream) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast3("--------------------- onAddStream ");
          // Only a stream with exactly one video track is rendered. Any other count shows the
          // no-video label.
          if (stream.videoTracks.size() == 1) {
            if(remoteRender == null){

              logAndToast4("warning remoteRender is null");

            }
            stream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRender));
            hasRemoteVideo = true;

            hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
          }else{
            hasRemoteVideo = false;

            hasRemoteVideoLabel.setVisibility(View.VISIBLE);
          }
          if(stream.audioTracks.size() == 1){
            AudioTrack track =   stream.audioTracks.get(0);
            track.setEnabled(true);
            // Audio is enabled first and then turned off again here. The video mute is applied
            // only when there is exactly one audio track.
            if(isDisRemUserAudioAndVideo){
              track.setEnabled(false);
              if (!stream.videoTracks.isEmpty()) {
                stream.videoTracks.get(0).setEnabled(false);
              }
            }
          }else{
            logAndToast4("no audio tracks");
          }


        }
      });
    }

    // Remote stream was removed from the PeerConnection.
    @Override
    public void onRemoveStream(final MediaStream stream) {

    }

    @Override
    public void onDataChannel(final DataChannel dc) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // Any incoming data channel is treated as fatal.
          throw new RuntimeException("AppRTC doesn't use data channels, but got: " + dc.label()
                  + " anyway!");
        }
      });
    }

    // Triggered when renegotiation is necessary, for example when
    // tracks are added and removed.
    @Override
    public void onRenegotiationNeeded() {}

      // Triggered when media is received on a new stream from remote peer.
      @Override
      public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {}
  }

}
