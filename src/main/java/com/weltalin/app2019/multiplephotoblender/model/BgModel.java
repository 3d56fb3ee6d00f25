/*
 * Plain holder of six int fields that are read and written through getters and setters, with no
 * logic between them.
 */
package com.weltalin.app2019.multiplephotoblender.model;

public class BgModel {
    private int Img1;
    private int Img2;
    private int thumbId;
    private int FrmId;
    private int effectId;
    private int effect_thumb;

    /**
     * Sets only thumbId and FrmId. Img1, Img2, effectId and effect_thumb stay 0 until their
     * setters run, so their getters return 0 before that.
     */
    public BgModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        FrmId = frmId;
    }


    public int getEffectId() {
        return effectId;
    }

    public int getEffect_thumb() {
        return effect_thumb;
    }

    public int getFrmId() {
        return FrmId;
    }

    public int getImg1() {
        return Img1;
    }

    public int getImg2() {
        return Img2;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setEffect_thumb(int effect_thumb) {
        this.effect_thumb = effect_thumb;
    }

    public void setFrmId(int frmId) {
        FrmId = frmId;
    }

    public void setImg1(int img1) {
        Img1 = img1;
    }

    public void setImg2(int img2) {
        Img2 = img2;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }
}
