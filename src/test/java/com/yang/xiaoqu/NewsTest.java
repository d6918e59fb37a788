/*
 * Exercises three lists of community posts drawn from one server table, dynamics: 小区动态 from the 智家
 * grid, 物业公告 from the 我的 menu and 办事指南 from the 乐居 grid. Each test works the pull-to-refresh
 * header and the load-more footer with synthetic touches or clicks. It then checks page sizes,
 * read markers, view counts, and how a failed request ends its indicator and asks for the same
 * page again. Rows added to dynamics carry the type of the list they belong to. Newer datelines
 * show first, and the helpers below shift indexes by one for the header row.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.ui.*;
import com.yang.xiaoqu.util.TimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends AppTest {

	@Test
	public void dongTaiListRefreshesLoadsMoreAndOpensDetail() {
		MainActivity main = login();
		tapRow((GridView) main.findViewById(R.id.zhijia_gv), 0);
		XiaoQuDongTaiActivity dongTai = next(main);
		ListView lv = (ListView) dongTai.findViewById(R.id.xiaoqu_dongtai_lv);
		waitFor(() -> items(lv).getCount() == 10);
		assertEquals(0, lv.getChildAt(0).getHeight()); // the pull header hides at rest
		assertEquals("新年联欢晚会", item(lv, 0).getTitle());
		// A newer type-2 post shows only after the pull. The refreshed page still holds ten items,
		// with the new post first.
		server.table("dynamics").add(JsonParser.parseString("{\"id\":\"14\",\"community_id\":\"101\",\"type\":\"2\","
				+ "\"title\":\"停车场启用\",\"dateline\":\"1718300000\",\"view_num\":\"0\",\"content\":\"<p>启用</p>\",\"pic\":\"\"}")
				.getAsJsonObject());
		pull(lv);
		idleFor(2000);
		waitFor(() -> "停车场启用".equals(item(lv, 0).getTitle()));
		assertEquals(10, items(lv).getCount());
		// Page 2 then returns the three remaining posts, ending with 小区花园改造完工 at item 12.
		footer(lv).performClick();
		idleFor(2000);
		waitFor(() -> items(lv).getCount() == 13);
		assertEquals("小区花园改造完工", item(lv, 12).getTitle());

		// Position 2 counts the header, so it opens item 1, 新年联欢晚会, which now sits behind the new
		// post.
		tapRow(lv, 2);
		DongTaiDailActivity detail = next(dongTai);
		TextView content = (TextView) detail.findViewById(R.id.content_tv);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("新年联欢晚会", text(detail, R.id.dongtai_title_tv));
		// The detail shows the post's dateline formatted through TimeUtil, and its view count.
		assertEquals(TimeUtil.changeDateTimer("1718236800"), text(detail, R.id.time_tv));
		assertEquals("8", text(detail, R.id.yuedu_num_tv));
		assertTrue(content.getText().toString().startsWith("新年联欢晚会，欢迎业主参加。"));
		// The post's image tag becomes an ImageSpan in the content text.
		ImageSpan img = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
		assertEquals(20, img.getDrawable().getBounds().left); // the getter's drawable, fetched from the server
	}

	@Test
	public void noticesShowReadStateRefreshLoadAndDetail() {
		MainActivity main = login();
		click(main, R.id.my_tv);
		idleFor(0);
		ListView my = (ListView) main.findViewById(R.id.my_lv);
		tapRow(my, 1);
		WuYeGongGaoActivity notices = next(main);
		ListView lv = (ListView) notices.findViewById(R.id.wuye_gonggao_lv);
		waitFor(() -> items(lv).getCount() == 10);
		// Unread notices show weidu_icon and read ones yidu_icon.
		assertEquals(0, lv.getChildAt(0).getHeight());
		assertEquals("春节值班安排", item(lv, 0).getTitle());
		assertEquals(R.drawable.weidu_icon, icon(lv, 0));
		assertEquals("门禁系统升级通知", item(lv, 2).getTitle());
		assertEquals(R.drawable.yidu_icon, icon(lv, 2));
		// Notice 33 is newer than the seeded notices. It is removed again before the detail
		// checks, so the reopened list matches the seeded order.
		JsonObject notice = JsonParser.parseString("{\"id\":\"33\",\"community_id\":\"101\",\"type\":\"1\","
				+ "\"title\":\"停车场启用\",\"dateline\":\"1720000000\",\"view_num\":\"0\",\"content\":\"\",\"pic\":\"\"}")
				.getAsJsonObject();
		server.table("dynamics").add(notice);
		pull(lv);
		idleFor(2000);
		waitFor(() -> "停车场启用".equals(item(lv, 0).getTitle())); // a refresh reloads page 1
		assertEquals(10, items(lv).getCount());
		View loading = footer(lv);
		// Dragging past the end shows the loading footer at once. The footer hides again when page
		// 2 arrives with two notices, which makes 12.
		scrollToEnd(lv);
		assertEquals(View.VISIBLE, loading.getVisibility());
		idleFor(2000);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(12, items(lv).getCount());
		server.table("dynamics").remove(notice);

		// With notice 33 first, position 2 opens item 1, 春节值班安排, whose detail shows 6 views.
		tapRow(lv, 2);
		DongTaiDailActivity detail = next(notices);
		assertEquals("春节值班安排", text(detail, R.id.dongtai_title_tv));
		assertEquals("6", text(detail, R.id.yuedu_num_tv));
		Dialog pd = ShadowDialog.getLatestDialog();
		// Waiting for the detail's dialog to close lets its request finish. After that, the
		// reopened list shows 春节值班安排 first, marked read, with its views up to 7.
		waitFor(() -> !pd.isShowing());
		tapRow(my, 1);
		WuYeGongGaoActivity again = next(main);
		ListView lv2 = (ListView) again.findViewById(R.id.wuye_gonggao_lv);
		waitFor(() -> items(lv2).getCount() == 10);
		assertEquals(R.drawable.yidu_icon, icon(lv2, 0));
		assertEquals("7", views(lv2, 0));
	}

	@Test
	public void noticesToastErrorsAndEndTheirIndicators() {
		MainActivity main = login();
		String token = HomeApplication.preferencesUtil.getAccessToken();
		click(main, R.id.my_tv);
		idleFor(0);
		tapRow((ListView) main.findViewById(R.id.my_lv), 1);
		ListView lv = (ListView) ((WuYeGongGaoActivity) next(main)).findViewById(R.id.wuye_gonggao_lv);
		waitFor(() -> items(lv).getCount() == 10);
		// A broken token makes the refresh fail, and the header tip must return to its resting
		// text.
		HomeApplication.preferencesUtil.setAccess("a|b");
		pull(lv);
		idleFor(2000);
		waitForToast("网络异常");
		assertEquals("下拉可以刷新", tip(lv));
		// An expired token makes load-more fail; the footer hides and the server's message is
		// shown as a toast.
		HomeApplication.preferencesUtil.setAccess("expired");
		View loading = footer(lv);
		scrollToEnd(lv);
		idleFor(2000);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("登录已过期，请重新登录", toast());
		// The failed page is not skipped: eleven notices means page 2's single notice arrived on
		// the retry.
		HomeApplication.preferencesUtil.setAccess(token);
		scrollToEnd(lv);
		idleFor(2000);
		waitFor(() -> items(lv).getCount() == 11); // the failed page is asked for again
	}

	@Test
	public void guidesRefreshLoadMoreAndDetail() {
		MainActivity main = login();
		String token = HomeApplication.preferencesUtil.getAccessToken();
		for (int i = 0; i < 13; i++) // older than the seeded three: pages of 10 and 6
			server.table("dynamics").add(JsonParser.parseString("{\"id\":\"" + (50 + i) + "\",\"community_id\":\"101\",\"type\":\"3\","
					+ "\"title\":\"指南\",\"dateline\":\"" + (1700000000 - i) + "\",\"view_num\":\"0\",\"content\":\"\",\"pic\":\"\"}").getAsJsonObject());
		BanShiZhiNanActivity guides = openGuides(main);
		ListView lv = (ListView) guides.findViewById(R.id.wuye_gonggao_lv);
		waitFor(() -> items(lv).getCount() == 10);
		assertEquals("快递代收使用指南", item(lv, 0).getTitle());
		assertEquals(R.drawable.weidu_icon, icon(lv, 0));
		// Position 1 opens item 0. Opening it makes the guide read, which the later refresh shows.
		tapRow(lv, 1);
		DongTaiDailActivity detail = next(guides);
		assertEquals("快递代收使用指南", text(detail, R.id.dongtai_title_tv));
		Dialog pd = ShadowDialog.getLatestDialog();
		waitFor(() -> !pd.isShowing());
		TextView more = (TextView) footer(lv);
		// A failed page 2 resets the footer text, and the retry with the real token reaches 16.
		HomeApplication.preferencesUtil.setAccess("a|b");
		more.performClick();
		idleFor(2000);
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		HomeApplication.preferencesUtil.setAccess(token);
		more.performClick();
		idleFor(2000);
		waitFor(() -> items(lv).getCount() == 16); // the failed page 2 is asked for again
		// The refresh brings back ten guides, the first now read with its views at 5.
		pull(lv);
		idleFor(2000);
		waitFor(() -> icon(lv, 0) == R.drawable.yidu_icon);
		assertEquals("5", views(lv, 0));
		assertEquals(10, items(lv).getCount());
		// Right after the click the footer reads 正在加载.... After a refresh, load-more asks for page
		// 2 again, so the count returns to 16 rather than growing.
		more.performClick();
		assertEquals("正在加载...", more.getText().toString());
		idleFor(2000);
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		assertEquals(16, items(lv).getCount()); // page 2 again after the refresh
	}

	@Test
	public void guidesToastServersMsgAndCloseDialogOnNetworkError() {
		MainActivity main = login();
		// Opening with an expired token shows the server's message as a toast and closes the
		// loading dialog.
		HomeApplication.preferencesUtil.setAccess("expired");
		BanShiZhiNanActivity guides = openGuides(main);
		waitForToast("登录已过期，请重新登录");
		Dialog pd = ShadowDialog.getLatestDialog();
		assertFalse(pd.isShowing());
		HomeApplication.preferencesUtil.setAccess("a|b"); // a request line the server cannot read
		// A pull shows the dialog again, and a network error must close it too.
		pull((ListView) guides.findViewById(R.id.wuye_gonggao_lv));
		assertTrue(pd.isShowing());
		idleFor(2000);
		waitFor(() -> !pd.isShowing());
	}

	private static BanShiZhiNanActivity openGuides(MainActivity main) {
		click(main, R.id.leju_tv);
		idleFor(0);
		tapRow((GridView) main.findViewById(R.id.leju_gv), 0);
		return next(main);
	}

	private static XiaoQuDongTai item(ListView lv, int i) {
		// Adapter position 0 is the pull header, so item i sits at position i + 1.
		return (XiaoQuDongTai) lv.getAdapter().getItem(i + 1);
	}

	/** Drags the list down by 400 px from its top and lets go. */
	private static void pull(ListView lv) {
		// All four events share one down time, so they form one gesture; y goes 50, 250, 450.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 450, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String views(ListView lv, int i) {
		return text(row(lv, i), R.id.yuedu_num_tv);
	}

	private static int icon(ListView lv, int i) {
		return shadowOf(((ImageView) row(lv, i).findViewById(R.id.weidu_icon_iv)).getDrawable()).getCreatedFromResId();
	}

	/** The pull header's text */
	private static String tip(ListView lv) {
		// The header is position 0, and its first child holds the tip text.
		return ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString();
	}

	/** Drags the list up in steps far past its end, holds and lets go. */
	private static void scrollToEnd(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Thirty moves of 100 pixels take y from 400 to -2600. The gesture then holds at that
		// point 700 ms later before lifting.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 30; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, -2600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, -2600, 0));
	}
}
