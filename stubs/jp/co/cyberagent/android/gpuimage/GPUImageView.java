// Stand-in for GPUImage 2.x jp.co.cyberagent.android.gpuimage.GPUImageView (the served one is a GLSurfaceView,
// and OpenGL ES is not available here). The app only places it in a layout and hides it, so it is a plain frame.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GPUImageView extends FrameLayout {

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
