/*
 * Converts the two device description domain objects into their socket entities.
 * toEntity(DeviceInfo) copies build properties, turning the SDK level into a string.
 * toEntity(DeviceInfo2) flattens device, network, screen and install details, expanding the
 * optional nested graphics object into seven separate values. It also reshapes the refresh rate
 * with asLegacyWireNumber so whole rates travel as integers.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.DeviceInfo;
import com.chat.api.domain.model.videochat.DeviceInfo2;

public final class DeviceInfoEntityKt {

    public static final DeviceInfoEntity toEntity(DeviceInfo deviceInfo) {
        var sdk = deviceInfo.getSdk();
        // The explicit null check keeps a missing SDK value null instead of passing it to
        // String.valueOf. A present value is sent as its decimal text, such as "33" for 33.
        var skdString = sdk != null ? String.valueOf(sdk) : null;
        return new DeviceInfoEntity(
                deviceInfo.getSupportedAbis(),
                deviceInfo.getCpuAbi(),
                deviceInfo.getCpuAbi2(),
                skdString,
                deviceInfo.getFingerprint(),
                deviceInfo.getOsVersion(),
                deviceInfo.getRelease(),
                deviceInfo.getDevice(),
                deviceInfo.getModel(),
                deviceInfo.getProduct(),
                deviceInfo.getBrand(),
                deviceInfo.getDisplay(),
                deviceInfo.getId(),
                deviceInfo.getHardware(),
                deviceInfo.getManufacturer(),
                deviceInfo.getSerial(),
                deviceInfo.getUser(),
                deviceInfo.getHost()
        );
    }

    /**
     * The entity takes 36 constructor values in the order listed, so adding or moving one must
     * match the entity exactly. The refresh rate is narrowed to float before reshaping. Each
     * graphics value is read behind its own null check, so a missing graphics object sends seven
     * nulls in a row instead of failing.
     */
    public static final DeviceInfo2Entity toEntity(DeviceInfo2 deviceInfo2) {
        return new DeviceInfo2Entity(
                deviceInfo2.getTimeZoneOffset(),
                deviceInfo2.getDeviceLanguage(),
                deviceInfo2.getDeviceLocales(),
                deviceInfo2.getKeyboardLanguages(),
                deviceInfo2.getFontsHash(),
                deviceInfo2.getAndroidId(),
                deviceInfo2.getBuildTags(),
                deviceInfo2.isQemu(),
                deviceInfo2.getHasSu(),
                deviceInfo2.getSecurityPatch(),
                deviceInfo2.getSelinux(),
                deviceInfo2.getAdbEnabled(),
                deviceInfo2.getNetTransports(),
                deviceInfo2.getCarrierName(),
                deviceInfo2.getCarrierOperator(),
                deviceInfo2.getCarrierSimCountry(),
                deviceInfo2.getLocalIps(),
                deviceInfo2.getScreenPx(),
                deviceInfo2.getScreenDensityDpi(),
                deviceInfo2.getScreenRefreshHz() != null ?
                        asLegacyWireNumber(deviceInfo2.getScreenRefreshHz().floatValue()) :
                        null,
                deviceInfo2.getRamTotalMb(),
                deviceInfo2.getStorageTotalMb(),
                deviceInfo2.getUptimeSec(),
                deviceInfo2.getElapsedRealtimeSec(),
                deviceInfo2.getSensorsHash(),
                deviceInfo2.getFeaturesHash(),
                deviceInfo2.getFirstInstall(),
                deviceInfo2.getLastUpdate(),
                deviceInfo2.getInstaller(),
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getApi() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getVendor() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getRenderer() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getVersion() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getGlsl() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getExtensionsHash() : null,
                deviceInfo2.getGl() != null ? deviceInfo2.getGl().getPending() : null
        );
    }

    // Whole values are sent as integers, others as floats
    private static Number asLegacyWireNumber(float value) {
        // The cast truncates toward zero, e.g. 59.94f gives 59 and -1.5f gives -1. Out-of-range
        // values clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
        var rounded = (int) value;
        // The int is widened back to float for the comparison, so 60.0f matches 60 and returns
        // Integer 60, while 59.94f stays a Float and NaN never matches. Without the Number casts,
        // the conditional would promote both branches to float and always return a Float.
        return value == rounded ? (Number) rounded : (Number) value;
    }
}
