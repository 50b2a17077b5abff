/*
 * Converts colours between packed RGB and HSL so that a shade can be adjusted. RgbColor splits a
 * packed int into 0-255 channels. rgbToHsl builds an HslColor whose lightness can be changed
 * through setLightness, and hslToRgb turns it back into channels. hueToRgb is the shared step that
 * gives one channel from an offset hue.
 */
package com.calmedor.weightrecord.util;

import android.graphics.Color;

/**
 * RGB and HSL colour conversion. HSL uses hue in degrees (0-360) and saturation and lightness in
 * percent (0-100), so a shade is darkened by lowering the lightness, e.g. by 20.
 */
public class ColorUtils {

    public static class RgbColor {
        private final int red;
        private final int green;
        private final int blue;

        public RgbColor(int color) {
            this(Color.red(color), Color.green(color), Color.blue(color));
        }

        public RgbColor(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }
    }

    public static class HslColor {
        private final float hue;
        private final float saturation;
        /**
         * Lightness is the only mutable field, so an HslColor can be lightened or darkened in
         * place while its hue and saturation stay fixed.
         */
        private float lightness;

        public HslColor(float hue, float saturation, float lightness) {
            this.hue = hue;
            this.saturation = saturation;
            this.lightness = lightness;
        }

        public float getLightness() {
            return lightness;
        }

        public void setLightness(float lightness) {
            this.lightness = lightness;
        }
    }

    public static HslColor rgbToHsl(RgbColor rgb) {
        float r = rgb.getRed() / 255f;
        float g = rgb.getGreen() / 255f;
        float b = rgb.getBlue() / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        // Lightness is the midpoint of the largest and smallest channel, so pure red (1, 0, 0)
        // gives 0.5. d is the chroma; when it is zero the colour is grey, and hue and saturation
        // stay 0.
        float l = (max + min) / 2f;
        float h = 0f;
        float s = 0f;
        float d = max - min;
        if (d != 0f) {
            // Chroma is divided by the darker or lighter half of the range. For pure red, d is 1
            // and l is 0.5, which is not above 0.5, so s = 1 / (1 + 0) = 1.
            s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
            if (max == r) {
                // The dominant channel picks the hue sector. Adding 6 when g < b keeps
                // red-dominant hues in 0-6 instead of negative before they are scaled by 60
                // degrees.
                h = (g - b) / d + (g < b ? 6f : 0f);
            } else if (max == g) {
                h = (b - r) / d + 2f;
            } else {
                h = (r - g) / d + 4f;
            }
            h *= 60f;
        }
        return new HslColor(h, s * 100f, l * 100f);
    }

    /** Saturation and lightness outside 0-100 are clamped first. */
    public static RgbColor hslToRgb(HslColor hsl) {
        float h = hsl.hue / 360f;
        float s = Math.max(0f, Math.min(100f, hsl.saturation)) / 100f;
        float l = Math.max(0f, Math.min(100f, hsl.lightness)) / 100f;
        // With zero saturation every channel equals the lightness, so lightness 50 gives 0.5 * 255
        // = 127.5, which rounds to 128.
        if (s == 0f) {
            int v = Math.round(l * 255f);
            return new RgbColor(v, v, v);
        }
        // q and p are the upper and lower channel bounds. For hue 0, saturation 100 and lightness
        // 50: q = 0.5 * 2 = 1 and p = 0. Red takes t = 1/3 and returns q, giving 255. Green takes
        // t = 0 and returns p, giving 0. Blue takes t = -1/3, which wraps to 2/3 and returns p,
        // giving 0.
        float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
        float p = 2f * l - q;
        return new RgbColor(Math.round(hueToRgb(p, q, h + 1f / 3f) * 255f),
                Math.round(hueToRgb(p, q, h) * 255f),
                Math.round(hueToRgb(p, q, h - 1f / 3f) * 255f));
    }

    private static float hueToRgb(float p, float q, float t) {
        // Wraps the offset hue back into 0-1, because the ±1/3 offsets for red and blue can push
        // it outside that range.
        if (t < 0f) t += 1f;
        if (t > 1f) t -= 1f;
        if (t < 1f / 6f) return p + (q - p) * 6f * t;
        if (t < 1f / 2f) return q;
        if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6f;
        return p;
    }
}
