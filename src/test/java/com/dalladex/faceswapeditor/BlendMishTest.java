/*
 * Robolectric tests that drive BlendMish as a user would. open writes a solid red PNG, starts the
 * activity with that file's Uri under editimage and drains the main looper. Each test then sends
 * synthetic touches or clicks and reads pixels back through getScreenShot or the saved file.
 * Delayed work in the activity is reached by advancing the paused main looper with idle.
 */
package com.dalladex.faceswapeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Native graphics mode renders real pixels, so colours read back from bitmaps can be compared
 * exactly.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BlendMishTest {

    /**
     * Any pixel that is not this red counts as painted.
     */
    static final int IMAGE_COLOR = Color.RED;
    /**
     * Matches the brush colour set in ImageDemo.
     */
    static final int STROKE_COLOR = Color.parseColor("#00BCD4");

    /**
     * Kept from the last open so a test can drive the activity's lifecycle further.
     */
    ActivityController<BlendMish> controller;

    BlendMish open(int width, int height) throws Exception {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(IMAGE_COLOR);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the decoded image is still exactly IMAGE_COLOR.
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlendMish.class)
                .putExtra("editimage", Uri.fromFile(file).toString());
        controller = Robolectric.buildActivity(BlendMish.class, intent).setup();
        // Runs tasks already due on the main looper without moving its clock.
        idle(0);
        return controller.get();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running each task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * One horizontal stroke: down at x 20, move at 60 and up at 100, 16 ms apart. ImageDemo paints
     * 20 to 60 and then 60 to 100 along row y.
     */
    static void stroke(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 60, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** How many pixels of column x differ from the unpainted image around row y. */
    static int strokeWidth(Bitmap bitmap, int x, int y) {
        int painted = 0;
        // The window is rows y-30 to y+29, cut at the bitmap's edges. Strokes at rows 30, 90 and
        // 150 are therefore measured in separate windows, and widths up to 60 fit.
        for (int row = Math.max(0, y - 30); row < Math.min(bitmap.getHeight(), y + 30); row++) {
            if (bitmap.getPixel(x, row) != IMAGE_COLOR) {
                painted++;
            }
        }
        return painted;
    }

    @Test
    public void opensImageFittedIntoScreenLessHundredPixels() throws Exception {
        BlendMish activity = open(100, 1000);
        // A tall 100 by 1000 image is fitted to the height. If screenHeight were 800, it would be
        // 700 high and 100*700/1000 = 70 wide, multiplying before dividing.
        int height = activity.screenHeight - 100;
        assertEquals(height, activity.image.getHeight());
        assertEquals(100 * height / 1000, activity.image.getWidth());
        assertEquals(activity.image.getWidth(), activity.paintLayout.getWidth());
        assertEquals(height, activity.paintLayout.getHeight());
        assertEquals(activity.imageDemo, activity.paintLayout.getChildAt(0));

        // A wide 1000 by 100 image is fitted to the screen width instead, keeping its 10 to 1
        // ratio.
        activity = open(1000, 100);
        assertEquals(activity.screenWidth, activity.image.getWidth());
        assertEquals(activity.screenWidth / 10, activity.image.getHeight());
    }

    @Test
    public void strokeColoursItsPathAndLeavesTheRest() throws Exception {
        BlendMish activity = open(200, 200);
        stroke(activity.imageDemo, 50);
        Bitmap shot = activity.getScreenShot();
        // Both ends of the stroke are painted, a point past its end is not, and the image passed
        // in stays red.
        assertEquals(STROKE_COLOR, shot.getPixel(20, 50));
        assertEquals(STROKE_COLOR, shot.getPixel(100, 50));
        assertEquals(IMAGE_COLOR, shot.getPixel(150, 50));
        assertEquals(IMAGE_COLOR, activity.image.getPixel(60, 50));
    }

    @Test
    public void seekBarSetsWidthOfLaterStrokesFromFiveUp() throws Exception {
        BlendMish activity = open(200, 200);
        stroke(activity.imageDemo, 30);
        // The second stroke gets the width from progress 25 and must be at least 13 pixels wider
        // than the default stroke.
        activity.seekBar.setProgress(25);
        stroke(activity.imageDemo, 90);
        // Progress 3 must leave the width unchanged, so the third stroke matches the second.
        activity.seekBar.setProgress(3);
        stroke(activity.imageDemo, 150);
        Bitmap shot = activity.getScreenShot();
        int first = strokeWidth(shot, 60, 30);
        int wider = strokeWidth(shot, 60, 90);
        assertTrue(first + " then " + wider, wider >= first + 13);
        assertEquals(wider, strokeWidth(shot, 60, 150));
    }

    @Test
    public void backDiscardsStrokesAndFlashes() throws Exception {
        BlendMish activity = open(200, 200);
        ImageDemo painted = activity.imageDemo;
        stroke(painted, 50);
        // Back replaces the painted ImageDemo with a new one as the layout's only child. Its label
        // shows the stroke colour for under 400 ms before turning grey.
        activity.backButton.performClick();
        assertNotEquals(painted, activity.imageDemo);
        assertEquals(activity.imageDemo, activity.paintLayout.getChildAt(0));
        assertEquals(1, activity.paintLayout.getChildCount());
        assertEquals(Color.parseColor("#00BCD4"), activity.backText.getCurrentTextColor());
        idle(400);
        assertEquals(Color.parseColor("#9E9E9E"), activity.backText.getCurrentTextColor());
        assertEquals(IMAGE_COLOR, activity.getScreenShot().getPixel(60, 50));
    }

    @Test
    public void doneSavesPaintedAreaAndReturnsItsUri() throws Exception {
        BlendMish activity = open(200, 200);
        stroke(activity.imageDemo, 50);
        activity.doneButton.performClick();
        // The save finishes within 300 ms of the click. The PNG has the image's size, the stroke
        // at row 50 and red elsewhere. The activity finishes with result code 2, the file Uri as
        // image_Uri and an insert into MediaStore's external images.
        idle(300);

        File saved = new File(Environment.getExternalStorageDirectory(), "Temp/Temp_100.png");
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(activity.image.getWidth(), png.getWidth());
        assertEquals(activity.image.getHeight(), png.getHeight());
        assertEquals(STROKE_COLOR, png.getPixel(60, 50));
        assertEquals(IMAGE_COLOR, png.getPixel(60, 150));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2, shadow.getResultCode());
        assertEquals(Uri.fromFile(saved).toString(), shadow.getResultIntent().getStringExtra("image_Uri"));
        assertTrue(activity.isFinishing());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void doneInBackgroundSetsNoResult() throws Exception {
        BlendMish activity = open(200, 200);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A top activity from another package makes BlendMish count as in the background: the file
        // is still written, but no result is set and the activity does not finish.
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        activity.doneButton.performClick();
        idle(300);
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Temp/Temp_100.png").exists());
    }

    @Test
    public void helpShowsUntilTappedOnce() throws Exception {
        BlendMish activity = open(50, 50);
        assertEquals(View.VISIBLE, activity.helpButton.getVisibility());
        activity.helpButton.performClick();
        assertEquals(View.INVISIBLE, activity.helpButton.getVisibility());
        assertEquals("yes", activity.getSharedPreferences("FirstTimeOnly", Context.MODE_PRIVATE)
                .getString("isWatchedHelpScreen", null));
        // A fresh activity reads the stored flag and starts with the help hidden.
        assertEquals(View.INVISIBLE, open(50, 50).helpButton.getVisibility());
    }

    @Test
    public void backKeyAsksBeforeLeaving() throws Exception {
        BlendMish activity = open(50, 50);
        assertEquals(View.INVISIBLE, activity.exitLayout.getVisibility());
        // Back only opens the exit overlay; no closes it again, and only yes finishes.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.exitLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.exitLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOverlayShowsAdmobAdElseFacebookAd() throws Exception {
        BlendMish activity = open(50, 50);
        activity.onBackPressed();
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder2);
        // The application's stub loader has already stored an AdMob ad, so the overlay puts a
        // UnifiedNativeAdView with its headline into the placeholder.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) placeholder.getChildAt(0);
        TextView headline = adView.findViewById(R.id.ad_headline);
        assertEquals(MyApplicationClass.unifiedNativeAd.getHeadline(), headline.getText().toString());

        // With no AdMob ad, the Facebook stub loads at once and FacebookNativeAd clears the
        // placeholder, so its headline view is the only child.
        MyApplicationClass.unifiedNativeAd = null;
        activity.onBackPressed();
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Stand-in Facebook ad", ((TextView) placeholder.getChildAt(0)).getText().toString());
    }

    @Test
    public void destroyDeletesCache() throws Exception {
        BlendMish activity = open(50, 50);
        File nested = new File(activity.getCacheDir(), "a/b.tmp");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        // Destroying the activity removes nested files and folders under the cache dir; deleteDir
        // gives false for a missing folder and for null.
        controller.pause().stop().destroy();
        assertFalse(nested.exists());
        assertFalse(nested.getParentFile().exists());
        assertFalse(BlendMish.deleteDir(new File(activity.getCacheDir(), "missing")));
        assertFalse(BlendMish.deleteDir(null));
    }

    @Test
    public void detectorStartsOnDownUpdatesUntilUp() throws Exception {
        BlendMish activity = open(200, 200);
        ImageDemo view = activity.imageDemo;
        MoveGestureDetector detector = view.moveDetector;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 20, 0));
        assertFalse(detector.isInProgress());
        // This obtain takes downTime, eventTime, action, x, y, pressure, size, metaState, x and y
        // precision, deviceId and edgeFlags, so pressures 0.5 and 0.75 are set.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 20, 20, 0.5f, 1, 0, 1, 1, 0, 0));
        assertTrue(detector.isInProgress());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 26, MotionEvent.ACTION_MOVE, 40, 20, 0.75f, 1, 0, 1, 1, 0, 0));
        assertTrue(detector.isInProgress());
        // The time delta is 26 - 10 = 16 ms between the down and the first move.
        assertEquals(16, detector.getTimeDelta());
        assertEquals(26, detector.getEventTime());
        assertEquals(0.5f, detector.prevPressure, 0);
        assertEquals(0.75f, detector.currPressure, 0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 40, 20, 0));
        assertFalse(detector.isInProgress());
        // A move after the up starts nothing, so x 80, past the line's end at 40 and its round
        // cap, stays red.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 80, 20, 0));
        assertFalse(detector.isInProgress());
        assertEquals(IMAGE_COLOR, activity.getScreenShot().getPixel(80, 20));
    }
}
