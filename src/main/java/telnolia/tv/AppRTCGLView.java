/*
 * Extends SurfaceViewRenderer1 with a public Path, which the constructor creates empty so callers
 * can draw into it without a null check.
 */
package telnolia.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;

import telnolia.tv.webrtc.SurfaceViewRenderer1;

public class AppRTCGLView extends  SurfaceViewRenderer1{

  public Path path;
  private Point screenDimensions;
  private Bitmap snapshotBitmap;

  public AppRTCGLView(Context context) {
    super(context);
    path = new Path();
  }
}
