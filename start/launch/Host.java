/*
 * Helps Start drive the app's screens under Robolectric. startStandIns brings up three local
 * servers and points HTTP traffic at the web one. open builds an activity from an intent's
 * component class. nextStarted and waitFor repeatedly run the main looper until a condition holds
 * or time runs out. save renders the window to a PNG. The static server fields are shared by every
 * caller, and startStandIns has to run before the app makes its first network call.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.QuoteServer;
import standin.TradeServer;
import standin.WebSite;

/**
 * The host's part under Robolectric: starts the stand-ins, opens activities from their intents,
 * waits for the app's background work and saves what a screen shows.
 */
public class Host {
	public static WebSite web;
	public static QuoteServer quote;
	public static TradeServer trade;

	/**
	 * Starts the stand-ins once and points the JVM's HTTP proxy at the web stand-in. The quote
	 * and trade stand-ins listen on the ports that the app's defaultConfig.ini names; the trade
	 * stand-in takes its prices from the quote stand-in.
	 */
	public static synchronized void startStandIns() throws IOException {
		// The null check means later calls reuse the running servers, while the proxy properties
		// are written again on every call.
		if (web == null) {
			// Port 0 is passed here, and the actual port is read back through web.port() for the
			// proxy setting.
			web = new WebSite(0);
			quote = new QuoteServer(QuoteServer.PORT);
			trade = new TradeServer(TradeServer.PORT, quote);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.port()));
	}

	/** Creates, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// Only the component's class name is used, so an intent without a component (an implicit
		// one) fails here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the activity starts next, running the main looper until it comes. */
	public static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
		// A one-element array lets the lambda hand the intent back, because a lambda cannot assign
		// a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// is seen only once.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Runs the main looper until done holds or the time is up; tells whether it holds. */
	public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		boolean ok;
		// The condition is tested before the deadline, so a condition that already holds returns
		// at once. Passing () -> false turns this into a fixed delay that keeps the looper
		// running.
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// idle runs the tasks that background threads posted to the main thread, so their UI
			// updates take effect.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ok;
	}

	/** The intent of the tab a TabActivity shows now, which the real host would start. */
	public static Intent currentTab(TabHost host) {
		// Robolectric does not launch a tab's activity, so the tab spec's content intent is read
		// through the shadow instead.
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Draws the activity's window into a PNG file. */
	public static File save(Activity activity, File dir, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The window size is fixed at 480x800, independent of the emulated display.
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// Without layout after measure, the views keep zero bounds and nothing is drawn.
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		dir.mkdirs();
		// A name that was already used overwrites the earlier file; Start relies on this to save a
		// screen again.
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
