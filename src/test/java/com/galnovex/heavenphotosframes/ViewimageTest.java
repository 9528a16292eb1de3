/*
 * Opens the picture viewer on a 60x40 blue JPEG in external storage and presses one of its buttons
 * in each test, checking the picture shown, the wallpaper set, the share intents and whether the
 * file survives.
 */
package com.galnovex.heavenphotosframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewimageTest {

	File file;
	Viewimage viewer;

	/** Opens the viewer the way the editor's VIEW button does, on a 60x40 blue JPEG. */
	@Before
	public void openViewer() throws IOException {
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// Named like the editor's saves: f plus ten digits.
		file = new File(Environment.getExternalStorageDirectory(), "f1216120000.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Viewimage.class)
				.putExtra("ipos", file.getPath());
		viewer = Robolectric.buildActivity(Viewimage.class, intent).setup().get();
	}

	/** Taps a button of the row, whose buttons are wallpaper, share, delete and close. */
	void tap(int index) {
		((ViewGroup) viewer.findViewById(R.id.setwpa).getParent()).getChildAt(index).performClick();
	}

	@Test
	public void showsThePicture() {
		ImageView view = viewer.findViewById(R.id.imView);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The bitmap is expected at the file's own 60x40.
		assertEquals(60, shown.getWidth());
		assertEquals(40, shown.getHeight());
		// Above 240 rather than 255, to allow for JPEG loss.
		assertTrue(Color.blue(shown.getPixel(30, 20)) > 240);
	}

	@Test
	public void setsScreenSizedWallpaper() {
		viewer.findViewById(R.id.setwpa).performClick();
		DisplayMetrics metrics = new DisplayMetrics();
		viewer.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// WallpaperManager.getInstance here relies on the empty WallpaperDescription class in the
		// test sources; the shadow records the bitmap set for the system flag.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The 60x40 picture is expected stretched to the display's full width and height, still
		// blue at the centre.
		assertEquals(metrics.widthPixels, wallpaper.getWidth());
		assertEquals(metrics.heightPixels, wallpaper.getHeight());
		assertTrue(Color.blue(wallpaper.getPixel(metrics.widthPixels / 2, metrics.heightPixels / 2)) > 240);
	}

	@Test
	public void sharesStoredCopyThroughChooser() {
		tap(1);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The text is the app name, a line break and the store page of this package.
		assertEquals(viewer.getString(R.string.app_name)
				+ "\nhttps://play.google.com/store/apps/details?id=com.galnovex.heavenphotosframes",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The stream is a content uri of the media store, so the picture is shared as a stored
		// copy rather than by its file path.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
		assertEquals(MediaStore.AUTHORITY, stream.getAuthority());
	}

	@Test
	public void shareOfAPictureThatCannotBeStoredShowsErrorAndSendsNothing() {
		// With the file gone no copy can be stored, so the viewer must show a toast and start no
		// chooser.
		assertTrue(file.delete());
		tap(1);
		assertTrue(ShadowToast.showedToast("Unable to share image"));
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesFileAndCloses() {
		// The third button deletes the file and finishes; the fourth, in closeKeepsFile, only
		// finishes.
		tap(2);
		assertFalse(file.exists());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void closeKeepsFile() {
		tap(3);
		assertTrue(file.exists());
		assertTrue(viewer.isFinishing());
	}
}
