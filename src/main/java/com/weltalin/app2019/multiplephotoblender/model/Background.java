/*
 * Pairs a background value with the thumbnail resource id that BackgroundAdapter passes to
 * setImageResource; the constructor sets both ints and the setters can replace them.
 */
package com.weltalin.app2019.multiplephotoblender.model;

public class Background {
   int background;
    int back_thumb;

    public Background(int background, int back_thumb) {
        this.background = background;
        this.back_thumb = back_thumb;
    }

    public int getBack_thumb() {
        return back_thumb;
    }

    public int getBackground() {
        return background;
    }

    public void setBack_thumb(int back_thumb) {
        this.back_thumb = back_thumb;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
