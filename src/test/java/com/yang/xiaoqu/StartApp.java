/*
 * Runs as a JUnit test so that Robolectric's environment and the AppTest server are in place. It
 * then reads the launcher screen by walking the view tree and drawing its decor view into a
 * bitmap.
 */
package com.yang.xiaoqu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.google.gson.JsonObject;

/**
 * The start command (README), not a test: starts the stub server, runs the app from the
 * manifest's launcher intent, prints the launcher screen's texts, saves a PNG of it under target/
 * and prints the seeded login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// The first screen comes from the manifest's launcher entry, not a fixed class, so a
		// change to the launcher activity is picked up here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// decor view is laid out before it is measured and drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Server: " + server.baseUrl());
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size comes from the laid-out decor view. With w360dp-h640dp at xhdpi (2 px per dp),
		// the screen is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. If target/ does not exist
		// there, FileOutputStream throws FileNotFoundException.
		File png = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		// The seeded login is the first row of the users table.
		JsonObject user = server.table("users").get(0);
		System.out.println("Seeded login: " + user.get("user_name").getAsString() + " / "
				+ user.get("password").getAsString());
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
	 * subtree, and every TextView is printed, including EditTexts and buttons.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A hint, where one is set, is added in brackets. An empty field then still shows what
			// it asks for.
			System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
