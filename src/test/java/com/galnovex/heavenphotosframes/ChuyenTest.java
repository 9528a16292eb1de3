/*
 * Builds the launcher, taps its eighth frame and checks the group and index it sends, then opens
 * the editor with that same intent to check which frame it shows and its state before any photo is
 * picked.
 */
package com.galnovex.heavenphotosframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChuyenTest {

	/** Frame 7 is the second frame of group 4; the editor it opens shows that frame. */
	@Test
	public void tappedFrameOpensEditorOnThatFrame() {
		Chuyen launcher = Robolectric.buildActivity(Chuyen.class).setup().get();
		ViewGroup content = launcher.findViewById(android.R.id.content);
		// The content view's only child is the ScrollView, whose only child is the list of frames.
		ViewGroup list = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertEquals(10, list.getChildCount());
		list.getChildAt(7).performClick();

		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Hinhlong1.class.getName(), intent.getComponent().getClassName());
		// Ten frames make groups of two, so frame 7 is group 7 / 2 + 1 = 4 and index 7 % 2 = 1.
		assertEquals(4, intent.getIntExtra("imgr", 0));
		assertEquals(1, intent.getIntExtra("pos", -1));

		Hinhlong1 editor = Robolectric.buildActivity(Hinhlong1.class, intent).setup().get();
		ImageView frame = editor.findViewById(R.id.imageView);
		// Group 4, index 1 is expected to lead back to frame7, that is (4 - 1) * 2 + 1.
		assertEquals(R.drawable.frame7, shadowOf(frame.getDrawable()).getCreatedFromResId());
		assertFalse(editor.findViewById(R.id.zomin).isEnabled());
		assertFalse(editor.findViewById(R.id.rotar).isEnabled());
		assertEquals(View.GONE, editor.findViewById(R.id.effect).getVisibility());
		// Idling runs the stub ad's posted onError; the editor is expected to show its "No fill"
		// message in a toast.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("Error: No fill"));
	}
}
