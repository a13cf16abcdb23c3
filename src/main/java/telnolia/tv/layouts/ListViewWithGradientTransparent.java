/*
 * A ListView that draws itself the normal ListView way, then notifies an optional listener once
 * per onDraw pass, so outside code can react to each redraw.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.widget.ListView;

public class ListViewWithGradientTransparent extends ListView {

    private final Path path = new Path();
    private ListViewWithGradientTransparentInterface listViewWithGradientTransparentInterface;
    private MaskFilter maskFilter = new MaskFilter();

    public ListViewWithGradientTransparent(Context context, ListViewWithGradientTransparentInterface listViewWithGradientTransparentInterface) {
        super(context);
        this.listViewWithGradientTransparentInterface = listViewWithGradientTransparentInterface;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The listener is optional; when it is null the notification is skipped.
        if (listViewWithGradientTransparentInterface != null) {
            listViewWithGradientTransparentInterface.onDraw();
        }

    }

    public interface ListViewWithGradientTransparentInterface {
        public void onDraw();
    }
}
