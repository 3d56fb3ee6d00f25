package com.weltalin.app2019.multiplephotoblender.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sticker: a bitmap placed by a Matrix inside a view that fills its
 * parent. In edit mode it shows a border, a red delete handle on the sticker's top-left corner and
 * a blue scale-and-rotate handle on its bottom-right corner.
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, SCALE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Handle radius; touches within twice this distance of a handle hit it. */
    private final float radius = 12 * getResources().getDisplayMetrics().density;
    /** The sticker's four corners (clockwise from top-left) and centre, in view coordinates. */
    private final float[] pts = new float[10];
    private boolean inEdit, placed;
    private int mode;
    private float lastX, lastY;
    private OperationListener listener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int id) {
        setBitmap(BitmapFactory.decodeResource(getResources(), id));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private void mapCorners() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        matrix.mapPoints(pts, new float[]{0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f});
    }

    /** The first draw centres the sticker, shrunk to at most half the view's width and height. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Blank text gives no bitmap: the sticker then shows nothing.
        if (bitmap == null) {
            return;
        }
        if (!placed) {
            float s = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(pts[i], pts[i + 1], pts[(i + 2) % 8], pts[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(pts[0], pts[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(pts[4], pts[5], radius, paint);
    }

    /** Returns false for a down outside the sticker and its handles, so the touch falls through. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (inEdit && near(x, y, 0)) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, 4)) {
                    mode = SCALE;
                } else if (inside(x, y)) {
                    mode = MOVE;
                } else {
                    return false;
                }
                bringToFront();
                listener.onEdit(this);
                listener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    mapCorners();
                    float cx = pts[8], cy = pts[9];
                    float s = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(s, s, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean near(float x, float y, int i) {
        return Math.hypot(x - pts[i], y - pts[i + 1]) <= 2 * radius;
    }

    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }
}
