/*
 * Map overlay item that also carries a Bitmap, which is set at construction and read back through
 * getBitmap.
 */
package com.lanberix.qattrack.util;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MyOverlayItem extends OverlayItem {
	private Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet,
			Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
