/*
 * Converts face detection results into socket entities: the stats with per-engine results for
 * MediaPipe and YuNet, the face rectangles, brightness, detection history and face result. Nested
 * objects go through the toEntity overloads in this class, chosen by argument type.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.EngineStatsData;
import com.chat.api.domain.model.videochat.FaceData;
import com.chat.api.domain.model.videochat.FaceDetectionStats;
import com.chat.api.domain.model.videochat.FaceRectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FaceDataEntityKt {

    public static final FaceDataEntity toEntity(FaceData faceData) {
        List<FaceRectEntity> faces = null;
        var faceRects = faceData.getFaces();
        // A null face list stays null, while an empty one becomes an empty list; rectangles are
        // converted in iteration order.
        if (faceRects != null) {
            // Presize from the collection when its size is known, else start at 10
            faces = new ArrayList<>(faceRects instanceof Collection ? ((Collection<?>) faceRects).size() : 10);
            for (FaceRectData faceRect : faceRects) {
                faces.add(toEntity(faceRect));
            }
        }

        // getStats() is converted without a null check, so face data must carry stats. Brightness,
        // detection history and face result pass through unchanged.
        return new FaceDataEntity(
                toEntity(faceData.getStats()),
                faceData.getBrightness(),
                faces,
                faceData.getAytFaceDetectionHistory(),
                faceData.getFaceResult()
        );
    }

    /**
     * Each engine's stats are optional and map to null when missing, so one engine can report
     * while the other is absent.
     */
    public static final FaceDetectionStatsEntity toEntity(FaceDetectionStats stats) {
        return new FaceDetectionStatsEntity(
                stats.getMediaPipe() != null ?
                        toEntity(stats.getMediaPipe()) :
                        null,
                stats.getYuNet() != null ?
                        toEntity(stats.getYuNet()) :
                        null
        );
    }

    public static final EngineStatsEntity toEntity(EngineStatsData engineStats) {
        return new EngineStatsEntity(
                engineStats.getError(),
                engineStats.getTimeMs()
        );
    }

    /**
     * Copies position, width, height, confidence and per-face brightness in the entity's
     * constructor order.
     */
    public static final FaceRectEntity toEntity(FaceRectData faceRect) {
        return new FaceRectEntity(
                faceRect.getX(),
                faceRect.getY(),
                faceRect.getW(),
                faceRect.getH(),
                faceRect.getConfidence(),
                faceRect.getBrightness()
        );
    }
}
