/*
 * Checks the login screen and the main screen it leads to: the launcher entry and saved
 * credentials, input checks and a wrong password, what a successful login stores, and which screen
 * each main-screen entry starts. Saved values are read through HomeApplication.preferencesUtil,
 * both before the login screen opens and after login() returns.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.LongSupplier;

public class LoginTest extends AppTest {

	@Test
	public void startsAtLoginWithSavedCredentials() {
		HomeApplication.preferencesUtil.setUserName("13800000001");
		HomeApplication.preferencesUtil.setPassWord("123456");
		// The package's launch intent must resolve to LoginActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.yang.xiaoqu");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// Both fields are filled from the saved user name and password before anything is typed.
		assertEquals("13800000001", text(login, R.id.username_et));
		assertEquals("123456", text(login, R.id.password_et));

		// a screen opened and closed leaves no request threads behind
		LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher).count();
		// Volley runs its requests on NetworkDispatcher threads. Counting them before and after a
		// setup and destroy cycle shows that the screen's threads end when it is destroyed.
		long before = dispatchers.getAsLong();
		Robolectric.buildActivity(LoginActivity.class, launch).setup().destroy();
		waitFor(() -> dispatchers.getAsLong() == before);
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks run in order: an empty user name is reported first, then an empty password,
		// and only with both filled is the server asked.
		click(login, R.id.login_btn);
		assertEquals("请输入用户名", toast());
		type(login, R.id.username_et, "13800000001");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", toast());
		type(login, R.id.password_et, "wrong");
		click(login, R.id.login_btn);
		waitForToast("用户名或密码错误");
		// A refused login stays on the login screen and starts nothing.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginSavesPreferencesAndOpensMain() {
		MainActivity main = login();
		// The logged-in user reaches MainActivity as a serializable userInfo extra, including its
		// community.
		UserInfo user = (UserInfo) main.getIntent().getSerializableExtra("userInfo");
		assertEquals("阳光花园", user.getCommunity().getCommunity_name());
		assertEquals("1", HomeApplication.preferencesUtil.getUid());
		assertEquals("101", HomeApplication.preferencesUtil.getCommunity_id());
		assertEquals("13800000001", HomeApplication.preferencesUtil.getUserName());
		assertEquals("123456", HomeApplication.preferencesUtil.getPassWord());
		assertTrue(HomeApplication.preferencesUtil.getAccessToken().length() > 0);
		assertTrue(HomeApplication.preferencesUtil.getCover().endsWith("cover1.png"));
		// Every URI the server received is searched for the password, so the password must not
		// appear in any request URI.
		assertTrue(server.log.stream().noneMatch(uri -> uri.contains("123456")));
	}

	@Test
	public void mainScreenTabsAndEntriesOpenTheirScreens() {
		MainActivity main = login();
		GridView grid = (GridView) main.findViewById(R.id.zhijia_gv);
		// Nine 智家 entries in grid order. The grid's count must match, so adding an entry means
		// adding its screen here.
		Class<?>[] zhijia = {XiaoQuDongTaiActivity.class, WuYeGongGaoActivity.class, WuYeGuanLiActivity.class,
				WeiXiuFuWuActivity.class, ComHelpActivity.class, QuanZiActivity.class, NearPhoneActivity.class,
				YezhuLiuYanListActivity.class, JuLeBuActivity.class};
		assertEquals(zhijia.length, grid.getAdapter().getCount());
		for (int i = 0; i < zhijia.length; i++) {
			tapRow(grid, i);
			assertEquals(zhijia[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		click(main, R.id.leju_tv);
		idleFor(0);
		GridView leju = (GridView) main.findViewById(R.id.leju_gv);
		Class<?>[] lejuScreens = {BanShiZhiNanActivity.class, FamilyRoomActivity.class, HappyManagerActivity.class,
				LifeLinkActivity.class};
		for (int i = 0; i < lejuScreens.length; i++) {
			tapRow(leju, i);
			assertEquals(lejuScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// The 商家 tab starts NearShopActivity at once rather than showing a grid.
		click(main, R.id.shangjia_tv);
		assertEquals(NearShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(main, R.id.my_tv);
		idleFor(0);
		ListView my = (ListView) main.findViewById(R.id.my_lv);
		// Eleven 我的 rows in order. Several reuse 智家 screens, and the last, LoginActivity, is the
		// way out.
		Class<?>[] myScreens = {UserInfoActivity.class, WuYeGongGaoActivity.class, WuYeGuanLiActivity.class,
				YezhuLiuYanListActivity.class, WeiXiuFuWuActivity.class, NearPhoneActivity.class, GouWuCheActivity.class,
				MyOrderListActivity.class, MyClubListActivity.class, UserXieYiActivity.class, LoginActivity.class};
		for (int i = 0; i < myScreens.length; i++) {
			tapRow(my, i);
			assertEquals(myScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Opening LoginActivity from the last row also finishes the main screen.
		assertTrue(main.isFinishing());
	}
}
