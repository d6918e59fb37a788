package com.yang.xiaoqu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yang.xiaoqu.ui.LoginActivity;
import com.yang.xiaoqu.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import estate.server.StubServer;

/**
 * Runs the app under Robolectric against the stub server on 127.0.0.1, which the setting
 * xiaoqu.server points PublicUtil at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final StubServer server = StubServer.start(0);

	static {
		System.setProperty("xiaoqu.server", server.baseUrl());
		// HtmlImageGetterUtil reads images as Android gives them
		AndroidImageContent.install();
	}

	@Before
	public void reseed() {
		server.reset();
	}

	/** Runs the main looper until the condition holds, while the app's requests go to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper's tasks that are due in the given time, e.g. the lists' 2 s delay. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps row i of a list as the user would (header rows included in i). */
	protected static void tapRow(AbsListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's own adapter, without its header and footer rows. */
	protected static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The footer's text: 加载更多 or 正在加载... */
	protected static View footer(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}

	/** Logs the seeded user in from the launcher screen and returns the main screen. */
	protected static MainActivity login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, "13800000001");
		type(login, R.id.password_et, "123456");
		click(login, R.id.login_btn);
		MainActivity main = next(login);
		assertNotNull(main);
		return main;
	}
}
