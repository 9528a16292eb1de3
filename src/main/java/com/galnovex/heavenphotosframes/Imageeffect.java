/*
 * Static helpers that each copy a bitmap's pixels into an int array, rewrite every ARGB pixel and
 * build a fresh ARGB_8888 bitmap from the array; flip instead draws the source through a scaling
 * matrix. grey and clamp keep every channel within 0..255.
 */
package com.galnovex.heavenphotosframes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Bitmap effects of the editor. Each returns a new bitmap and leaves its source as it is.
 */
public class Imageeffect {

	/**
	 * type 2 mirrors left to right, type 1 turns the image upside down.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		// Any type other than 2, not just 1, gives the upside-down flip.
		if (type == 2) {
			matrix.preScale(-1.0f, 1.0f);
		} else {
			matrix.preScale(1.0f, -1.0f);
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Adds value to red, green and blue, each clamped to 0..255; alpha is kept.
	 */
	public static Bitmap doBrightness(Bitmap src, int value) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// For example, value 70 turns red 200 into 255 rather than 270, and value -60 turns 40
			// into 0.
			pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
					clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
		}
		return bitmap(src, pixels);
	}

	/**
	 * Each pixel becomes its grey level plus depth times the factor of each channel.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red,
			double green, double blue) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = grey(p);
			// With grey 100, depth 20 and factors 2, 1 and 0, the pixel becomes 140, 120, 100.
			pixels[i] = Color.argb(Color.alpha(p), clamp(grey + (int) (depth * red)),
					clamp(grey + (int) (depth * green)), clamp(grey + (int) (depth * blue)));
		}
		return bitmap(src, pixels);
	}

	/**
	 * Sets red, green and blue to the pixel's luminance.
	 */
	public static Bitmap changeToGray(Bitmap src) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int grey = grey(pixels[i]);
			pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey);
		}
		return bitmap(src, pixels);
	}

	private static int grey(int p) {
		// The weights add up to 1, so the result stays within 0..255; the cast truncates toward
		// zero rather than rounding.
		return (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	private static int[] pixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmap(Bitmap src, int[] pixels) {
		// The result is always ARGB_8888, whatever the source's config.
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
