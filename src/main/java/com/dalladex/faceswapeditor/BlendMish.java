/*
 * Activity that loads an image from the content URI in the "editimage" extra, scales it to fit the
 * screen and hosts it in an ImageDemo view inside paintLayout for brush editing. The seek bar sets
 * the brush size, the back button rebuilds the ImageDemo from the unedited scaled bitmap, and the
 * done button renders the layout to a bitmap, writes it as a PNG in external storage and returns
 * its file URI with result code 2. Pressing back shows an exit confirmation panel and a native ad.
 * Tapping the help button hides it, and a flag in shared preferences keeps it hidden on later
 * launches.
 */
package com.dalladex.faceswapeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BlendMish extends AppCompatActivity {

    ImageDemo imageDemo;
    int screenWidth, screenHeight;
    RelativeLayout paintLayout;
    ImageButton backButton, doneButton, helpButton;
    SeekBar seekBar;
    Bitmap image;
    /**
     * Name of the private shared preferences file that holds the "isWatchedHelpScreen" flag.
     */
    String prefsName = "FirstTimeOnly";
    ProgressDialog progressDialog;
    TextView backText, doneText;
    RelativeLayout exitLayout;
    Button yesButton, noButton;

    /**
     * Any exception is swallowed, so a failed cleanup during onDestroy does not crash the
     * activity.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, children before their directory, and stops at the first child that
     * fails, returning false and leaving the rest in place; a null or nonexistent path returns
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * If both the shared builder and the loaded unified native ad exist, it inflates
     * ad_unified_layout, fills it and replaces the contents of fl_adplaceholder2; otherwise it
     * falls back to FacebookNativeAd. Exceptions while inflating are ignored and leave the
     * placeholder unchanged.
     */
    public void AdmobNativeAddLoad2()
    {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder2!=null && MyApplicationClass.unifiedNativeAd!=null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.unifiedNativeAd == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(MyApplicationClass.unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            } catch (Exception e) {
            }
        }else
        {
            FacebookNativeAd fb = new FacebookNativeAd(this);
            fb.AdmobNativeAddLoad(this);
        }
    }


    /**
     * Returns null until the flag has been stored once, which the help check in onCreate relies on
     * catching.
     */
    public String getSharedPreferenceHelp() {
        SharedPreferences pref = this.getSharedPreferences(prefsName, this.MODE_PRIVATE);
        String checkFirst = pref.getString("isWatchedHelpScreen", null);
        System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);
        return checkFirst;
    }

    public void setSharedPreferenceHelp(String flag) {
        SharedPreferences pref = this.getSharedPreferences(prefsName, this.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("isWatchedHelpScreen", flag);
        edit.apply();
        edit.commit();
    }


    /**
     * cacheCopy only supplies the size; the layout is drawn again onto a fresh ARGB_8888 bitmap of
     * that size.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.paintlayout);
        // The drawing cache has to be enabled for getDrawingCache to build a bitmap, and the copy
        // is taken before disabling, since disabling releases the cache.
        view.setDrawingCacheEnabled(true);
        Bitmap cacheCopy = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        Bitmap bitmap = Bitmap.createBitmap(cacheCopy.getWidth(),
                cacheCopy.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Looks only at the top task from getRunningTasks(1) and returns true when its package differs
     * from this app's; an empty list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


    @Override
    public void onBackPressed() {

        // super is not called, so back never closes the activity directly; only the yes button on
        // the exit panel calls finish.
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_mish);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        // The exit confirmation panel starts hidden and is shown only by onBackPressed.
        exitLayout.setVisibility(View.INVISIBLE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        paintLayout = findViewById(R.id.paintlayout);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        seekBar = findViewById(R.id.seek_thresold);
        helpButton = findViewById(R.id.help);
        backText = findViewById(R.id.back_text);
        doneText = findViewById(R.id.done_text);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Uri pathUri = Uri.parse(getIntent().getStringExtra("editimage"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(pathUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        image = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // Fits the bitmap inside the screen width and the screen height minus 100 pixels, keeping
        // its aspect ratio.
        image = resizeImageToNewSize(image, (screenWidth), screenHeight - 100);

        imageDemo = new ImageDemo(this, image);
        paintLayout.addView(imageDemo);
        // Sizing the layout to the bitmap makes getScreenShot capture just the image area.
        paintLayout.getLayoutParams().width = image.getWidth();
        paintLayout.getLayoutParams().height = image.getHeight();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Discarding the ImageDemo and building a new one from the scaled bitmap `image`
                // throws away every edit made so far.
                paintLayout.removeAllViews();
                // The highlight colour is shown for 400 ms, then the runnable restores the grey.
                backButton.setColorFilter(Color.parseColor("#00BCD4"));
                backText.setTextColor(Color.parseColor("#00BCD4"));
                imageDemo = new ImageDemo(BlendMish.this, image);
                paintLayout.addView(imageDemo);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        backButton.setColorFilter(Color.parseColor("#9E9E9E"));
                        backText.setTextColor(Color.parseColor("#9E9E9E"));
                    }
                }, 400);

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doneButton.setColorFilter(Color.parseColor("#00BCD4"));
                doneText.setTextColor(Color.parseColor("#00BCD4"));

                progressDialog = ProgressDialog.show(BlendMish.this, "Please Wait", "Image is processing");

                Handler handler = new Handler();
                // The save runs on the main thread 300 ms after the progress dialog is shown,
                // which gives the dialog time to appear before the blocking PNG write.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        Uri uri = saveBitmap(getScreenShot());

                        // If the save failed or the app went to the background, no result is set
                        // and the activity stays open.
                        if (uri == null || isApplicationSentToBackground(getApplicationContext())) {
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("image_Uri", uri.toString());
                            setResult(2, intent);
                            finish();
                        }

                        doneButton.setColorFilter(Color.parseColor("#9E9E9E"), PorterDuff.Mode.MULTIPLY);
                        doneText.setTextColor(Color.parseColor("#9E9E9E"));

                        progressDialog.dismiss();
                    }
                }, 300);


            }
        });

        try {
            // On first run getSharedPreferenceHelp returns null, so equals throws; the catch
            // leaves the help button visible.
            if (getSharedPreferenceHelp().equals("yes")) {
                helpButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpButton.setVisibility(View.INVISIBLE);
                setSharedPreferenceHelp("yes");
            }
        });

        seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#9E9E9E"), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.parseColor("#9E9E9E"), PorterDuff.Mode.SRC_IN);
        // The listener is attached only after this, so the initial progress of 10 never reaches
        // ImageDemo.BrushSize; the value is also within the new maximum of 25.
        seekBar.setProgress(10);
        seekBar.setMax(25);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values below 5 are ignored, so the brush keeps the last size from 5 to 25.
                if (progress >= 5) {
                    imageDemo.BrushSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }


    @Override
    protected void onDestroy() {

        // Clears the app cache directory every time the activity is destroyed.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Both axes are scaled by the smaller ratio so the result fits inside the box. For example,
     * 2000x1000 into 1080x1820 gives ratios 0.54 and 1.82, so both use 0.54 and the result is
     * 1080x540. Smaller images are scaled up the same way. A bitmap already at the exact size is
     * still copied through createScaledBitmap. On any exception, such as a null image, the input
     * is returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int newWidth, int newHeight) {
        Bitmap result = image;
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            if (height != newHeight || width != newWidth) {

                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                if (scaleWidth < scaleHeight)
                    scaleHeight = scaleWidth;
                else
                    scaleWidth = scaleHeight;

                width = (int) (width * scaleWidth);
                height = (int) (height * scaleHeight);
            }
            result = Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception e) {
        }
        return result;
    }


    public Uri saveBitmap(Bitmap bmp) {
        // Returns null for a null or recycled bitmap, or when the PNG can't be written.
        if (null == bmp || bmp.isRecycled()) {
            return null;
        }

        final String TEMP_IMAGE_NAME = "Temp";
        String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/" + TEMP_IMAGE_NAME;
        File folder = new File(FOLDER_PATH);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        Uri uri = null;

        // The name is fixed as Temp_100.png, so each save overwrites the previous output.
        File imageFile = new File(folder, String.format("%s_%d.png", TEMP_IMAGE_NAME, 100));

        // An existing file is deleted and recreated empty before writing.
        if (imageFile.exists()) {
            if (imageFile.delete()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close counts as a failed save, so the method returns null.
                    saved = false;
                }
            }
        }
        if (!saved) {
            return null;
        }


        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "Temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());

        uri=Uri.fromFile(imageFile.getAbsoluteFile());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        System.out.println("imageFile" + imageFile);

        return uri;
    }
}
