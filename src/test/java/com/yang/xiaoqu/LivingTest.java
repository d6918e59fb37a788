/*
 * Drives the 乐居 tab's screens end to end against the test server: design cases and paged
 * decoration news, designer lists with dialing and detail pages, housekeepers filtered by service
 * type, and life links that open in a web view. Each test starts from a logged-in main screen,
 * mostly through the leju helpers, and takes each new screen with next from the screen that
 * started it. Lists are read only after waitFor sees the expected row count, because their data
 * arrives from network requests after the screen is built.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.JDExample;
import com.yang.xiaoqu.entry.LifeLink;
import com.yang.xiaoqu.entry.Manager;
import com.yang.xiaoqu.entry.ZiXun;
import com.yang.xiaoqu.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LivingTest extends AppTest {

	/** Logs in, opens the 乐居 tab and taps its entry i. */
	private static <T extends Activity> T leju(int i) {
		return leju(login(), i);
	}

	/**
	 * The tab switch and one idle pass come before the grid tap, the same order the other tests
	 * use before touching leju_gv. The caller's variable type fixes T, so a wrong index fails with
	 * a ClassCastException at the call site.
	 */
	private static <T extends Activity> T leju(MainActivity main, int i) {
		click(main, R.id.leju_tv);
		idleFor(0);
		tapRow((GridView) main.findViewById(R.id.leju_gv), i);
		return next(main);
	}

	@Test
	public void casesAndPagedNewsOpenTheirDetails() {
		FamilyRoomActivity family = leju(1);
		click(family, R.id.example_bt);
		JDExampleActivity examples = next(family);
		ListView lv = (ListView) examples.findViewById(R.id.example_lv);
		// The adapter holds exactly the two cases with no extra rows, so getItem(1) is the second
		// case and tapRow 0 opens the first.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("中式两居", ((JDExample) lv.getAdapter().getItem(1)).getTitle());
		tapRow(lv, 0);
		AnLiDailActivity anli = next(examples);
		waitFor(() -> text(anli, R.id.content_tv).contains("客厅以白色为主"));

		click(family, R.id.family_zixun_bt);
		ZiXunActivity zixun = next(family);
		ListView news = (ListView) zixun.findViewById(R.id.xiaoqu_dongtai_lv);
		// Ten news items plus two extra rows; getItem(1) is the newest item, 装修资讯12, so position 0
		// is a row that is not news.
		waitFor(() -> news.getAdapter().getCount() == 10 + 2);
		assertEquals("装修资讯12", ((ZiXun) news.getAdapter().getItem(1)).getTitle());
		tapRow(news, 0); // the header row opens nothing
		assertNull(shadowOf(zixun).getNextStartedActivity());
		// a refused load-more stops its indicator, and the next one asks for the same page
		String token = HomeApplication.preferencesUtil.getAccessToken();
		// An expired token makes the load-more request fail, and the footer text must go back to
		// 加载更多 rather than stay in its loading state.
		HomeApplication.preferencesUtil.setAccess("expired");
		TextView more = (TextView) footer(news);
		more.performClick();
		idleFor(2000);
		waitForToast("登录已过期，请重新登录");
		assertEquals("加载更多", more.getText().toString());
		// With the real token back, onLoadMore is called directly; reaching 12 + 2 rows shows that
		// page 2 was asked for again, since its two items, ending with 装修资讯1, are all that follow
		// the first ten.
		HomeApplication.preferencesUtil.setAccess(token);
		zixun.onLoadMore();
		idleFor(2000);
		waitFor(() -> news.getAdapter().getCount() == 12 + 2);
		assertEquals("装修资讯1", ((ZiXun) news.getAdapter().getItem(12)).getTitle());
		// Position 2 is the second news item, whose detail mentions 第11期.
		tapRow(news, 2);
		FamilyZiXunDailActivity detail = next(zixun);
		waitFor(() -> text(detail, R.id.content_tv).contains("第11期"));
	}

	@Test
	public void designersDialAndShowTheirDetailsWithSex() {
		FamilyRoomActivity family = leju(1);
		click(family, R.id.shejishi_fengcai_bt);
		SheJiShiListActivity list = next(family);
		ListView lv = (ListView) list.findViewById(R.id.example_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Only the call icon inside row 1's view is clicked, not the row itself, so the dial
		// intent comes from the icon and carries the second designer's number.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.call_icon).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000022", call.getDataString());

		// Expected name, sex, position and company for each designer, in list order. Each tap
		// opens a new detail screen, and designer keeps the last one for the pager checks.
		String[][] shown = { { "陈晓峰", "男", "首席设计师", "美居装饰" }, { "林雨", "女", "软装设计师", "家和设计" } };
		DesignerDailActivity designer = null;
		for (int i = 0; i < shown.length; i++) {
			tapRow(lv, i);
			designer = next(list);
			assertEquals(shown[i][0], text(designer, R.id.name_tv));
			assertEquals(shown[i][1], text(designer, R.id.sex_tv));
			assertEquals(shown[i][2], text(designer, R.id.position_tv));
			assertEquals(shown[i][3], text(designer, R.id.company_tv));
		}
		ViewPager pager = (ViewPager) designer.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// number_tv counts from 1, so page index 2 of 5 shows 3/5.
		pager.setCurrentItem(2);
		assertEquals("3/5", text(designer, R.id.number_tv));
	}

	@Test
	public void housekeepersByTypeOpenTheirDetail() {
		// Before any type is tapped, entry 2 shows one housekeeper and seven service types.
		HappyManagerActivity happy = leju(2);
		GridView types = (GridView) happy.findViewById(R.id.type_gv);
		ListView lv = (ListView) happy.findViewById(R.id.manager_lv);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(7, types.getAdapter().getCount());
		assertEquals("张师傅", ((Manager) lv.getAdapter().getItem(0)).getName());

		// Type 1 lists two housekeepers; row 0 is 王阿姨, as the detail below confirms.
		tapRow(types, 1);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("李阿姨", ((Manager) lv.getAdapter().getItem(1)).getName());
		tapRow(lv, 0);
		ManagerDailActivity manager = next(happy);
		assertEquals("家政服务", text(manager, R.id.cat_type_tv));
		assertEquals("王阿姨", text(manager, R.id.manager_name_tv));
		assertEquals("13900000032", text(manager, R.id.cat_tel_tv));
		assertEquals("12", text(manager, R.id.called_num_tv));
		// The picture is checked by the drawable resource it was created from, the one for the
		// 家政服务 type.
		assertEquals(R.drawable.jiazheng_ui, shadowOf(((ImageView) manager.findViewById(R.id.iv01)).getDrawable()).getCreatedFromResId());
		// The introduction is shown rendered, so only its text is matched; the intent below
		// carries the raw HTML instead.
		waitFor(() -> text(manager, R.id.cat_inroduce_tv).contains("十年家政经验"));
		click(manager, R.id.inroduce_ll);
		Intent show = shadowOf(manager).getNextStartedActivity();
		assertEquals(ShowTextActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("<p>十年家政经验，擅长保洁。</p>", show.getStringExtra("msg"));
		click(manager, R.id.call_ll);
		assertEquals("tel:13900000032", shadowOf(manager).getNextStartedActivity().getDataString());

		// Type 5 has no housekeepers, and the list must empty rather than keep the previous type's
		// rows.
		tapRow(types, 5);
		waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void lifeLinksOpenOnlyOnceLoaded() {
		MainActivity main = login();
		LifeLinkActivity life;
		int[] buttons = { R.id.go_out_check_bt, R.id.phone_chongzhi_bt, R.id.yuyue_guahao_bt, R.id.weather_check_bt };
		// the server answers nothing while the test holds it
		synchronized (server) {
			// While the lock is held the links have not arrived, so none of the four buttons may
			// start a screen.
			life = leju(main, 3);
			for (int b : buttons)
				click(life, b);
			assertNull(shadowOf(life).getNextStartedActivity());
		}
		// Leaving the block lets the server answer; the loading dialog closing marks the links as
		// loaded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		String[] pages = { "travel", "recharge", "hospital", "weather" };
		for (int i = 0; i < pages.length; i++) {
			click(life, buttons[i]);
			// peek reads the started intent without removing it, which leaves it for next(life).
			LifeLink link = (LifeLink) shadowOf(life).peekNextStartedActivity().getSerializableExtra("lifelink");
			// Each link URL is the server base URL plus /links/<page>.html; for example, travel
			// becomes baseUrl/links/travel.html.
			assertEquals(server.baseUrl() + "/links/" + pages[i] + ".html", link.getUrl());
			WebLifeLinkActivity web = next(life);
			assertEquals(link.getUrl(), shadowOf((WebView) web.findViewById(R.id.link_wv)).getLastLoadedUrl());
		}
	}
}
