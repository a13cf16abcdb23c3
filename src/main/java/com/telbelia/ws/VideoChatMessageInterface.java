/*
 * Receives the events MessagingWSApi decodes from its messaging socket once an implementation is
 * installed with setMessagingDelegate. Most three-letter commands map to one of the earlier
 * methods, which take parsed JSON objects, WebRTC descriptions and candidates, or plain values.
 */
package com.telbelia.ws;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface VideoChatMessageInterface {

    void wrd(JSONObject object);
    void obs(final int id);
    void owd(SessionDescription sessionDescription,final int id);
    void iceCandidateRecvied(IceCandidate iceCandidate);
    void oic(IceCandidate iceCandidate);
    void end();

    void lgr();
    void connected();
    void imMaster(Boolean isMaster);
    void reported();
    void onlineUsers(int online);
    void interlocutorMessage(String message);

    /**
     * Gets "4" from an LGR result or "m3" when an incoming frame fails to process.
     */
    void serverError(String s);
    void connectionAborted();

    void beginDialog(JSONObject object);
    void updateDataDialog(JSONObject object);

    /**
     * Called by reconnectToUrl before the new socket is created.
     */
    void processData();
    void needScreenshotWithServerRequest(JSONObject object);

    // The socket workers' (MessagingWebSocketWorker, MessagingWebSocketOkHttpWorker) callbacks:
    // frames pass on as their JSON text.
    void onConnected();
    void onProcessData();
    void onLoginMessage();
    void onBeginDialog(String data);
    void onUpdateDataDialog(String data);
    void onEndDialog(boolean keepSearching);
    void onEndGCDDialog(long pairId);
    void onDescriptionReceived(String data);
    void onIceCandidateReceived(String data);
    void onStreamForAdminRequest(String data);
    void onAdminDescriptionReceived(String data, long adminId);
    void onAdminIce(String data);
    void onNoFaceDataReceived(String data);
    void onOnlineUsers(int count);
    void onInterlocutorMessage(String message);
    void onMicrosoftToken(String token);
    void onReported();
    void onRequireScreenshotWithServerRequest(String data);
    void onRequireInterlocutorScreenshotWithServerRequest(String data);
    void onServerError(String error);
    void onServerSocialLoginError();
    void onConnectionAborted();
    void onConnectionAbortedFromOtherClient();
}
