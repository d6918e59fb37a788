/*
 * Robolectric tests of locating a community, registering, showing the profile, switching city and
 * leaving, all against the stub server. The DeviceLocation shadow fixes the GPS position and the
 * geocoded address. The locate and register helpers chain login, then DingWei, then the register
 * screen. Positions near 39.9085, 116.3975 list two communities, and 39.95, 116.43 lists none.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.XiaoQu;
import com.yang.xiaoqu.ui.*;
import com.yang.xiaoqu.util.PublicUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The shadow makes every Geocoder return DeviceLocation.ADDRESS.
 */
@Config(shadows = DeviceLocation.class)
public class AccountTest extends AppTest {
	/** Puts the device at lat/lng and opens 注册 from the login screen. */
	private static DingWeiActivity locate(double lat, double lng) {
		// The fix is set before the login screen opens DingWei, so DingWei's first reading sees
		// it.
		DeviceLocation.at(lat, lng);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register_tv);
		return next(login);
	}

	/** Beside 阳光花园, DingWei lists it and 翠湖小区; row i opens the register screen. */
	private static RegisterActivity register(int i) {
		DingWeiActivity dingWei = locate(39.9085, 116.3975);
		ListView list = dingWei.findViewById(R.id.city_lv);
		// The adapter is only set once the nearby communities arrive, so the test waits for it.
		waitFor(() -> list.getAdapter() != null);
		tapRow(list, i);
		return next(dingWei);
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		// Every item in the adapter must be a XiaoQu, or the cast fails.
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((XiaoQu) adapter.getItem(i)).getCommunity_name());
		return names;
	}

	@Test
	public void locateListsCommunitiesWithin1000m() {
		DingWeiActivity dingWei = locate(39.9085, 116.3975);
		ListView list = dingWei.findViewById(R.id.city_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(DeviceLocation.ADDRESS, text(dingWei, R.id.cur_position_tv));
		assertEquals(List.of("阳光花园", "翠湖小区"), names(list.getAdapter()));
		// Row 1 is 翠湖小区. The started intent carries the device's coordinates as strings.
		tapRow(list, 1);
		Intent intent = shadowOf(dingWei).peekNextStartedActivity();
		assertEquals("39.9085", intent.getStringExtra("lat"));
		assertEquals("116.3975", intent.getStringExtra("lng"));
		RegisterActivity reg = next(dingWei);
		assertEquals("翠湖小区", text(reg, R.id.plot_name_tv));

		// a later fix finds none nearby: the rows shown still open their own communities
		DeviceLocation.at(39.95, 116.43);
		// Runs the main looper's tasks due within 1000 ms, so the new fix is processed and the
		// toast can show.
		idleFor(1000);
		waitForToast("没有附近的小区");
		tapRow(list, 1);
		assertEquals("翠湖小区", text(next(dingWei), R.id.plot_name_tv));
	}

	@Test
	public void noCommunityNearby() {
		// Builds and destroys a DingWei first and keeps its position view, which must stay empty
		// after the next screen locates.
		ActivityController<DingWeiActivity> closed = Robolectric.buildActivity(DingWeiActivity.class).setup();
		closed.pause().stop().destroy();
		TextView position = closed.get().findViewById(R.id.cur_position_tv);
		DingWeiActivity dingWei = locate(39.95, 116.43);
		waitForToast("没有附近的小区");
		// the closed screen takes no more fixes from the shared location client
		assertEquals(DeviceLocation.ADDRESS, text(dingWei, R.id.cur_position_tv));
		assertEquals("", position.getText().toString());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		RegisterActivity reg = register(1);
		type(reg, R.id.phone_name_et, "13900000009");
		click(reg, R.id.reflush_iv);
		waitForToast("验证发送成功");
		type(reg, R.id.password_et, "abc123");
		type(reg, R.id.zai_password_et, "abc123");
		// Reads the code the stub server stored for this mobile, since no SMS is delivered.
		type(reg, R.id.yanzhengma_et, server.find("codes", "mobile", "13900000009").get("code").getAsString());
		click(reg, R.id.register_ll);
		waitForToast("注册成功");
		// Checks that no request URI the server logged contains the plain password.
		assertTrue(server.log.stream().noneMatch(uri -> uri.contains("abc123")));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, "13900000009");
		type(login, R.id.password_et, "abc123");
		click(login, R.id.login_btn);
		MainActivity main = next(login);
		UserInfo user = (UserInfo) main.getIntent().getSerializableExtra("userInfo");
		// The logged-in user belongs to the community tapped in register(1).
		assertEquals("翠湖小区", user.getCommunity().getCommunity_name());
	}

	@Test
	public void registerRefusals() {
		RegisterActivity reg = register(0);
		// Clicks again on each check until the dialog with the community list appears.
		waitFor(() -> {
			click(reg, R.id.select_iv);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.xiaoqu_list_lv) != null;
		});
		ListView xiaoqus = ShadowDialog.getLatestDialog().findViewById(R.id.xiaoqu_list_lv);
		assertEquals(List.of("阳光花园", "翠湖小区", "望京新城"), names(xiaoqus.getAdapter()));
		tapRow(xiaoqus, 2);
		idleFor(0);
		assertEquals("望京新城", text(reg, R.id.plot_name_tv));

		// Local checks come in this order: phone, password, code, matching passwords. Only then
		// does the server answer.
		click(reg, R.id.register_ll);
		assertEquals("请输入手机号", toast());
		type(reg, R.id.phone_name_et, "13800000001");
		click(reg, R.id.register_ll);
		assertEquals("请输入密码", toast());
		type(reg, R.id.password_et, "abc123");
		click(reg, R.id.register_ll);
		assertEquals("请输入验证码", toast());
		click(reg, R.id.reflush_iv);
		waitForToast("验证发送成功");
		String code = server.find("codes", "mobile", "13800000001").get("code").getAsString();
		type(reg, R.id.yanzhengma_et, code);
		type(reg, R.id.zai_password_et, "abc124");
		click(reg, R.id.register_ll);
		assertEquals("两次输入密码不一样", toast());
		type(reg, R.id.zai_password_et, "abc123");
		// Picks a six-digit code that differs from the real one.
		type(reg, R.id.yanzhengma_et, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_ll);
		waitForToast("验证码错误");
		type(reg, R.id.yanzhengma_et, code);
		click(reg, R.id.register_ll);
		// 13800000001 is the seeded user that login() uses, so the server refuses it.
		waitForToast("该手机号已注册");
	}

	@Test
	public void userInfoShowsDataAndSwitchesCity() {
		MainActivity main = login();
		click(main, R.id.my_tv);
		idleFor(0);
		tapRow((ListView) main.findViewById(R.id.my_lv), 0);
		UserInfoActivity info = next(main);
		assertEquals("昵称：小杨", text(info, R.id.nick_name_tv));
		assertEquals("姓名：杨明", text(info, R.id.name_tv));
		assertEquals("手机：13800000001", text(info, R.id.mobile_tv));
		assertEquals("地址：3栋2单元501", text(info, R.id.address_tv));
		assertEquals("小区：阳光花园", text(info, R.id.xiaoqu_name_tv));

		Spinner cities = info.findViewById(R.id.city_sp);
		// The test waits for three cities, then lets 100 ms pass to confirm the first selection
		// starts nothing.
		waitFor(() -> cities.getAdapter().getCount() == 3);
		assertEquals("北京市", cities.getAdapter().getItem(1));
		idleFor(100);
		assertEquals(null, shadowOf(info).peekNextStartedActivity());
		cities.setSelection(1);
		idleFor(100);
		// Choosing a city sets the REBACK result. Feeding it to main makes main finish.
		assertEquals(PublicUtil.REBACK, shadowOf(info).getResultCode());
		shadowOf(main).receiveResult(info.getIntent(), PublicUtil.REBACK, null);
		assertTrue(main.isFinishing());

		SelectorXiaoQuActivity selector = next(info);
		assertEquals("北京市", text(selector, R.id.city_tv));
		ListView list = selector.findViewById(R.id.xiaoqu_lv);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(List.of("阳光花园", "翠湖小区", "望京新城"), names(list.getAdapter()));
		tapRow(list, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreementAndExit() {
		MainActivity main = login();
		click(main, R.id.my_tv);
		idleFor(0);
		ListView my = main.findViewById(R.id.my_lv);
		// Row 9 opens the agreement, and row 10 returns to login and finishes main.
		tapRow(my, 9);
		UserXieYiActivity xieYi = next(main);
		assertEquals(xieYi.getString(R.string.user_xieyi), text(xieYi, R.id.content_tv));
		tapRow(my, 10);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
