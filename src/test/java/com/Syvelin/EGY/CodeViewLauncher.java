/*
 * Runs CodeViewActivity once as a JUnit test on a fixed 360x640 dp xhdpi screen with native
 * graphics, so that real pixels can be drawn. The extras come from a UTF-8 properties file and
 * storage is granted up front, so the screen fills without a prompt. It then waits for the Glide
 * picture loads, prints each text view by resource name and saves the decor view as a PNG.
 */
package com.Syvelin.EGY;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The host's part: starts CodeViewActivity with the extras in the properties file named by
 * -Dextras, prints what the screen shows and writes it as target/code_view.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CodeViewLauncher {
	
	/**
	 * Views whose tag holds a Glide request; picturesDone checks each.
	 */
	private static final int[] PICTURES = {R.id.imageview1, R.id.on_click, R.id.imageview3, R.id.imageview4, R.id.imageview5, R.id.imageview6, R.id.imageview7};
	/**
	 * Views printed by resource entry name, in this order.
	 */
	private static final int[] TEXTS = {R.id.textview1, R.id.link_click, R.id.textview2, R.id.button1, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
	
	@Test
	public void start() throws Exception {
		Properties extras = new Properties();
		// A UTF-8 reader lets the properties hold non-Latin text, which an InputStream passed to
		// Properties.load would read as ISO-8859-1.
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("extras")), StandardCharsets.UTF_8)) {
			extras.load(in);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeViewActivity.class);
		// Every property becomes a string extra under its own key.
		for (String key : extras.stringPropertyNames()) {
			intent.putExtra(key, extras.getProperty(key));
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity activity = Robolectric.buildActivity(CodeViewActivity.class, intent).setup().get();
		// Glide decodes on its own threads and hands each picture to the main looper.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !picturesDone(activity); Thread.sleep(50)) {
			// Runs the posted main-thread work, which is where decoded pictures are set; the loop
			// stops when all are done or after 30 seconds.
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int id : TEXTS) {
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((TextView) activity.findViewById(id)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG has the full window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/code_view.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/code_view.png");
	}
	
	/**
	 * A picture counts as done when its request completed or failed; a view with no request in its
	 * tag counts as done too, so a picture that never started a load does not hold up the wait.
	 */
	private static boolean picturesDone(Activity activity) {
		for (int id : PICTURES) {
			Request request = (Request) ((ImageView) activity.findViewById(id)).getTag();
			if (request != null && !request.isComplete() && !request.isFailed()) {
				return false;
			}
		}
		return true;
	}
}
