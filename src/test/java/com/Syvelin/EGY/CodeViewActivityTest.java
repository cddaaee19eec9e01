/*
 * Robolectric tests that launch CodeViewActivity with a full set of string extras and check what
 * it does with them: filling the text views, asking for storage, sharing, copying, toggling the
 * explanation, opening the link, saving on confirmation, finishing on back, and two helper
 * methods. Each test builds a fresh activity through start, and assertFilled is the shared check
 * of the first screen state. That check is reused after actions that must bring the screen back to
 * it.
 */
package com.Syvelin.EGY;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CodeViewActivityTest {
	
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * TEXTS and KEYS are read in pairs by index, so the view at TEXTS[i] must show the extra
	 * KEYS[i]; both arrays must keep the same order and length.
	 */
	private static final int[] TEXTS = {R.id.textview1, R.id.textview2, R.id.link_click, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
	private static final String[] KEYS = {"name", "code", "link", "text1", "text2", "text3", "text4", "text5", "text6"};
	
	/**
	 * Builds an intent whose text extras are "<key> value", except link, which gets a fixed URL,
	 * so each assertion can predict what the screen shows, for example "code value" for the code
	 * extra.
	 */
	private CodeViewActivity start(boolean granted) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeViewActivity.class);
		for (String key : KEYS) {
			intent.putExtra(key, key.equals("link") ? "https://example.com/loop" : key + " value");
		}
		// The picture extras are file URIs, one per picture key; the tests check no picture.
		for (String key : new String[] {"img1", "onclick", "img3", "img4", "img5", "img6", "img7"}) {
			intent.putExtra(key, "file:///no/" + key + ".png");
		}
		// Without the grant the activity has to ask for storage first, which
		// asksForStorageAndFillsAfterAnyAnswer depends on.
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		}
		// setup() takes the activity through create, start and resume, so the views are laid out
		// before the test reads them.
		return Robolectric.buildActivity(CodeViewActivity.class, intent).setup().get();
	}
	
	private static String text(CodeViewActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	/**
	 * Besides the texts, the explanation scroll must be gone and the button must show its
	 * show-explanation label, which is the state both before and after the toggle.
	 */
	private static void assertFilled(CodeViewActivity activity) {
		for (int i = 0; i < TEXTS.length; i++) {
			assertEquals(activity.getIntent().getStringExtra(KEYS[i]), text(activity, TEXTS[i]));
		}
		assertEquals(View.GONE, activity.findViewById(R.id.vscroll2).getVisibility());
		assertEquals("شرح تركيب الكود", text(activity, R.id.button1));
	}
	
	@Test
	public void opensTheCodePageFromTheIntent() {
		assertFilled(start(true));
	}
	
	@Test
	public void asksForStorageAndFillsAfterAnyAnswer() {
		CodeViewActivity activity = start(false);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		// Until the permission answer arrives the name text stays empty, showing that filling
		// waits for the answer.
		assertEquals("", text(activity, R.id.textview1));
		// Both permissions denied still fills the screen, so filling does not depend on the
		// outcome.
		activity.onRequestPermissionsResult(1000, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertFilled(activity);
	}
	
	@Test
	public void sharesTheCodeThroughAChooser() {
		CodeViewActivity activity = start(true);
		activity.findViewById(R.id.share_code).performClick();
		// The click starts a chooser; the ACTION_SEND intent is wrapped inside it as EXTRA_INTENT,
		// not started directly.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("مشاركة عبر", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("name value", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("code value", send.getStringExtra(Intent.EXTRA_TEXT));
	}
	
	@Test
	public void copiesTheCodeToTheClipboard() {
		CodeViewActivity activity = start(true);
		activity.findViewById(R.id.copy_code).performClick();
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("code value", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The expected toast text contains the quote marks themselves.
		assertEquals("\"تم النسخ\"", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void showsAndHidesTheExplanation() {
		CodeViewActivity activity = start(true);
		View button = activity.findViewById(R.id.button1);
		button.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vscroll2).getVisibility());
		assertEquals("إخفاء الشرح", text(activity, R.id.button1));
		button.performClick();
		assertFilled(activity);
	}
	
	@Test
	public void opensTheLink() {
		CodeViewActivity activity = start(true);
		activity.findViewById(R.id.on_click).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/loop"), view.getData());
	}
	
	@Test
	public void savesTheCodeOnConfirmOnly() throws Exception {
		CodeViewActivity activity = start(true);
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		// The Download folder must not exist yet, so its presence later proves the save wrote it,
		// and its absence after cancel proves cancel wrote nothing.
		assertFalse(download.exists());
		activity.findViewById(R.id._fab).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("حفظ الكود في الهاتف", shadowOf(dialog).getTitle().toString());
		assertEquals("إلغاء", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(download.exists());
		activity.findViewById(R.id._fab).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("تأكيد", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save is not finished when the click returns, so the main looper is run until idle
		// before the file is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The file name is the name extra plus ".txt", and its content is the code extra, read
		// back as UTF-8.
		assertEquals("code value", new String(Files.readAllBytes(new File(download, "name value.txt").toPath()), "UTF-8"));
		assertEquals("تم الحفظ في مجلد \"Download\"", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void backFinishesTheScreen() throws Exception {
		// Threads alive before the activity exist are excluded, so only timer threads it started
		// are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CodeViewActivity activity = start(true);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Timer threads take the default java.util.Timer names starting with "Timer-"; each
			// must end within five seconds of the destroy.
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(5000);
				assertFalse(thread.getName() + " outlives the screen", thread.isAlive());
			}
		}
	}
	
	@Test
	public void helpersKeepTheirRules() {
		CodeViewActivity activity = start(true);
		Set<Integer> seen = new HashSet<>();
		// 200 draws are enough to expect every value in 3..5, so the assertion shows the range
		// includes both ends and nothing outside it.
		for (int i = 0; i < 200; i++) {
			seen.add(activity.getRandom(3, 5));
		}
		assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), seen);
		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		// Checking 0, 1 and 2 and then unchecking 1 leaves positions 0 and 2, which must come back
		// as the doubles 0.0 and 2.0 in that order.
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(1, false);
		list.setItemChecked(2, true);
		assertEquals(Arrays.asList(0.0, 2.0), activity.getCheckedItemPositionsToArray(list));
	}
}
