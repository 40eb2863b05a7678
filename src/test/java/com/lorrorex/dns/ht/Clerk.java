package com.lorrorex.dns.ht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorex.dns.ht.actvity.ModeActivity;
import com.lorrorex.dns.ht.entity.Module;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The handheld's screen and keys under Robolectric: launches activities the way the device does
 * (started intents are opened, finished ones hand their result back), and lets a clerk type, press
 * Enter, tap, go back and wait for background work. Tests and ClerkScript drive the app through it.
 */
public class Clerk {
	static final String[] INT_KEYS = {"server.port", "server.cotimeout", "server.sotimeout"};

	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> intents = new ArrayList<>();
	final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	Toast lastToast;

	public Clerk() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// never reach the addresses the code fixes: the update host points at this machine unless set
		pref("server.updatehost", "127.0.0.1:1", false);
		pref("server.host", "127.0.0.1", false);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device's download folder, where socket.txt and print.txt are read. */
	public static File downloadDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return dir;
	}

	public Clerk pref(String key, String value) {
		return pref(key, value, true);
	}

	Clerk pref(String key, String value, boolean replace) {
		SharedPreferences prefs = app().getSharedPreferences(HtConstants.CONFIG_KEY, 0);
		if (!replace && prefs.contains(key)) {
			return this;
		}
		SharedPreferences.Editor editor = prefs.edit();
		if ("true".equals(value) || "false".equals(value)) {
			editor.putBoolean(key, Boolean.parseBoolean(value));
		} else if (java.util.Arrays.asList(INT_KEYS).contains(key)) {
			editor.putInt(key, Integer.parseInt(value));
		} else {
			editor.putString(key, value);
		}
		editor.commit();
		return this;
	}

	public Clerk file(String name, String content) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(downloadDir(), name))) {
			out.write(content.getBytes("UTF-8"));
		}
		return this;
	}

	/** Switches the handheld's Bluetooth on and pairs it with a device of that name and address. */
	public Clerk bluetooth(String name, String mac) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		return this;
	}

	/** Starts the program the way the launcher does. */
	public Clerk start() {
		return start(new Intent(app(), ModeActivity.class));
	}

	/** Opens a screen with the intent that the program gives it. */
	public Clerk start(Intent intent) {
		open(intent);
		return settle();
	}

	void open(Intent intent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		if (!stack.isEmpty()) {
			top().pause();
		}
		stack.add(controller);
		intents.add(intent);
		controller.setup();
	}

	ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity activity() {
		return stack.isEmpty() ? null : top().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T activity(Class<T> cls) {
		Activity a = activity();
		if (!cls.isInstance(a)) {
			throw new AssertionError("front is " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + cls.getSimpleName());
		}
		return (T) a;
	}

	/** Runs the main looper and background work until both are quiet, opening and closing screens on the way. */
	public Clerk settle() {
		for (int round = 0; round < 400; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			if (!moved && executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!follow() && executor.getActiveCount() == 0) {
					break;
				}
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				break;
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			lastToast = toast;
		}
		return this;
	}

	/** Waits a while for work on threads of the app's own (not on the AsyncTask executor). */
	public Clerk await(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return settle();
	}

	boolean follow() {
		if (stack.isEmpty()) {
			return false;
		}
		Activity a = activity();
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			open(next);
			return true;
		}
		if (a.isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Intent opened = intents.remove(intents.size() - 1);
			int code = shadowOf(a).getResultCode();
			Intent data = shadowOf(a).getResultIntent();
			done.pause().stop().destroy();
			if (!stack.isEmpty()) {
				try {
					shadowOf(activity()).receiveResult(opened, code, data);
				} catch (RuntimeException notForResult) {
					// started without a request code: nothing to hand back
				}
				top().resume();
			}
			return true;
		}
		return false;
	}

	public View view(String idName) {
		int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
		View v = id == 0 ? null : activity().findViewById(id);
		if (v == null) {
			Dialog d = dialog();
			v = d == null || id == 0 ? null : d.findViewById(id);
		}
		if (v == null) {
			throw new AssertionError("no view " + idName + " on " + activity().getClass().getSimpleName());
		}
		return v;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public Clerk type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		return this;
	}

	/** The scanner's or keyboard's Enter in a field. */
	public Clerk enter(String idName) {
		View v = view(idName);
		v.requestFocus();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return settle();
	}

	public Clerk typeEnter(String idName, String text) {
		return type(idName, text).enter(idName);
	}

	/** Taps a view by its id name, or else the visible view that shows that text: an open dialog's first. */
	public Clerk tap(String idOrText) {
		int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
		View v = null;
		for (View root : roots()) {
			v = id != 0 && root.findViewById(id) != null ? root.findViewById(id) : find(root, idOrText);
			if (v != null) {
				break;
			}
		}
		if (v == null) {
			throw new AssertionError("nothing to tap: " + idOrText);
		}
		v.performClick();
		return settle();
	}

	/** The open dialog's views, then the screen's. */
	List<View> roots() {
		List<View> roots = new ArrayList<>();
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		}
		roots.add(activity().getWindow().getDecorView());
		return roots;
	}

	public Clerk longPress(String idName) {
		view(idName).performLongClick();
		return settle();
	}

	/** Taps row N of a list, or chooses entry N of a Spinner. */
	public Clerk row(String listId, int position) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		if (list instanceof Spinner) {
			list.setSelection(position);
			return settle();
		}
		View child = list.getAdapter().getView(position, null, list);
		list.performItemClick(child, position, list.getAdapter().getItemId(position));
		return settle();
	}

	/** The text that a list's row shows in its view of that id name (e.g. a grid's tv_data1). */
	public String cell(String listId, int position, String idName) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		View row = list.getAdapter().getView(position, null, list);
		int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The number of rows a list shows. */
	public int rows(String listId) {
		return ((AdapterView<?>) view(listId)).getAdapter().getCount();
	}

	/** Taps the business menu's button (BizscreenActivity) of that module code: a group or a screen. */
	public Clerk menu(String moduleCode) {
		ViewGroup menus = (ViewGroup) view("btn_bizmenus");
		for (int i = 0; i < menus.getChildCount(); i++) {
			Object module = menus.getChildAt(i).getTag();
			if (module instanceof Module && moduleCode.equals(((Module) module).moduleCode)) {
				menus.getChildAt(i).performClick();
				return settle();
			}
		}
		throw new AssertionError("no menu button " + moduleCode);
	}

	public Clerk back() {
		activity().onBackPressed();
		return settle();
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public String dialogMessage() {
		Dialog d = dialog();
		if (d == null) {
			return null;
		}
		TextView message = d.findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	/** Presses the button of the dialog in front that shows this text. */
	public Clerk press(String text) {
		Dialog d = dialog();
		if (d == null) {
			throw new AssertionError("no dialog to press " + text);
		}
		if (d instanceof AlertDialog) {
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button b = ((AlertDialog) d).getButton(which);
				if (b != null && text.equals(b.getText().toString())) {
					b.performClick();
					return settle();
				}
			}
		}
		View v = find(d.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no button " + text);
		}
		v.performClick();
		return settle();
	}

	public String toast() {
		return lastToast == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/** What the clerk sees now: a toast, else the dialog's message. */
	public String message() {
		String m = dialogMessage();
		return m != null && !m.isEmpty() ? m : toast();
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The activity in front, the text of its visible views by id, and any dialog or toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = activity();
		sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
		if (a != null) {
			dump(a.getWindow().getDecorView(), sb);
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("  [dialog] ");
			if (d instanceof AlertDialog) {
				TextView title = d.findViewById(android.R.id.title);
				sb.append(title == null ? "" : title.getText()).append(' ');
			}
			sb.append(dialogMessage()).append('\n');
			dump(d.getWindow().getDecorView(), sb);
		}
		if (toast() != null) {
			sb.append("  [toast] ").append(toast()).append('\n');
		}
		return sb.toString();
	}

	static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			String name = v.getResources().getResourceEntryName(v.getId());
			if (v instanceof TextView) {
				sb.append("  ").append(name).append(": ").append(((TextView) v).getText()).append('\n');
			} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
				sb.append("  ").append(name).append(": ").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows");
				sb.append(v instanceof Spinner ? ", chosen " + ((Spinner) v).getSelectedItem() + "\n" : "\n");
			}
		} else if (v instanceof Button) {
			sb.append("  [button] ").append(((Button) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb);
			}
		}
	}

	/** Saves what the screen shows as a PNG (needs Robolectric's native graphics). */
	public Clerk shot(File png) throws Exception {
		View root = activity().getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog() != null) {
			// the open dialog over the dimmed screen, in its middle
			View box = dialog().getWindow().getDecorView();
			box.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
			canvas.drawColor(0x99000000);
			canvas.translate((w - box.getMeasuredWidth()) / 2f, (h - box.getMeasuredHeight()) / 2f);
			box.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return this;
	}
}
