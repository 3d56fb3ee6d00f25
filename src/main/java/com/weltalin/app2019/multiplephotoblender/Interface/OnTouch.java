package com.weltalin.app2019.multiplephotoblender.Interface;

/**
 * Clears the current sticker's edit border.
 */
public interface OnTouch {
    void removeBorder();
}
