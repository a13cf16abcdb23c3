/*
 * Builds the extra user data entity sent over the video chat socket from the domain ExtraUserData.
 * Device descriptions are converted through DeviceInfoEntityKt, video devices through the local
 * toEntity overload, and enums and flags are encoded as codes.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.ExtraUserData;
import com.chat.api.domain.model.videochat.VideoDevice;

import java.util.ArrayList;
import java.util.List;

public final class ExtraUserDataEntityKt {

    public static final ExtraUserDataEntity toEntity(ExtraUserData dialogData) {
        List<VideoDeviceEntity> videoDevices;
        var extendedVideoDevices = dialogData.getVideoDevices();
        // A null device list and an empty one both end up as null, so the entity never receives an
        // empty list.
        if (extendedVideoDevices != null && !extendedVideoDevices.isEmpty()) {
            videoDevices = new ArrayList<>(extendedVideoDevices.size());
            for (var videoDevice : extendedVideoDevices) {
                videoDevices.add(toEntity(videoDevice));
            }
        } else {
            videoDevices = null;
        }

        // The background flag is sent as 1 for true, 0 for false and null when unknown. Gender and
        // vpn are sent as their getCode() values, or null when absent.
        return new ExtraUserDataEntity(
                dialogData.getVersionCode(),
                dialogData.getInstaller(),
                dialogData.getInBackground() != null ?
                        (dialogData.getInBackground() ? 1 : 0) :
                        null,
                dialogData.getPackageName(),
                dialogData.getLanguage(),
                dialogData.getChatLanguage(),
                dialogData.getDeviceInfo() != null ?
                        DeviceInfoEntityKt.toEntity(dialogData.getDeviceInfo()) :
                        null,
                dialogData.getDeviceInfo2() != null ?
                        DeviceInfoEntityKt.toEntity(dialogData.getDeviceInfo2()) :
                        null,
                dialogData.getTimeZoneOffset(),
                dialogData.getGender() != null ?
                        dialogData.getGender().getCode() :
                        null,
                dialogData.getVpn() != null ?
                        dialogData.getVpn().getCode() :
                        null,
                dialogData.getSearchMode(),
                dialogData.getCleanMode(),
                videoDevices
        );
    }

    /**
     * Each video device needs a non-null position, since its code is read directly; the label and
     * active flag are copied unchanged.
     */
    public static final VideoDeviceEntity toEntity(VideoDevice videoDevice) {
        return new VideoDeviceEntity(
                videoDevice.getLabel(),
                videoDevice.getPosition().getCode(),
                videoDevice.isActive()
        );
    }
}
