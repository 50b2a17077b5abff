// Stand-in for GPUImage 2.x (served build needs OpenGL ES) jp.co.cyberagent.android.gpuimage.filter
// .GPUImageBrightnessFilter: adds brightness (-1.0 to 1.0, 0 = unchanged) to each colour channel.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void applyTo(int[] pixels, int width, int height) {
        // Brightness becomes one whole step per channel, so 0.1 adds 26, and anything under about
        // 0.002 rounds to 0 and leaves the pixels untouched.
        int add = Math.round(brightness * 255);
        if (add == 0) return;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = clamp(((p >> 16) & 0xff) + add), g = clamp(((p >> 8) & 0xff) + add), b = clamp((p & 0xff) + add);
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
