/*
 * Shows an image file whose path arrives as the "ipos" extra, and lets the user set it as
 * wallpaper, share it, delete it or leave. onCreate decodes the file into the ImageView and keeps
 * that bitmap in shownBitmap. The wallpaper button first measures the screen, then stretches
 * shownBitmap to that size before passing it to WallpaperManager. shar decodes the file again and
 * inserts a copy into MediaStore to get a URI for the send intent.
 */
package com.galnovex.heavenphotosframes;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;

public class Viewimage extends Activity {
    File file;
   Bitmap shownBitmap,bitmap,wallpaperBitmap;
    BitmapDrawable bitmapDrawable;
    WallpaperManager wallpaperManager;
    String imagePath;
    DisplayMetrics displayMetrics;
    int height,width;
    private InterstitialAd interstitialAd;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The ad is shown as soon as it loads; a load error only shows a toast.
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.face_ad));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Toast.makeText(Viewimage.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		interstitialAd.loadAd();
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_viewimage);
        Button setwp = findViewById(R.id.setwpa);
        ImageView imgv = findViewById(R.id.imView);
        imgv.setScaleType(ScaleType.CENTER_CROP);
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // "ipos" must be present, or getString returns null and the File constructor throws.
        imagePath = intent.getExtras().getString("ipos");
        file = new File(imagePath);
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        imgv.setImageBitmap(bitmap);
        bitmapDrawable = (BitmapDrawable)imgv.getDrawable();
        shownBitmap = bitmapDrawable.getBitmap();
        setwp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Order matters: setBitmapSize reads the width and height this call fills in.
                getScreenWidthHeight();
                setBitmapSize();
                wallpaperManager = WallpaperManager.getInstance(Viewimage.this);
                try {
                    // The stretched screen-sized bitmap is set first, and the same screen size is
                    // then suggested as the desired wallpaper size.
                    wallpaperManager.setBitmap(wallpaperBitmap);
                    wallpaperManager.suggestDesiredDimensions(width, height);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void shar(@SuppressWarnings("unused") View view){
        // The shared text is the app name plus a store link built from this package's name.
        String appurl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String appname = getResources().getString(R.string.app_name)+"\n";
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        intent.putExtra(Intent.EXTRA_TEXT, appname + appurl);
        // insertImage returns the new content URI as a string, or null when the insert fails, and
        // that null case stops the share.
        String stored = MediaStore.Images.Media.insertImage(getContentResolver(), bm,appname, appurl);
        if (stored == null) {
            Toast.makeText(this, "Unable to share image", Toast.LENGTH_LONG).show();
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "Share Image"));
    }
	
	/**
	 * Leaves the screen whether or not the file was actually removed.
	 */
	public void del(@SuppressWarnings("unused") View view){
		file.delete();
		onBackPressed();
	}


    public void closeview(@SuppressWarnings("unused") View view){
        onBackPressed();
    }

    public void getScreenWidthHeight() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }
    /**
     * Needs getScreenWidthHeight to run first; with width or height still 0, createScaledBitmap
     * throws IllegalArgumentException.
     */
    public void setBitmapSize() {
        // Stretches to the exact screen size without keeping the aspect ratio; with filtering off,
        // pixels are picked by nearest neighbour.
        wallpaperBitmap = Bitmap.createScaledBitmap(shownBitmap, width, height, false);
    }
}
