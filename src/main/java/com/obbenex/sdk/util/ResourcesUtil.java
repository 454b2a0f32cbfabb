package com.obbenex.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * Finds the SDK's resources by name: res/ entries in the app's package, and images packaged with
 * the SDK's classes under /res/drawable/.
 */
public class ResourcesUtil {

	private static int getId(Context context, String name, String type) {
		// Looks in the host app's package and returns 0 when the name is not found. The getters
		// below pass that 0 on.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewID(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static String getStringFromResource(Context context, String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getString(getId(context, name, "string"));
	}

	private static InputStream openImage(String name) {
		// The leading slash makes the path absolute on the classpath, not relative to this class's
		// package.
		return ResourcesUtil.class.getResourceAsStream("/res/drawable/" + name + ".png");
	}

	/**
	 * The packaged image of that name, or null where there is none.
	 */
	public static Drawable getDrawable(String name) {
		InputStream in = openImage(name);
		return in == null ? null : Drawable.createFromStream(in, name);
	}

	/**
	 * The packaged nine-patch image of that name (such as "button_bg.9"), or null where there is
	 * none.
	 */
	public static NinePatchDrawable getNinePatchDrawable(Context context, String name) {
		// ".png" is added here: "button_bg.9" opens "/res/drawable/button_bg.9.png".
		InputStream in = openImage(name);
		Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
		// A plain PNG has no nine-patch chunk, so it also gives null.
		if (bitmap == null || bitmap.getNinePatchChunk() == null) {
			return null;
		}
		// The empty Rect means no padding.
		return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), name);
	}
}
