package launch;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.ui.main_activity.XHRegisterActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the manifest's launcher under Robolectric with the stand-ins, follows the
 * activities it starts and saves a PNG of each screen under target/screens.
 * Run: mvn -q test -Dtest=launch.Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Nothing is asserted; the results are the PNG files and the "start:" console lines.
	 */
	@Test
	public void start() throws Exception {
		Host.startStandIns();
		File dir = new File("target/screens");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// This is null if the manifest has no launcher activity, and then the loop never runs.
		Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// n runs from 1 to 9, which caps the walk at nine screens even if activities keep starting
		// each other. n also prefixes the file name, as in "1-Name.png".
		for (int n = 1; next != null && n < 10; n++) {
			Activity activity = Host.open(next);
			String name = activity.getClass().getSimpleName();
			System.out.println("start: " + name + " -> " + Host.save(activity, dir, n + "-" + name));
			// The form is submitted before nextStarted, so the activity that registration starts
			// becomes the next step.
			if (activity instanceof XHRegisterActivity) {
				register(activity);
			}
			if (activity instanceof TabActivity) {
				codeTables((MyApp) activity.getApplication());
			}
			// nextStarted waits up to 10 s.
			next = Host.nextStarted(activity, 10000);
			if (next == null) {
				// Nothing started: save the screen again as its background work (e.g. news) left it.
				Host.save(activity, dir, n + "-" + name);
			}
			// A tab screen that starts nothing passes on its current tab's intent, so the next
			// step opens that tab's activity on its own.
			if (next == null && activity instanceof TabActivity) {
				next = Host.currentTab(((TabActivity) activity).getTabHost());
			}
		}
		detail((MyApp) RuntimeEnvironment.getApplication(), dir);
	}

	/**
	 * The detail screen as a market row opens it (the first code of the first code table), saved on
	 * its time-share and K-line pages once their charts have come.
	 */
	private static void detail(MyApp app, File dir) throws Exception {
		// The result is ignored: if no market loads within 10 s, the next line still reads
		// mCodeTable[0].
		Host.waitFor(() -> app.mCodeTableMarketNum > 0, 10000);
		CCodeTableItem item = app.mCodeTable[0].mCodeTableList.get(0);
		// The list is reset to hold only this item, matching the STOCKINDEX 0 extra passed below.
		app.mCurrentStockArray.clear();
		app.mCurrentStockArray.add(item);
		// This static field has to be set before open, because open creates the activity right
		// away.
		XianHuoDetailActivity.mOptionCodeInfo = new PublicData.TagCodeInfo(item.market, item.code, item.group, item.name);
		app.setCurrentOption(XianHuoDetailActivity.mOptionCodeInfo);
		Activity detail = Host.open(new Intent(app, XianHuoDetailActivity.class).putExtra("STOCKINDEX", 0));
		Host.waitFor(() -> !app.getTrendDataArray().isEmpty(), 5000);
		// Always runs the full 1.5 s, letting posted chart updates settle before the screen is
		// saved.
		Host.waitFor(() -> false, 1500);
		System.out.println("start: detail time-share -> " + Host.save(detail, dir, "detail-trend"));
		// performClick calls the listener at once on the test thread; the K-line data arrives
		// later through the looper.
		detail.findViewById(R.id.btn_bottom_k_line).performClick();
		Host.waitFor(() -> !app.getKLineDataArray().isEmpty(), 5000);
		Host.waitFor(() -> false, 1500);
		System.out.println("start: detail K-line -> " + Host.save(detail, dir, "detail-kline"));
	}

	/** What the quote login at the start has loaded. */
	private static void codeTables(MyApp app) {
		StringBuilder s = new StringBuilder("start: code tables from the quote server:");
		// The loop is bounded by mCodeTableMarketNum, not by the length of mCodeTable.
		for (int i = 0; i < app.mCodeTableMarketNum; i++) {
			s.append(" market ").append(app.mCodeTable[i].mMarketId).append(" ")
					.append(app.mCodeTable[i].mCodeTableList.size()).append(" codes;");
		}
		System.out.println(s);
	}

	/** A person registering: the four fields, then the register button. */
	private static void register(Activity activity) {
		((EditText) activity.findViewById(R.id.edit_xingming)).setText("张三");
		((EditText) activity.findViewById(R.id.edit_shoujihao)).setText("13800000000");
		((EditText) activity.findViewById(R.id.edit_gongsi)).setText("某公司");
		((EditText) activity.findViewById(R.id.edit_youxiang)).setText("zhang@example.com");
		// The resulting intent is not read here; start picks it up through nextStarted.
		activity.findViewById(R.id.btn_register).performClick();
	}
}
