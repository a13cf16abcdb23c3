package com.telbelia.ws;

/** What the interactor asks of a messaging socket worker, over neovisionaries or OkHttp. */
public interface BaseMessagingWebSocketWorker {
    void setSNIServersName(String[] sniServerNames);

    void reconnectToUrl(String url);

    void setMessagingDelegate(VideoChatMessageInterface messagingDelegate);

    void attachMessagingState(MessagingState messagingState);

    void sendText(String text);

    void close();
}
