/*
 * Shows every frame drawable as a tappable image in a vertical scrolling list, and on a tap starts
 * Hinhlong1 with the frame's group and index worked out from its place in images.
 */
package com.galnovex.heavenphotosframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Launcher screen: lists the frames and opens Hinhlong1 on the one tapped. The frames form five
 * equal groups, and Hinhlong1 takes the 1-based group as "imgr" and the index in it as "pos".
 */
public class Chuyen extends Activity {

	static int[] images = {R.drawable.frame0, R.drawable.frame1, R.drawable.frame2,
			R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
			R.drawable.frame7, R.drawable.frame8, R.drawable.frame9};

	static int lengs() {
		return images.length;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < lengs(); i++) {
			// Copied into a final local so each view's listener keeps its own index.
			final int frame = i;
			ImageView view = new ImageView(this);
			view.setImageResource(images[i]);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Chuyen.this, Hinhlong1.class);
					// With ten frames each group holds 10 / 5 = 2, so frame 7 gives imgr 7 / 2 + 1
					// = 4 and pos 7 % 2 = 1.
					intent.putExtra("imgr", frame / (lengs() / 5) + 1);
					intent.putExtra("pos", frame % (lengs() / 5));
					startActivity(intent);
				}
			});
			list.addView(view);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}
}
