package com.garmerex.gdpc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws a content view over an optional background into a Bitmap, for use as a map marker icon.
 */
public class IconGenerator
{
	/* Holds the content view and draws the background behind it */
	private final FrameLayout container;

	public IconGenerator(Context context)
	{
		container = new FrameLayout(context);
	}

	public void setContentView(View view)
	{
		container.removeAllViews();
		container.addView(view);
	}

	/**
	 * @param background The drawable behind the content, or null for none
	 */
	public void setBackground(Drawable background)
	{
		container.setBackground(background);
	}

	/**
	 * Measures the content at its natural size, lays it out and draws it.
	 */
	public Bitmap makeIcon()
	{
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(unspecified, unspecified);

		int width = Math.max(1, container.getMeasuredWidth());
		int height = Math.max(1, container.getMeasuredHeight());
		container.layout(0, 0, width, height);

		Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(icon));
		return icon;
	}
}
