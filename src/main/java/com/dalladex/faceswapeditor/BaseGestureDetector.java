/*
 * Base for multi-touch gesture detectors: onTouchEvent masks each event's action and passes it to
 * handleStart until a subclass sets inProgress, then to handleUpdate. Subclasses keep private
 * copies of the previous and current events in prevEvent and currEvent. updateCurrent needs
 * prevEvent to be set already, and reset recycles both copies and ends the gesture.
 */
package com.dalladex.faceswapeditor;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    protected boolean inProgress;
    protected final Context context;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so the pointer down and pointer up actions
        // compare equal to their constants whatever finger caused them.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

        if (!inProgress) {
            handleStart(actionCode, event);
        } else {
            handleUpdate(actionCode, event);
        }

        // Returning true for every event keeps the rest of the touch stream coming to this
        // detector.
        return true;
    }

    protected abstract void handleStart(int actionCode, MotionEvent event);

    protected abstract void handleUpdate(int actionCode, MotionEvent event);

    protected void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }

    protected void updateCurrent(MotionEvent event) {
        // Recycle earlier event
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // A copy is kept because the event passed in belongs to the framework and is reused after
        // dispatch; the old copy is recycled first so it is not leaked.
        currEvent = MotionEvent.obtain(event);

        // prevEvent must be non-null here, so a subclass has to store the previous event before
        // calling this method.
        timeDelta = event.getEventTime() - prevEvent.getEventTime();

        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prevEvent.getPressure(prevEvent.getActionIndex());
    }

    public long getEventTime() {
        return currEvent.getEventTime();
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
