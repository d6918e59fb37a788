/*
 * Covers the neighbour features under 智家: the help board with paging, publishing with a
 * location-filled address and its result, network errors, dialing nearby phones, circle topics
 * with comments, and clubs with sign-up, enquiries, comment paging and the user's own club list.
 * Screens are reached from the main grid by index, and list contents are read through each list's
 * own adapter, so header and footer rows do not shift item indexes. Server data is awaited with
 * waitFor before any assertion.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.*;
import com.yang.xiaoqu.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


public class NeighbourTest extends AppTest {

	/** Opens entry i of the 智家 grid. */
	private static <T extends Activity> T open(int i) {
		// Each call runs login() again, so every screen opened this way starts from a new main
		// screen.
		MainActivity main = login();
		tapRow((GridView) main.findViewById(R.id.zhijia_gv), i);
		return next(main);
	}

	/** The list's own adapter, without the header and footer rows. */
	private static ListAdapter items(Activity a, int id) {
		return items((ListView) a.findViewById(id));
	}

	private static View row(Activity a, int list, int i) {
		// Builds a new row view with nothing to recycle, so it shows the adapter's current data
		// for item i.
		return items(a, list).getView(i, null, (ListView) a.findViewById(list));
	}

	@Test
	@Config(shadows = DeviceLocation.class)
	public void helpListPagesAndPublishes() {
		// The shadowed location service reports this fix, from which the publish screen below is
		// expected to fill in DeviceLocation.ADDRESS.
		DeviceLocation.at(39.9085, 116.3975);
		ComHelpActivity help = open(4);
		ListAdapter list = items(help, R.id.com_help_lv);
		waitFor(() -> list.getCount() == 10);
		assertEquals("帮忙取快递", ((ComeHelp) list.getItem(0)).getTitle());
		// Item 3 is already handled, so its badge uses yichuli_top_ui; the new post below gets
		// weichuli_top_ui.
		ImageView badge = row(help, R.id.com_help_lv, 3).findViewById(R.id.come_chuli_iv);
		assertEquals(R.drawable.yichuli_top_ui, shadowOf(badge.getDrawable()).getCreatedFromResId());
		// Page 2 adds one item, which takes the count from 10 to 11. A refresh then reloads only
		// page 1 and brings it back to 10.
		help.onLoadMore();
		idleFor(2000);
		waitFor(() -> list.getCount() == 11);
		help.onRefresh();
		idleFor(2000);
		waitFor(() -> list.getCount() == 10);

		click(help, R.id.setting_iv);
		Intent sent = shadowOf(help).peekNextStartedActivity();
		// The publish screen is built by hand from the peeked intent, so that its controller can
		// pause, stop and destroy it later.
		ActivityController<ComHelpFaBuActivity> page = Robolectric.buildActivity(ComHelpFaBuActivity.class, sent).setup();
		ComHelpFaBuActivity fabu = page.get();
		// The address waits for the location fix. The resident name and phone come filled from the
		// logged-in user.
		waitFor(() -> DeviceLocation.ADDRESS.equals(text(fabu, R.id.address_et)));
		type(fabu, R.id.address_et, "阳光花园5栋"); // later fixes keep what the user typed
		idleFor(2000);
		assertEquals("阳光花园5栋", text(fabu, R.id.address_et));
		assertEquals("小杨", text(fabu, R.id.zhuhu_et));
		assertEquals("13800000001", text(fabu, R.id.dianhua_tv));
		// The date field holds the current time as four-digit year, month, day, hour and minute.
		assertTrue(text(fabu, R.id.date_et).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// The checks run in order: topic first, then reward; only after both is the post sent.
		click(fabu, R.id.fabu_btn);
		assertEquals("请输入主题", toast());
		type(fabu, R.id.zhuti_et, "帮忙搬花盆");
		click(fabu, R.id.fabu_btn);
		assertEquals("请输入酬劳", toast());
		type(fabu, R.id.choulao_et, "20元");
		click(fabu, R.id.fabu_btn);
		waitForToast("发布成功");
		assertEquals(Activity.RESULT_OK, shadowOf(fabu).getResultCode());
		page.pause().stop().destroy(); // the shared location client keeps no listener of the closed screen
		// After destroy, the field is cleared and the shared location client started again. The
		// field must stay empty, which shows the closed screen no longer receives fixes.
		type(fabu, R.id.address_et, "");
		HomeApplication.getInstance().mLocationClient.start();
		idleFor(1000);
		assertEquals("", text(fabu, R.id.address_et));

		// Returning RESULT_OK to the help list makes it reload, with the new post first and its
		// typed address, reward and unhandled badge.
		shadowOf(help).receiveResult(sent, Activity.RESULT_OK, null);
		waitFor(() -> "帮忙搬花盆".equals(((ComeHelp) list.getItem(0)).getTitle()));
		View first = row(help, R.id.com_help_lv, 0);
		assertEquals("阳光花园5栋", text(first, R.id.adress_tv));
		assertEquals("20元", text(first, R.id.pay_tv));
		assertEquals(R.drawable.weichuli_top_ui,
				shadowOf(((ImageView) first.findViewById(R.id.come_chuli_iv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpListToastsANetworkError() {
		MainActivity main = login();
		// A token of a|b makes the request fail, and the help list must report it as 网络异常.
		HomeApplication.preferencesUtil.setAccess("a|b");
		tapRow((GridView) main.findViewById(R.id.zhijia_gv), 4);
		next(main);
		waitForToast("网络异常");
	}

	@Test
	public void phonesListAndDial() {
		NearPhoneActivity phones = open(6);
		ListAdapter list = items(phones, R.id.near_phone_lv);
		// Three nearby phones are listed; dialing uses ACTION_CALL with a tel: URI.
		waitFor(() -> list.getCount() == 3);
		assertEquals("门卫室", text(row(phones, R.id.near_phone_lv, 1), R.id.phone_name_tv));
		tapRow((ListView) phones.findViewById(R.id.near_phone_lv), 1);
		Intent call = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065550102", call.getDataString());
	}

	@Test
	public void circleTopicsDetailAndComment() {
		QuanZiActivity quanZi = open(5);
		waitFor(() -> items(quanZi, R.id.quanzi_lv).getCount() == 3);
		// Tapping the first circle opens its topic list, titled after the circle.
		tapRow((ListView) quanZi.findViewById(R.id.quanzi_lv), 0);
		QuanZiHuaTiListActivity topics = next(quanZi);
		assertEquals("亲子育儿", text(topics, R.id.title_tv));
		ListAdapter list = items(topics, R.id.xiaoqu_dongtai_lv);
		waitFor(() -> list.getCount() == 2);
		assertEquals("求推荐英语启蒙", ((QuanZiHuaTi) list.getItem(1)).getTitle());
		// Tap positions count the header row, so position 1 opens item 0, 周末带娃去哪玩, not 求推荐英语启蒙 at
		// item 1.
		tapRow((ListView) topics.findViewById(R.id.xiaoqu_dongtai_lv), 1);
		QuanZiHuaTiDailActivity dail = next(topics);
		waitFor(() -> text(dail, R.id.content_tv).contains("科技馆要提前预约"));
		assertEquals("周末带娃去哪玩", text(dail, R.id.title_tv));
		ListAdapter comments = items(dail, R.id.pinglun_lv);
		waitFor(() -> comments.getCount() == 2);
		assertEquals("小李", text(row(dail, R.id.pinglun_lv, 0), R.id.name_tv));
		assertEquals("我", text(row(dail, R.id.pinglun_lv, 1), R.id.name_tv));

		click(dail, R.id.send_bt);
		assertEquals("请输入评论内容", toast());
		// The & checks that the comment comes back from the server unchanged; the new comment is
		// added as the last row.
		type(dail, R.id.content_et, "我也想去 & 同去");
		click(dail, R.id.send_bt);
		waitFor(() -> comments.getCount() == 3);
		assertEquals("我也想去 & 同去", text(row(dail, R.id.pinglun_lv, 2), R.id.content_tv));
		assertEquals("我", text(row(dail, R.id.pinglun_lv, 2), R.id.name_tv));
	}

	@Test
	public void clubSignUpEnquiryAndMyClubs() {
		MainActivity main = login();
		tapRow((GridView) main.findViewById(R.id.zhijia_gv), 8);
		JuLeBuActivity clubs = next(main);
		waitFor(() -> items(clubs, R.id.julebu_lv).getCount() == 2);
		// Row 0 is a club with a second picture. Once pic02 has loaded, the same view is reused
		// for club 1, which has one picture, and pic02 must be cleared rather than keep the old
		// image.
		View two = row(clubs, R.id.julebu_lv, 0);
		ImageView pic02 = (ImageView) two.findViewById(R.id.pic02);
		waitFor(() -> pic02.getDrawable() != null);
		items(clubs, R.id.julebu_lv).getView(1, two, null); // recycled for the club with one picture
		assertNull(pic02.getDrawable());
		tapRow((ListView) clubs.findViewById(R.id.julebu_lv), 0);
		JuLeBuDailActivity club = next(clubs);
		assertEquals("羽毛球俱乐部", text(club, R.id.clube_name_tv));
		assertEquals(2, ((ViewGroup) club.findViewById(R.id.pic_item_ll)).getChildCount());
		ListAdapter comments = items(club, R.id.pinglun_lv);
		waitFor(() -> comments.getCount() == 2);

		// Signing up twice: the second attempt is refused with 您已报名该俱乐部.
		click(club, R.id.baoming_ll);
		waitForToast("报名成功");
		click(club, R.id.baoming_ll);
		waitForToast("您已报名该俱乐部");

		click(club, R.id.zixun_ll);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty enquiry is refused before sending. A sent one appears as row 0, with its
		// question in the reply block.
		dialog.findViewById(R.id.zixun_bt).performClick();
		assertEquals("请输入内容", toast());
		((EditText) dialog.findViewById(R.id.content_et)).setText("下雨也活动吗？");
		dialog.findViewById(R.id.zixun_bt).performClick();
		waitFor(() -> comments.getCount() == 3);
		View first = row(club, R.id.pinglun_lv, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.to_ll).getVisibility());
		assertEquals("小李", text(first, R.id.huifu_tv));
		assertEquals("下雨也活动吗？", text(first, R.id.to_content_tv));
		// an empty page stops the load-more indicator; a sent enquiry starts the pages again
		TextView more = (TextView) footer((ListView) club.findViewById(R.id.pinglun_lv));
		// Only three comments exist, so the next page is empty and the footer goes back to 加载更多.
		more.performClick();
		idleFor(2000);
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		// Twenty copies of comment 2 make 23 comments, so page 2 now returns a full ten rows: 3 +
		// 10.
		for (int i = 0; i < 20; i++)
			server.table("clubcomments").add(server.table("clubcomments").get(2).deepCopy());
		more.performClick();
		idleFor(2000);
		waitFor(() -> comments.getCount() == 3 + 10);
		// A new enquiry reloads page 1 only: 24 comments exist, 10 are shown. Load-more then
		// starts again at page 2, which gives 20.
		click(club, R.id.zixun_ll);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content_et)).setText("几点结束？");
		dialog.findViewById(R.id.zixun_bt).performClick();
		waitFor(() -> comments.getCount() == 10);
		more.performClick();
		idleFor(2000);
		waitFor(() -> comments.getCount() == 20);

		click(club, R.id.info_tv);
		// The club's information opens ShowTextActivity with its full text in msg.
		Intent show = shadowOf(club).getNextStartedActivity();
		assertEquals(ShowTextActivity.class.getName(), show.getComponent().getClassName());
		assertTrue(show.getStringExtra("msg").contains("球拍自备"));

		click(main, R.id.my_tv);
		idleFor(0);
		// Row 8 of 我的 opens the user's clubs, which now list the club just joined.
		tapRow((ListView) main.findViewById(R.id.my_lv), 8);
		MyClubListActivity mine = next(main);
		ListAdapter list = items(mine, R.id.my_order_lv);
		waitFor(() -> list.getCount() == 1);
		assertEquals("羽毛球俱乐部", ((MyClub) list.getItem(0)).getClub_name());
	}
}
