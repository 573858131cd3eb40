/*
 * Starts the app from its launcher intent, with StandInServer started once beforehand. It polls up
 * to 8000 ms for the splash to start the next screen, then builds that screen and lets it settle
 * for about 2 s. Next it prints the screen's class and visible texts, draws the window into
 * target/start-screen.png, and only then asserts that the screen is ShuGeHome.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command: runs the app the way a phone does, from the manifest's launcher activity
 * through ShuGeApplication, with the server stand-in; lets the splash run out, then prints the
 * screen it lands on and writes it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Runs once before the test, so the server is up before the app sends its first request.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void startsOnTheHomeScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager returns the launcher activity from the manifest; its class is loaded
		// by name and built with that intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		Intent next = null;
		// Real sleeps let background work move on, and idling the main looper runs what it posted.
		// If nothing starts within 8000 ms, next stays null and building home at 623 throws.
		for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// One hundred rounds of 20 ms give the home screen about 2 s to load before it is read.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + home.getClass().getName());
		System.out.println("Texts:" + texts);
		// The bitmap is the size of the decor view, which must already be laid out with a non-zero
		// size; Bitmap.createBitmap throws on a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		// The check comes last, so the printout and the picture are written even when the screen
		// is wrong.
		assertEquals(ShuGeHome.class, home.getClass());
	}

	/**
	 * Walks the tree depth-first and skips any view that is not VISIBLE, together with everything
	 * under it. Each non-empty TextView, buttons included, adds " [text]"; two labels 书架 and 书城
	 * give " [书架] [书城]".
	 */
	private static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
