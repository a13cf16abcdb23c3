/*
 * Turns pages about a vertical edge like the faces of a cube and shades the incoming right page.
 * Every page must be a BaseRemoteView with a shadowLayout. Left pages turn about their right edge
 * and get no shadow; right pages turn about their left edge and get a shadow that darkens as they
 * move away.
 */
package com.ui.cube;

import android.view.View;

import com.ui.view.remoteViews.BaseRemoteView;

public class CubeOutPageTransformer extends BasePageTransformer {

    private float cameraDistance = 11;

    /**
     * Linear remap of value from [istart, istop] to [ostart, ostop]. For example, 0.4 mapped from
     * [0, 1] to [0, 0.75] gives 0.3.
     */
    private float mapy(float value, float istart, float istop, float ostart, float ostop) {
        return (value - istart) / (istop - istart) * (ostop - ostart) + ostart;
    }


    public CubeOutPageTransformer() {
    }

    public CubeOutPageTransformer(float maxRotation) {
        setMaxRotation(maxRotation);
    }

    @Override
    public void handleLeftPage(View page, float position) {
        // Camera distance scales with page width, so the perspective looks the same at any page
        // size.
        page.setCameraDistance(page.getWidth() * cameraDistance);
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(0.5f * page.getHeight());
        // A position of -0.5 gives -45 degrees, and at -1 the page is edge-on.
        page.setRotationY(90f * position);

        BaseRemoteView rv = (BaseRemoteView) page;
        rv.shadowLayout.setAlpha(0.0f);
    }

    @Override
    public void handleRightPage(View page, float position) {
        page.setCameraDistance(page.getWidth() * cameraDistance);
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(0.5f * page.getHeight());
        page.setRotationY(90f * position);

        {
            float itemp = 1.0F - Math.abs(position);
            // After these two steps itemp equals |position|. A right page at 0.4 gets shadow alpha
            // 0.3, and one at 1 gets 0.75.
            itemp = 1.0f - itemp; // invert num leads to the dark one
            float opty = mapy(itemp, 0, 1, 0, 0.75f);

            BaseRemoteView rv = (BaseRemoteView) page;
            rv.shadowLayout.setAlpha(opty);
        }
    }

    @Override
    public void handleInvisiblePage(View page, float position) {
    }

    public void setMaxRotation(float maxRotation) {
        int i;
        if (maxRotation >= 0f) {
            if (maxRotation < 90f) {
                i = -1;
            } else if (maxRotation == 90f) {
                i = 0;
            } else {
                i = 1;
            }
        }
    }

}
