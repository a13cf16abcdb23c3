package com.telbelia.ws;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Callbacks from MessagingWSApi. Those for received frames and connection events are invoked
 * inside ThreadUtils.runOnUiThread blocks.
 */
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

    void serverError(String s);
    void connectionAborted();

    void beginDialog(JSONObject object);
    void updateDataDialog(JSONObject object);

    /**
     * Called by reconnectToUrl just before a new socket is created.
     */
    void processData();
    void needScreenshotWithServerRequest(JSONObject object);
}
