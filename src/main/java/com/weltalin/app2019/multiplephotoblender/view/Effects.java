package com.weltalin.app2019.multiplephotoblender.view;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Photo effects: each one is a colour matrix filter set on the ImageView, so the view draws with it.
 */
public class Effects {

    /** Sets a filter whose RGB rows are the given 3x3 mix plus one offset added to every channel. */
    private static void mix(ImageView v, float rr, float rg, float rb, float gr, float gg, float gb,
                            float br, float bg, float bb, float offset) {
        v.setColorFilter(new ColorMatrixColorFilter(new float[]{
                rr, rg, rb, 0, offset,
                gr, gg, gb, 0, offset,
                br, bg, bb, 0, offset,
                0, 0, 0, 1, 0}));
    }

    public static void applyEffectNone(ImageView v) {
        v.clearColorFilter();
    }

    /** Grayscale. */
    public static void applyEffect1(ImageView v) {
        mix(v, .299f, .587f, .114f, .299f, .587f, .114f, .299f, .587f, .114f, 0);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView v) {
        mix(v, .393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f, 0);
    }

    /** Invert. */
    public static void applyEffect4(ImageView v) {
        mix(v, -1, 0, 0, 0, -1, 0, 0, 0, -1, 255);
    }

    /** Saturation x2. */
    public static void applyEffect5(ImageView v) {
        mix(v, 1.787f, -.715f, -.072f, -.213f, 1.285f, -.072f, -.213f, -.715f, 1.928f, 0);
    }

    /** Warm. */
    public static void applyEffect6(ImageView v) {
        mix(v, 1.2f, 0, 0, 0, 1.05f, 0, 0, 0, .8f, 10);
    }

    /** Cool. */
    public static void applyEffect7(ImageView v) {
        mix(v, .8f, 0, 0, 0, 1, 0, 0, 0, 1.25f, 0);
    }

    /** Brighter. */
    public static void applyEffect9(ImageView v) {
        mix(v, 1, 0, 0, 0, 1, 0, 0, 0, 1, 60);
    }

    /** High contrast. */
    public static void applyEffect10(ImageView v) {
        mix(v, 1.6f, 0, 0, 0, 1.6f, 0, 0, 0, 1.6f, -77);
    }

    /** Red and blue swapped. */
    public static void applyEffect12(ImageView v) {
        mix(v, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0);
    }

    /** Channels rotated (R from G, G from B, B from R). */
    public static void applyEffect19(ImageView v) {
        mix(v, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0);
    }

    /** Faded. */
    public static void applyEffect20(ImageView v) {
        mix(v, .7f, 0, 0, 0, .7f, 0, 0, 0, .7f, 40);
    }

    /** Green tint. */
    public static void applyEffect21(ImageView v) {
        mix(v, .9f, 0, 0, 0, 1.3f, 0, 0, 0, .9f, 0);
    }

    /** Hard black and white. */
    public static void applyEffect22(ImageView v) {
        mix(v, .6f, 1.17f, .23f, .6f, 1.17f, .23f, .6f, 1.17f, .23f, -128);
    }
}
