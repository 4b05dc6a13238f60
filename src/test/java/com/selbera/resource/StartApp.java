/*
 * Starts StubServer, resolves the package's launch intent to an activity class and builds that
 * activity through Robolectric's full setup lifecycle. It then measures and lays out the window's
 * decor view at 480 by 800, draws it into a bitmap of the same size and writes that bitmap as a
 * PNG. Finally it walks the same view tree to print every visible, non-empty text.
 */
package com.selbera.resource;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: launches the manifest's launcher activity as the host does, with the stand-in server up,
 * saves a picture of the window to target/start.png and prints the texts on screen. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before the activity is built, so anything the lifecycle calls
		// during setup finds it running.
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selbera.resource");
		// The component named by the launch intent is loaded by reflection; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// Exact measure specs and an explicit layout give the decor view the same 480 by 800 size
		// as the bitmap, so the drawing fills the picture whatever layout came before.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target/start.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved to target/start.png; texts on screen:");
		printTexts(root);
	}

	/**
	 * Depth-first walk in which a view that is not VISIBLE cuts off its whole subtree, so a child
	 * marked VISIBLE inside a hidden parent is never printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
