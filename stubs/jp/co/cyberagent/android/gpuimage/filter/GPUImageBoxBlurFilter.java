// Stand-in for GPUImage 2.x (served build needs OpenGL ES) jp.co.cyberagent.android.gpuimage.filter
// .GPUImageBoxBlurFilter: a box blur whose reach grows with blurSize (1.0 = 1 pixel each side), run as a
// horizontal then a vertical pass.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    private float blurSize;

    public GPUImageBoxBlurFilter() {
        this(1f);
    }

    public GPUImageBoxBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    void applyTo(int[] pixels, int width, int height) {
        int radius = (int) Math.ceil(blurSize);
        if (radius <= 0) return;
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) blurLine(pixels, y * width, 1, width, radius, line);
        for (int x = 0; x < width; x++) blurLine(pixels, x, width, height, radius, line);
    }

    /** Averages each pixel of one row/column with its neighbours within radius (edges repeat). */
    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] line) {
        for (int i = 0; i < length; i++) line[i] = pixels[start + i * step];
        long a = 0, r = 0, g = 0, b = 0;
        int window = radius * 2 + 1;
        for (int i = -radius; i <= radius; i++) {
            int p = line[Math.max(0, Math.min(length - 1, i))];
            a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            int out = line[Math.max(0, i - radius)], in = line[Math.min(length - 1, i + radius + 1)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }
}
