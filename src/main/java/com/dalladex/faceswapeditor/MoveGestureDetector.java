/*
 * The inherited currEvent is refreshed before each listener call, so getX and getY give the newest
 * point, while prevEvent holds a copy of the event before it.
 */
package com.dalladex.faceswapeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A one-finger move: a down begins it, each move reports the finger's new point, and an up or a
 * cancel ends it.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public interface OnMoveGestureListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    private final OnMoveGestureListener listener;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int actionCode, MotionEvent event) {
        // Only a down starts a gesture; any other action here is ignored, so a move with no down
        // before it reports nothing.
        if (actionCode == MotionEvent.ACTION_DOWN) {
            // obtain makes a copy, since the passed event may be recycled after dispatch.
            prevEvent = MotionEvent.obtain(event);
            updateCurrent(event);
            inProgress = true;
            listener.onMoveBegin(this);
        }
    }

    @Override
    protected void handleUpdate(int actionCode, MotionEvent event) {
        // A cancel leaves the current event as it was, so onMoveEnd then sees the last move's
        // point.
        if (actionCode == MotionEvent.ACTION_MOVE || actionCode == MotionEvent.ACTION_UP) {
            updateCurrent(event);
        }
        if (actionCode == MotionEvent.ACTION_MOVE) {
            listener.onMove(this);
            // The newest event is the earlier one for the next update.
            prevEvent.recycle();
            prevEvent = MotionEvent.obtain(event);
        } else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
            listener.onMoveEnd(this);
            // reset runs after onMoveEnd so the listener can still read the final point.
            reset();
        }
    }

    public float getX() {
        return currEvent.getX();
    }

    public float getY() {
        return currEvent.getY();
    }
}
