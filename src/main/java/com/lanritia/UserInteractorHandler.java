/*
 * Callback contract through which a calling session reports connection, media stream, chat,
 * language, sex, country, online-count and dialog-state events to whatever implements it. The file
 * only declares the methods, so the order of calls and the thread they arrive on are set by the
 * callers and implementers.
 */
package com.lanritia;

import com.model.commonModels.SexModel;
import com.model.commonModels.TranslationStateModel;
import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.model.uimodels.countryModel.CountryModel;
import com.ui.fragments.enums.CubeEndDialogState;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public interface UserInteractorHandler {
    void connected();
    void error(String msg);

    void streamAdded(MediaStream stream);
    void onRemoveStream();
    void dataRecived();
    void langSpecified(TranslationStateModel model);
    void sexSpecified(SexModel model);
    void addScreenToReportPack();
    void prepareScreenshotWithServerRequest(JSONObject object);
    void messageRecived(String text);
    void needUpdateCubeStateTo(CubeEndDialogState dialogState);

    /**
     * Two online-count callbacks exist, one taking an int and one (onOnline) taking a long.
     */
    void online(int onlineAmmount);
    void noInterlocutorDevice(Boolean noInterlocutors);

    void countrySpecified(CountryModel countryModel);
    void countryButtonIsHidden(Boolean isHidden);
    void showPopupWithBlackScreen(AreYouThereModel aret);

    void onEnd();
    void onPeerClose();
    void onBeginDialog();

    void onOnline(long online);
    void showAreYouThereScreen(AreYouThereModel model);
    void onVideoTrackAdded(VideoTrack track);
}
