package com.weltalin.app2019.multiplephotoblender.MyTouch;

import android.view.MotionEvent;
import android.view.View;

import com.weltalin.app2019.multiplephotoblender.activity.AddPhotoActivity;

/**
 * Overlay gestures: one finger drags the view, two fingers scale and
 * rotate it, and a touch down makes it the current overlay (AddPhotoActivity.currentImageId).
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastDist, lastAngle;
    /** True when the next move only records positions (pointer count just changed). */
    private boolean fresh;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Work in the parent's frame, so the view's own translation, scale and rotation do not
        // change the measured positions.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                AddPhotoActivity.currentImageId = view.getId();
                lastX = e.getX();
                lastY = e.getY();
                fresh = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                fresh = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX(), y = e.getY();
                if (e.getPointerCount() > 1) {
                    float dx = e.getX(1) - x, dy = e.getY(1) - y;
                    float dist = (float) Math.hypot(dx, dy);
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    if (!fresh) {
                        float s = view.getScaleX() * dist / lastDist;
                        view.setScaleX(s);
                        view.setScaleY(s);
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                    lastDist = dist;
                    lastAngle = angle;
                } else if (!fresh) {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                fresh = false;
                break;
        }
        e.recycle();
        return true;
    }
}
