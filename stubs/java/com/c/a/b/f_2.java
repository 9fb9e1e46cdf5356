/*
 * Stand-in for the image loader under its one-letter name (com.c.a.b.f_2): a().a(uri, view) hands
 * on to Universal Image Loader (the real package, served), set up on first use.
 */
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class f_2 {
	private static final f_2 INSTANCE = new f_2();

	public static f_2 a() {
		return INSTANCE;
	}

	public void a(String uri, ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(uri, view);
	}
}
