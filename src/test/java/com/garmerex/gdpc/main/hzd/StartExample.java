/*
 * Launches the app the way the device launcher would, prints the text of every visible TextView on
 * the first screen and saves that screen as a PNG under target. It asserts nothing; a failure
 * shows up only as an exception during launch, layout, drawing or file writing. Native graphics
 * mode is set so the drawn bitmap holds real pixels.
 */
package com.garmerex.gdpc.main.hzd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays Android's part, creating MainApplication and then the launcher
 * activity; prints the texts of the first screen and saves it as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume, so the first screen is
		// fully built.
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		View screen = activity.findViewById(android.R.id.content);
		print(screen);

		// Measuring and laying out at exactly 480 by 800 gives the views a size before they are
		// drawn into a bitmap of the same size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/first-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/first-screen.png");
	}

	private static void print(View view)
	{
		// Buttons and other TextView subclasses are printed too; hidden text views are skipped,
		// but their children are still visited.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// The instanceof check sits in the loop condition, so a plain view ends the loop before
		// any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
