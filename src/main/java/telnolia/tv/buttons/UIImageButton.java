/*
 * An empty FrameLayout subclass that only passes its context to FrameLayout.
 */
package telnolia.tv.buttons;

import android.content.Context;
import android.widget.FrameLayout;

public class UIImageButton extends FrameLayout
{

    public UIImageButton(Context context) {
        super(context);
    }

}
