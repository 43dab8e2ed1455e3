/*
 * Touches go straight to a MoveGestureDetector. Its listener records the point on a begin, and on
 * each move and once more at the end draws a line from the last point to the newest one, then
 * invalidates so onDraw shows the copy.
 */
package com.dalladex.faceswapeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image and paints the finger's strokes over it, on a copy, so the image it is given
 * stays unpainted.
 */
public class ImageDemo extends View {

    Bitmap paintedImage;
    Canvas paintCanvas;
    Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    MoveGestureDetector moveDetector;
    float lastX, lastY;

    public ImageDemo(Context context, Bitmap image) {
        super(context);
        // The copy must be mutable, since a Canvas cannot wrap an immutable bitmap.
        paintedImage = image.copy(Bitmap.Config.ARGB_8888, true);
        paintCanvas = new Canvas(paintedImage);

        brush.setColor(Color.parseColor("#00BCD4"));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeWidth(10);

        moveDetector = new MoveGestureDetector(context, new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public void onMoveBegin(MoveGestureDetector detector) {
                lastX = detector.getX();
                lastY = detector.getY();
            }

            @Override
            public void onMove(MoveGestureDetector detector) {
                paintCanvas.drawLine(lastX, lastY, detector.getX(), detector.getY(), brush);
                lastX = detector.getX();
                lastY = detector.getY();
                invalidate();
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
                // The detector updates its point for an up before calling this, so the last
                // segment reaches the lift point: down at x 20, move at 60 and up at 100 paints 20
                // to 60, then 60 to 100.
                onMove(detector);
            }
        });
    }

    /**
     * Sets the width of later strokes.
     */
    public void BrushSize(int size) {
        brush.setStrokeWidth(size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return moveDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at 0, 0, so a touch at view point x, y paints bitmap pixel x, y.
        canvas.drawBitmap(paintedImage, 0, 0, null);
    }
}
