// Stand-in for GPUImage 2.x (jp.co.cyberagent.android:gpuimage; the served build renders with OpenGL ES, which
// is not available here) jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter: an image filter, run on the
// CPU over ARGB pixels. The base filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Filters the pixels (ARGB, row by row) in place. */
    void applyTo(int[] pixels, int width, int height) {
    }

    /** Runs filter over the pixels (for GPUImage and filter groups). */
    public static void apply(GPUImageFilter filter, int[] pixels, int width, int height) {
        filter.applyTo(pixels, width, height);
    }
}
