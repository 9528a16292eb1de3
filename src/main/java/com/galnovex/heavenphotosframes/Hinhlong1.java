/*
 * Places a photo from the gallery over a chosen frame, lets the user drag, scale, turn and
 * recolour the photo, and saves the whole window as a JPEG. onCreate shows the frame in
 * originalImageView and disables the photo controls. addphoto, or onRequestPermissionsResult after
 * a grant, opens a picker; onActivityResult decodes, resizes and EXIF-rotates the pick into
 * rotatedBitmap and enables the controls. Each effect runs on a worker thread that writes
 * effectBitmap and messages the handler its method just installed, which shows the result on the
 * UI thread. captureScreen hides the button panel, copies the window and offers to open the file
 * in Viewimage.
 */
package com.galnovex.heavenphotosframes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class Hinhlong1 extends Activity {

	ImageView originalImageView;
	ImageView editImageView;
	Button effect, zmin, zmout,rotateLeftButton,rotateRightButton;
	String savedPath,savedImageName;
	/**
	 * Count of 10-degree turns applied to the photo view, unbounded either way: three right
	 * presses give 30 degrees, then one rotl gives 20.
	 */
	int rotationSteps = 0;
	Handler handler;
	/**
	 * 1-based frame group from the "imgr" extra; it must be 1 to 5, since 0 makes the copied range
	 * start below zero.
	 */
	int imageGroup;
	static final int READ_PERMISSION_REQUEST = 123;
	/**
	 * Shared by the effect methods: sourceBitmap is read on the UI thread and effectBitmap is
	 * written by the worker thread.
	 */
	Bitmap sourceBitmap, effectBitmap;
    Bitmap originalBitmap,rotatedBitmap;
	int pagePosition;
	LinearLayout buttonPanel;
	float touchX;
	float touchY;

	DisplayMetrics displayMetrics;
	private static final String TAG = "Hinhlong";

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad is built and loaded before the window is set up; onAdLoaded shows it as soon as
		// it arrives, and a load error only raises a toast.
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
				Toast.makeText(Hinhlong1.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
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
		setContentView(R.layout.activity_hinhlong);
		
        // getExtras() must be non-null, and "pos" must be below the group size. With
        // Chuyen.lengs() at 50, each group holds 10 entries, so imageGroup 2 copies indices 10 to
        // 19 and pagePosition 3 picks index 13. Integer division drops any remainder past five
        // full groups.
        pagePosition = getIntent().getExtras().getInt("pos");
		imageGroup = getIntent().getExtras().getInt("imgr");
		savedImageName = getIntent().getExtras().getString("imgsaved3");

		buttonPanel = findViewById(R.id.btngp1);
		effect = findViewById(R.id.effect);
		zmout = findViewById(R.id.zomout);
		zmin = findViewById(R.id.zomin);
		rotateLeftButton = findViewById(R.id.rotatl);
		rotateRightButton = findViewById(R.id.rotar);
		// These stay off until onActivityResult has put a photo into editImageView.
		zmout.setEnabled(false);
		zmin.setEnabled(false);
		rotateLeftButton.setEnabled(false);
		rotateRightButton.setEnabled(false);
		originalImageView = findViewById(R.id.imageView);
		editImageView = findViewById(R.id.imageView3);
		originalImageView.setScaleType(ScaleType.FIT_XY);

		originalBitmap = originalImageView.getDrawingCache();

		// Frames are split into five equal groups; pick the frame from the selected group
		originalImageView.setImageResource(Arrays.copyOfRange(Chuyen.images,
				(imageGroup - 1) * (Chuyen.lengs() / 5), imageGroup
						* (Chuyen.lengs() / 5))[pagePosition]);

		// Only the photo view is draggable; the frame view stays fixed.
		editImageView.setOnTouchListener(im_touch);
	
		// Turns the photo 10 degrees clockwise per press about its centre, so it turns in place
		// rather than around its top-left corner.
		rotateRightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				rotationSteps = rotationSteps + 1;
				 editImageView.setPivotX(editImageView.getWidth() / 2);
	                editImageView.setPivotY(editImageView.getHeight() / 2);
	                editImageView.setRotation(rotationSteps* 10);
			}
		});
		
	}
	
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP so that only moves within a press reposition the
	 * view.
	 */
	boolean moving = false;
	
	/**
	 * Keeps the view's centre under the finger. A raw touch at (500, 800) on a 200x300 view sets x
	 * to 400 and y to 650. Returning true consumes every event, so later ACTION_MOVE events keep
	 * arriving.
	 */
	View.OnTouchListener im_touch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				moving = true;
				break;

			case MotionEvent.ACTION_UP:
				moving = false;
				break;

			case MotionEvent.ACTION_MOVE:
				
				if(moving){
					touchX = event.getRawX() - (editImageView.getWidth() / 2);
	                touchY = event.getRawY() - (editImageView.getHeight() / 2);
	                editImageView.setX(touchX);
	                editImageView.setY(touchY);
	                
				}
				break;
			}
			
			return true;
		}
	};

	/**
	 * Flips the frame, not the photo, by passing its current bitmap to Imageeffect.flip with mode
	 * 2. Each call works on the last result; reset reloads the unflipped frame. The cast requires
	 * the frame drawable to be a BitmapDrawable.
	 */
	public void flipx(@SuppressWarnings("unused") View target) {
		BitmapDrawable drawable = (BitmapDrawable) originalImageView
				.getDrawable();
		sourceBitmap = drawable.getBitmap();
		effectBitmap = Imageeffect.flip(sourceBitmap, 2);
		originalImageView.setImageBitmap(effectBitmap);
	}


	/**
	 * Undoes one right turn: each call takes 10 degrees off the shared step count, turning about
	 * the view's centre.
	 */
	public void rotl(@SuppressWarnings("unused") View target){
		rotationSteps = rotationSteps - 1;
		editImageView.setPivotX(editImageView.getWidth() / 2);
		editImageView.setPivotY(editImageView.getHeight() / 2);
		editImageView.setRotation(rotationSteps* 10);
	}
	
	/**
	 * Hands off to captureScreen, which writes the file and asks whether to open it.
	 */
	public void save(@SuppressWarnings("unused") View target){
			captureScreen();
	}
	
	/**
	 * Equal to SELECT_PICTURE, so onActivityResult handles both picker paths under one code.
	 */
	private static int RESULT_LOAD_IMG = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case READ_PERMISSION_REQUEST:
				if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					// After a grant, a GET_CONTENT chooser opens instead of the ACTION_PICK
					// picker; its request code 1 still reaches the RESULT_LOAD_IMG branch of
					// onActivityResult.
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
				}else {
					Toast.makeText(this, "Sorry, can't access to your images folder", Toast.LENGTH_LONG).show();

				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private static final int SELECT_PICTURE = 1;

	/**
	 * With the read permission held, the gallery picker starts at once; otherwise only the
	 * permission is requested, and onRequestPermissionsResult opens a picker once it is granted.
	 */
	public void addphoto(View view) {
		int perCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (perCheck!=PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},READ_PERMISSION_REQUEST);
		}else {
			startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
		}
	}

	/**
	 * Returns ORIENTATION_NORMAL when the tag is absent and 0 when the file cannot be read, both
	 * of which map to no rotation.
	 */
	private int getExifOrientation(String imagePath) {
		int orientation = 0;

		try {
			ExifInterface exif = new ExifInterface(imagePath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "got orientation " + orientation);
		return orientation;
	}

	/**
	 * Returns the MediaStore DATA column of the first row, or null when the provider gives no
	 * cursor or has no such column.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentURI, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		// A negative index means the provider has no DATA column, so no path is returned.
		result = column_index < 0 ? null : cursor.getString(column_index);
		cursor.close();
		return result;
	}

	/**
	 * Maps the three EXIF rotation codes to clockwise degrees; mirrored, normal and unknown codes
	 * all give 0.
	 */
	private int getBitmapRotation(int orientation) {
		int rotate = 0;

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			default:
				break;
		}

		return rotate;
	}

	/**
	 * Angles that are multiples of 360, including 0, return the same bitmap untouched. Otherwise
	 * createBitmap sizes the result to the rotated bounds, so 90 degrees turns a 400x300 bitmap
	 * into 300x400.
	 */
	public Bitmap rotate(Bitmap bitmap, int rotateAngle) {
		if (rotateAngle % 360 != 0) {
			Matrix matrix = new Matrix();
			float halfWidth = bitmap.getWidth() / 2;
			float halfHeight = bitmap.getHeight() / 2;
			matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
			matrix.postRotate(rotateAngle);
			matrix.postTranslate(halfWidth, halfHeight);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			new Canvas(bitmap).drawBitmap(bitmap, 0f, 0f, null);
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both picker paths end here, since SELECT_PICTURE and RESULT_LOAD_IMG are both 1.
		if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			// Queried separately from getRealPathFromURI; a non-null path implies this cursor came
			// back with the DATA column, and it is closed on both branches.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = getRealPathFromURI(selectedImage);
			// Without a path, as from a documents provider, the photo is read from its provider
			// and no EXIF rotation is applied.
			int orientation = picturePath == null ? 0 : getExifOrientation(picturePath);
			int rotate = getBitmapRotation(orientation);

			Bitmap bitmap;
			if (picturePath != null) {
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imgDecodableString = cursor.getString(columnIndex);
				cursor.close();

				bitmap = BitmapFactory.decodeFile(imgDecodableString);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					Toast.makeText(this, "Unable to load image", Toast.LENGTH_LONG).show();
					Log.e(TAG, "Unable to load image", e);
					return;
				}
			}
			// The screen height in pixels caps the photo's longer side: on a 1920-pixel-high
			// screen, a 4000x3000 photo becomes 1920x1440.
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;

			Bitmap bmp = getResizedBitmap(bitmap, height);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			// Rotating after the resize keeps the matrix work on the smaller bitmap. rotatedBitmap
			// is what reset restores.
			rotatedBitmap = rotate(bmp, rotate);

			editImageView.setImageBitmap(rotatedBitmap);
			effect.setVisibility(View.VISIBLE);
			zmout.setEnabled(true);
			zmin.setEnabled(true);
			rotateLeftButton.setEnabled(true);
			rotateRightButton.setEnabled(true);

			zmout.setTextColor(Color.parseColor("#f50606"));
			zmin.setTextColor(Color.parseColor("#f50606"));
			rotateLeftButton.setTextColor(Color.parseColor("#f50606"));
			rotateRightButton.setTextColor(Color.parseColor("#f50606"));
		}
	}

	/**
	 * Grows the photo by 0.1 on each axis per call, with no upper limit.
	 */
	public void zoom(View target) {
		float x = editImageView.getScaleX();
		float y = editImageView.getScaleY();
		editImageView.setScaleX(x + 0.1f);
		editImageView.setScaleY(y + 0.1f);
	}

	/**
	 * Shrinks by 0.1, but first raises any scale below 0.1 to 0.1, so the floor is 0. For example,
	 * 0.15 becomes 0.05, and the next call clamps to 0.1 and gives 0.
	 */
	public void zoomin(View target) {
		float x = editImageView.getScaleX();
		float y = editImageView.getScaleY();
		if (x < 0.1f) {
			x = 0.1f;
		}
		if (y < 0.1f) {
			y = 0.1f;
		}
		editImageView.setScaleX(x - 0.1f);
		editImageView.setScaleY(y - 0.1f);
	}

	/**
	 * Saves the window as "f" plus MMddHHmmss, so two saves in the same second write the same
	 * file. The button panel and effect button are hidden while the window is copied to keep them
	 * out of the image.
	 */
	private void captureScreen() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat datenhour = new SimpleDateFormat("MMddHHmmss");
		String sdatenhour = datenhour.format(cal.getTime());
		int effectVisibility = effect.getVisibility();
		buttonPanel.setVisibility(View.GONE);
		effect.setVisibility(View.GONE);
		View v = getWindow().getDecorView().getRootView();
		v.setDrawingCacheEnabled(true);
		// The bitmap is taken before the drawing cache is turned off again.
		Bitmap bmv = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		buttonPanel.setVisibility(View.VISIBLE);
		effect.setVisibility(effectVisibility);
		// Written to the root of external storage; the name depends only on month, day and time,
		// so the year is not part of it.
		File target = new File(Environment.getExternalStorageDirectory(), "f"
				+ sdatenhour + ".jpg");
		Log.d(TAG, "Target path: " + target.getPath());
		try (FileOutputStream mFileOutStream = new FileOutputStream(target)) {
			bmv.compress(Bitmap.CompressFormat.JPEG, 70, mFileOutStream);
			mFileOutStream.flush();
			mFileOutStream.close();
			// Set only after the write succeeds; the VIEW button passes it to Viewimage as "ipos".
			savedPath = target.getAbsolutePath();

			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage("Image have been saved, Do you want to view now?")
					.setCancelable(false)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("VIEW",
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog,
													int id) {
									Intent i = new Intent(
											Hinhlong1.this,
											Viewimage.class);
									i.putExtra("ipos", savedPath);
									startActivity(i);

									dialog.cancel();
								}
							})
					.setNegativeButton("CLOSE",
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog,
													int id) {

									dialog.cancel();
								}
							}).show();

		} catch (FileNotFoundException e) {
			Toast.makeText(this, "Unable to Save Image", Toast.LENGTH_LONG)
					.show();
			Log.e(TAG, "Unable to capture image", e);
		} catch (IOException e) {
			Toast.makeText(this, "Unable to capture screen", Toast.LENGTH_LONG)
					.show();
			Log.e(TAG, "Unable to capture image", e);
		}
	}

	/**
	 * Choice indices map to actions: 0 runs reset, 1 bright(70), 2 sepiatoning, 3 ctgray, and 4,
	 * "Dark", falls to the default bright(-60).
	 */
	public void effects(View target){
		final CharSequence[] items = {"Reset","Brightness", "Sepia Toning","Gray","Dark"};
		String title = "Choose Effects";
		AlertDialog.Builder builder = new AlertDialog.Builder(Hinhlong1.this);
		builder.setTitle(title);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 3:
					ctgray();
					break;

				case 2:
					sepiatoning();
					break;

				case 1:
					bright(70);
					break;
				case 0:
					reset(); break;
				default:
					bright(-60);
				}
			}
		});
		builder.show();
	}

	/**
	 * Works on whatever editImageView shows now, so effects stack on earlier ones until reset. The
	 * view must already hold a bitmap drawable, which onActivityResult provides.
	 */
	public void bright(final int brightness) {
		final ProgressDialog progressDoalog;
		progressDoalog = new ProgressDialog(Hinhlong1.this);
		progressDoalog.setMessage("Please Wait....");
		progressDoalog.setTitle("Applying Effect");
		progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDoalog.show();
		progressDoalog.setCancelable(false);
		BitmapDrawable drawable = (BitmapDrawable) editImageView
				.getDrawable();
		sourceBitmap = drawable.getBitmap();
		// The pixel work runs off the UI thread; the result comes back through a message so the
		// view is only touched on the UI thread.
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				effectBitmap = Imageeffect.doBrightness(sourceBitmap, brightness);

				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		};
		// Created on the UI thread before the thread starts, so the worker's sendMessage finds it
		// and handleMessage runs on the UI thread. The field is shared, so each effect call
		// replaces the previous handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				editImageView.setImageBitmap(effectBitmap);
				progressDoalog.dismiss();
			}
		};
		thread.start();

	}
	
	/**
	 * Restores the photo as loaded and reloads the frame, undoing both effects and flipx. The
	 * view's position, scale and rotation are left as they are.
	 */
	public void reset(){
		editImageView.setImageBitmap(rotatedBitmap);
		originalImageView.setImageResource(Arrays.copyOfRange(Chuyen.images,
				(imageGroup - 1) * (Chuyen.lengs() / 5), imageGroup
						* (Chuyen.lengs() / 5))[pagePosition]);
	}
	
	/**
	 * Same threading pattern as bright, passing fixed parameters to
	 * Imageeffect.createSepiaToningEffect.
	 */
	public void sepiatoning(){
		final ProgressDialog progressDoalog;
		progressDoalog = new ProgressDialog(Hinhlong1.this);
		progressDoalog.setMessage("Please wait....");
		progressDoalog.setTitle("Applying Effect");
		progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDoalog.show();
		progressDoalog.setCancelable(false);
		BitmapDrawable drawable = (BitmapDrawable) editImageView
				.getDrawable();
		sourceBitmap = drawable.getBitmap();
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				effectBitmap = Imageeffect.createSepiaToningEffect(sourceBitmap, 50, 1.0, 0.5,0.0);

				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		};
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				editImageView.setImageBitmap(effectBitmap);
				progressDoalog.dismiss();
			}
		};
		thread.start();
	}

	/**
	 * Same threading pattern as bright, using Imageeffect.changeToGray.
	 */
	public void ctgray(){
		final ProgressDialog progressDoalog;
		progressDoalog = new ProgressDialog(Hinhlong1.this);
		progressDoalog.setMessage("Please wait....");
		progressDoalog.setTitle("Applying Effect");
		progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDoalog.show();
		progressDoalog.setCancelable(false);
		BitmapDrawable drawable = (BitmapDrawable) editImageView
				.getDrawable();
		sourceBitmap = drawable.getBitmap();
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				effectBitmap = Imageeffect.changeToGray(sourceBitmap);

				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		};
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				editImageView.setImageBitmap(effectBitmap);
				progressDoalog.dismiss();
			}
		};
		thread.start();
	}
	
	// Scales down so the longer side fits maxSize; smaller images keep their size
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
 
        // For a 4000x3000 image and maxSize 1920, the ratio is 1.333, so the width becomes 1920
        // and the height (int)(1920/1.333) = 1440. A square image has ratio 1 and takes the height
        // branch.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            if (width > maxSize) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            }
        } else if (height > maxSize) {
            height = maxSize;
            // A 3000x4000 portrait image with maxSize 1920 becomes 1440x1920.
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true); }
		}
