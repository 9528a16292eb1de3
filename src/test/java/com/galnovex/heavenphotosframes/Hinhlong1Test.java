/*
 * Drives the editor through Robolectric on the first frame, with Gallery registered as the media
 * store so that a picked photo comes from a real JPEG in external storage. Each test sets
 * Gallery.path through writePhoto before picking, because Gallery's query and openFile both read
 * that static field. The helpers pick, tap, click and applyEffect press the controls, and the
 * tests check permissions, photo loading and scaling, dragging, zoom, rotation, the frame flip,
 * effects and saving.
 */
package com.galnovex.heavenphotosframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Hinhlong1Test {

	/**
	 * One solid colour over the whole photo, so any pixel can be compared with it after scaling
	 * and JPEG loss.
	 */
	static final int PHOTO_COLOUR = Color.rgb(120, 100, 80);

	/**
	 * The gallery: answers a MediaStore query with one row whose DATA column is the photo's path,
	 * any other authority's without that column, and opens the photo for reading.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before each pick and read by query and openFile; the test keeps no reference to the
		 * provider instance.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A query under the media store authority gets the path in a DATA column; any other
			// authority gets it only under DISPLAY_NAME, which is the case the chooser test
			// covers.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.AUTHORITY.equals(uri.getAuthority())
					? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores the uri and mode and always opens the current path read-only.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Hinhlong1 editor;
	ImageView photo;

	@Before
	public void openEditor() {
		// Registering under MediaStore.AUTHORITY sends the editor's queries for
		// EXTERNAL_CONTENT_URI items to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// imgr 1 and pos 0 select the first frame, which the effects test expects to be frame0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Hinhlong1.class)
				.putExtra("imgr", 1).putExtra("pos", 0);
		editor = Robolectric.buildActivity(Hinhlong1.class, intent).setup().get();
		photo = editor.findViewById(R.id.imageView3);
	}

	/**
	 * The orientation is the EXIF tag as text: "1" means upright and "6" asks for a 90 degree
	 * clockwise turn.
	 */
	static String writePhoto(int width, int height, String orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO_COLOUR);
		File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file.getPath();
	}

	/** Taps the add button with the permission granted and answers the pick as the gallery. */
	void pick(int resultCode) throws IOException {
		// A 600x400 photo with orientation 6, so the editor should show it turned to portrait.
		Gallery.path = writePhoto(600, 400, "6");
		// Granting first makes the add button start ACTION_PICK on the media store at once,
		// whereas a grant through the callback leads to a chooser.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		tap(0);
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		// The answer names item 1 under the media store, so the editor's query reaches Gallery and
		// gets the DATA path.
		shadowOf(editor).receiveResult(started.intent, resultCode,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	Bitmap photoBitmap() {
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	/** Taps a button of the panel: add photo, flip, shrink, grow, left, right, save. */
	void tap(int index) {
		((ViewGroup) editor.findViewById(R.id.btngp1)).getChildAt(index).performClick();
	}

	void click(int id) {
		editor.findViewById(id).performClick();
	}

	@Test
	public void addPhotoAsksForPermissionAndOpensChooserOnlyWhenGranted() {
		// No permission is granted here, so the tap requests it, and Robolectric records the
		// request and starts the system's permission activity.
		tap(0);
		ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
		assertEquals(Hinhlong1.READ_PERMISSION_REQUEST, request.requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());

		editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(ShadowToast.showedToast("Sorry, can't access to your images folder"));
		assertNull(shadowOf(editor).getNextStartedActivity());

		// A grant through the callback opens a chooser around GET_CONTENT for any image type.
		editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());
	}

	@Test
	public void pickedPhotoIsTurnedByExifScaledToScreenAndEnablesControls() throws IOException {
		// A cancelled pick leaves no photo, the zoom button disabled and the effect button hidden.
		pick(Activity.RESULT_CANCELED);
		assertNull(photo.getDrawable());
		assertFalse(editor.findViewById(R.id.zomout).isEnabled());
		assertEquals(View.GONE, editor.findViewById(R.id.effect).getVisibility());

		pick(Activity.RESULT_OK);
		int screenHeight = editor.getResources().getDisplayMetrics().heightPixels;
		// 600x400, its longer side scaled to the screen height, then turned 90 degrees.
		assertEquals(screenHeight, photoBitmap().getHeight());
		// On a screen 800 high, 600 becomes 800 and 400 becomes 800 * 400 / 600 = 533, which after
		// the turn is the width; the tolerance of 1 covers rounding.
		assertEquals(screenHeight * 400 / 600, photoBitmap().getWidth(), 1);
		assertEquals(Color.red(PHOTO_COLOUR), Color.red(photoBitmap().getPixel(100, 100)), 3);
		for (int id : new int[] {R.id.zomin, R.id.zomout, R.id.rotatl, R.id.rotar}) {
			Button button = editor.findViewById(id);
			assertTrue(button.isEnabled());
			assertEquals(Color.parseColor("#f50606"), button.getCurrentTextColor());
		}
		assertEquals(View.VISIBLE, editor.findViewById(R.id.effect).getVisibility());
	}

	@Test
	public void photoFromChooserWithoutPathColumnIsReadFromItsProvider() throws IOException {
		Gallery.path = writePhoto(600, 400, "1");
		// A second Gallery under the documents authority answers the chooser's document uri
		// without a DATA column.
		Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
		tap(0);
		editor.onRequestPermissionsResult(Hinhlong1.READ_PERMISSION_REQUEST, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
				.setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A1")));
		int screenHeight = editor.getResources().getDisplayMetrics().heightPixels;
		// Without a turn the 600 side becomes the width at screen height, so the height is two
		// thirds of that, 533 on an 800 screen.
		assertEquals(screenHeight * 400 / 600, photoBitmap().getHeight(), 1);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.effect).getVisibility());
	}

	@Test
	public void dragPutsPhotoCentreUnderFinger() throws IOException {
		pick(Activity.RESULT_OK);
		long now = SystemClock.uptimeMillis();
		// Down at 10,10 and then a move to 150,200: the photo's centre is expected under the
		// finger, so its x becomes 150 minus half its width, in whole pixels.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 200, 0));
		assertEquals(150 - photo.getWidth() / 2, photo.getX(), 0.01);
		assertEquals(200 - photo.getHeight() / 2, photo.getY(), 0.01);

		// After ACTION_UP, a stray move must leave the photo where it is.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 30, 0));
		assertEquals(150 - photo.getWidth() / 2, photo.getX(), 0.01);
	}

	@Test
	public void zoomButtonsStepScaleByATenthAndShrinkStopsAtZero() throws IOException {
		pick(Activity.RESULT_OK);
		// The scale starts at 1; zomout steps it up by 0.1 and zomin steps it down by 0.1, so two
		// steps up give 1.2 and one down gives 1.1.
		click(R.id.zomout);
		click(R.id.zomout);
		assertEquals(1.2f, photo.getScaleX(), 0.001);
		click(R.id.zomin);
		assertEquals(1.1f, photo.getScaleY(), 0.001);
		// Thirteen more steps down from 1.1 would reach -0.2; the scale is expected to stop at
		// exactly 0 on both axes.
		for (int i = 0; i < 13; i++) {
			click(R.id.zomin);
		}
		assertEquals(0f, photo.getScaleX(), 0f);
		assertEquals(0f, photo.getScaleY(), 0f);
	}

	@Test
	public void rotateButtonsTurnTenDegreesAStep() throws IOException {
		pick(Activity.RESULT_OK);
		// rotar adds 10 degrees and rotatl takes 10 away: two steps right give 20, then three left
		// give -10.
		click(R.id.rotar);
		click(R.id.rotar);
		assertEquals(20f, photo.getRotation(), 0f);
		click(R.id.rotatl);
		click(R.id.rotatl);
		click(R.id.rotatl);
		assertEquals(-10f, photo.getRotation(), 0f);
	}

	@Test
	public void flipMirrorsTheFrame() {
		ImageView frame = editor.findViewById(R.id.imageView);
		Bitmap before = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		tap(1);
		Bitmap after = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		int w = before.getWidth();
		// Samples every seventh row and third column; pixel x before the flip must equal pixel w -
		// 1 - x after it, a left to right mirror.
		for (int y = 0; y < before.getHeight(); y += 7) {
			for (int x = 0; x < w; x += 3) {
				assertEquals(before.getPixel(x, y), after.getPixel(w - 1 - x, y));
			}
		}
		// The frame's left side is the wider one: its mirror is not the same picture.
		assertTrue(before.getPixel(w / 6, w) != after.getPixel(w / 6, w));
	}

	/** Chooses item which of the effects dialog and waits for the worker's result. */
	int applyEffect(int which) throws InterruptedException {
		// Effects are expected to arrive as a new bitmap posted from elsewhere, so the loop idles
		// the main looper until the bitmap object changes, for at most 500 rounds of 10 ms.
		Bitmap before = photoBitmap();
		click(R.id.effect);
		// Items by index, as these tests use them: 0 reset, 1 brighter, 2 sepia, 3 grey, 4 darker.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, which, which);
		for (int i = 0; i < 500 && photoBitmap() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return photoBitmap().getPixel(photoBitmap().getWidth() / 2, photoBitmap().getHeight() / 2);
	}

	@Test
	public void effectsDialogAppliesEachEffectAndResetRestores() throws Exception {
		pick(Activity.RESULT_OK);
		Bitmap picked = photoBitmap();
		int p = picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2);

		int bright = applyEffect(1);
		// Brightness adds 70 to each channel; starting from about 120, 100 and 80, no channel
		// reaches 255, so clamping hides nothing.
		assertEquals(Color.red(p) + 70, Color.red(bright));
		assertEquals(Color.green(p) + 70, Color.green(bright));
		assertEquals(Color.blue(p) + 70, Color.blue(bright));

		// Flipping the frame before the reset checks that reset also brings back the unflipped
		// frame0 and this very bitmap object.
		tap(1);
		applyEffect(0);
		assertSame(picked, photoBitmap());
		ImageView frame = editor.findViewById(R.id.imageView);
		assertEquals(R.drawable.frame0, shadowOf(frame.getDrawable()).getCreatedFromResId());

		// Darker takes 60 away from the reset photo, so it is compared with p; 80 - 60 stays above
		// 0.
		int dark = applyEffect(4);
		assertEquals(Color.red(p) - 60, Color.red(dark));
		assertEquals(Color.blue(p) - 60, Color.blue(dark));

		applyEffect(0);
		int gray = applyEffect(3);
		assertEquals(Color.red(gray), Color.green(gray));
		assertEquals(Color.green(gray), Color.blue(gray));

		int sepia = applyEffect(2);
		assertTrue(Color.red(sepia) > Color.green(sepia));
		assertTrue(Color.green(sepia) > Color.blue(sepia));
	}

	@Test
	public void saveWritesWindowAsJpegAndDialogViewsOrCloses() throws IOException {
		pick(Activity.RESULT_OK);
		tap(6);
		// Hidden only while the window is copied: the user can go on editing and saving.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btngp1).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.effect).getVisibility());
		File saved = null;
		// The editor names its saves f plus ten digits; the loop keeps the last match.
		for (File file : Environment.getExternalStorageDirectory().listFiles()) {
			if (file.getName().matches("f\\d{10}\\.jpg")) {
				saved = file;
			}
		}
		assertNotNull(saved);
		Bitmap window = BitmapFactory.decodeFile(saved.getPath());
		// Matching the decor view's width shows that the whole window was copied, not just the
		// photo.
		assertEquals(editor.getWindow().getDecorView().getWidth(), window.getWidth());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
		assertEquals(editor.getString(R.string.app_name), title.getText().toString());
		// VIEW, the positive button, is expected to open Viewimage with the saved file's absolute
		// path as ipos.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(editor).getNextStartedActivity();
		assertEquals(Viewimage.class.getName(), view.getComponent().getClassName());
		assertEquals(saved.getAbsolutePath(), view.getStringExtra("ipos"));

		tap(6);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void saveToMissingFolderShowsError() {
		// No file has been written in this test, so the empty folder can be deleted, and the save
		// must then fail with a toast.
		assertTrue(Environment.getExternalStorageDirectory().delete());
		tap(6);
		assertTrue(ShadowToast.showedToast("Unable to Save Image"));
	}
}
