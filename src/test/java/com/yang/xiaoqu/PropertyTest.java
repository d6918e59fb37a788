/*
 * Tests the property-service screens: fee totals and paying one fee, network errors on the fee and
 * repair screens, repair orders with a gallery picture uploaded to the server, and owners'
 * messages with paging, display and posting. Each flow opens a screen from the 智家 grid or the 我的
 * menu, waits for server data, and acts. It then reopens the screen or returns a result to it, to
 * confirm what the server now holds.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.Feel;
import com.yang.xiaoqu.entry.JuLeBu;
import com.yang.xiaoqu.entry.YeZhuLiuYan;
import com.yang.xiaoqu.ui.*;
import com.yang.xiaoqu.ui.widget.ReFlashListView;
import com.yang.xiaoqu.util.PublicUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class PropertyTest extends AppTest {

	private static <T extends Activity> T openFromGrid(MainActivity main, int i) {
		tapRow((GridView) main.findViewById(R.id.zhijia_gv), i);
		return next(main);
	}

	@Test
	public void feesShowUnpaidTotalsAndPayingOneReloadsThem() {
		MainActivity main = login();
		WuYeGuanLiActivity fees = openFromGrid(main, 2);
		// Each total shows ￥ and two decimals; a zero total reads ￥0.00.
		waitFor(() -> text(fees, R.id.wuguanfei_tv).equals("￥240.00"));
		assertEquals("￥150.00", text(fees, R.id.tingchefei_tv));
		assertEquals("￥30.50", text(fees, R.id.qingjiefei_tv));
		assertEquals("￥0.00", text(fees, R.id.public_feel_tv));

		// A zero total opens no fee list; it only shows 无需交费 as a toast.
		click(fees, R.id.public_feel_tv);
		assertEquals("无需交费", toast());
		assertNull(shadowOf(fees).peekNextStartedActivity());

		click(fees, R.id.wuguanfei_tv);
		FeeListActivity list = next(fees);
		assertEquals("物业费", text(list, R.id.title_tv));
		assertEquals("应缴：￥240.00", text(list, R.id.total_tv));
		ListView lv = (ListView) list.findViewById(R.id.fee_lv);
		assertEquals(3, lv.getAdapter().getCount());
		click(list, R.id.jiaofei_btn);
		assertEquals("请选择要缴的费用", toast());
		// Tapping row 0 selects fee 1; paying it finishes the list with RESULT_OK.
		tapRow(lv, 0);
		assertEquals("1", ((Feel) lv.getAdapter().getItem(0)).getId());
		click(list, R.id.jiaofei_btn);
		waitForToast("缴费成功");
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());

		// Returning that result to the fees screen makes it reload: 240 less the 120 just paid
		// leaves ￥120.00.
		shadowOf(fees).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> text(fees, R.id.wuguanfei_tv).equals("￥120.00"));
	}

	@Test
	public void feesAndRepairsToastANetworkError() {
		MainActivity main = login();
		HomeApplication.preferencesUtil.setAccess("a|b");
		openFromGrid(main, 2);
		waitForToast("网络异常");
		// Clearing the toasts keeps the second wait from matching the first screen's toast.
		ShadowToast.reset();
		openFromGrid(main, 3);
		waitForToast("网络异常");
	}

	@Test
	public void repairOrderWithGalleryPictureIsUploadedAndListed() throws Exception {
		MainActivity main = login();
		WeiXiuFuWuActivity repairs = openFromGrid(main, 3);
		ListView lv = (ListView) repairs.findViewById(R.id.weixiu_list_lv);
		// The repair list gets its adapter only once data arrives, so the adapter itself is
		// awaited.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// Repair orders are read as JuLeBu items.
		assertEquals("楼道灯不亮", ((JuLeBu) lv.getAdapter().getItem(0)).getTitle());

		tapRow(lv, 1);
		WeiXiuFuWuDailActivity detail = next(repairs);
		assertEquals("厨房水管漏水", text(detail, R.id.dongtai_title_tv));
		waitFor(() -> text(detail, R.id.content_tv).contains("水管一直滴水"));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv02)).getDrawable() != null);

		click(repairs, R.id.setting_iv);
		WeiXiuDanActivity dan = next(repairs);
		click(dan, R.id.tijiao_btn);
		assertEquals("请输入标题", toast());
		type(dan, R.id.title_et, "卫生间地漏堵塞");
		click(dan, R.id.tijiao_btn);
		assertEquals("请输入内容", toast());
		type(dan, R.id.content_et, "地漏排水很慢");

		click(dan, R.id.add_pic_tv);
		Intent pick = shadowOf(dan).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// 1000 bytes, byte i being i * 7 cut to a byte, are written to a temporary file and
		// returned as the picked image's URI.
		byte[] picture = new byte[1000];
		for (int i = 0; i < picture.length; i++)
			picture[i] = (byte) (i * 7);
		File file = File.createTempFile("gallery", ".jpg");
		Files.write(file.toPath(), picture);
		shadowOf(dan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		LinearLayout pics = (LinearLayout) dan.findViewById(R.id.pic_ll);
		// The picked picture appears as one thumbnail before submitting.
		waitFor(() -> pics.getChildCount() == 1);
		click(dan, R.id.tijiao_btn);
		waitForToast("提交成功");
		assertTrue(dan.isFinishing());

		// Reopening lists three orders, with the new one first, in state 0 and with one picture
		// path.
		ListView again = (ListView) openFromGrid(main, 3).findViewById(R.id.weixiu_list_lv);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(3, again.getAdapter().getCount());
		JuLeBu order = (JuLeBu) again.getAdapter().getItem(0);
		assertEquals("卫生间地漏堵塞", order.getTitle());
		assertEquals("0", order.getState());
		assertEquals(1, order.getPics().length);
		// Fetching that path from PublicUtil.IP must return exactly the bytes written, so the
		// upload keeps the file unchanged.
		try (InputStream in = new URL(PublicUtil.IP + order.getPics()[0]).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as Android does
	public void messagesLoadMoreShowAndPostANewOne() {
		MainActivity main = login();
		click(main, R.id.my_tv);
		idleFor(0);
		ListView menu = (ListView) main.findViewById(R.id.my_lv);
		tapRow(menu, 3);
		YezhuLiuYanListActivity msgs = next(main);
		ReFlashListView lv = (ReFlashListView) msgs.findViewById(R.id.yezhu_liuyan_rfl);
		waitFor(() -> items(lv).getCount() == 10);
		assertEquals("晚上十点后广场舞音乐太吵", ((YeZhuLiuYan) items(lv).getItem(0)).getContent());
		String token = HomeApplication.preferencesUtil.getAccessToken();
		HomeApplication.preferencesUtil.setAccess("a|b");
		// Selecting past the tenth row and then reporting an idle scroll state starts load-more,
		// as a finished scroll would.
		lv.setSelection(10);
		idleFor(100);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleFor(2000);
		waitForToast("网络异常");
		HomeApplication.preferencesUtil.setAccess(token);
		// The same idle event, sent after the token is restored, asks for page 2 again.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleFor(2000);
		waitFor(() -> items(lv).getCount() == 11); // the failed page 2 is asked for again
		assertEquals("小区东门的路灯坏了好几天了", ((YeZhuLiuYan) items(lv).getItem(10)).getContent());

		// Position 1 skips the header and opens the first message's full text.
		tapRow(lv, 1);
		ShowTextActivity show = next(msgs);
		waitFor(() -> text(show, R.id.content_tv).equals("晚上十点后广场舞音乐太吵"));
		// an image whose content is no picture: the text shows all the same
		String notAPicture = server.store("a.png", "不是图片".getBytes());
		ShowTextActivity html = Robolectric.buildActivity(ShowTextActivity.class,
				new Intent().putExtra("msg", "图片<img src=\"/" + notAPicture + "\">")).setup().get();
		waitFor(() -> text(html, R.id.content_tv).startsWith("图片"));

		click(msgs, R.id.setting_iv);
		// Posting first refuses empty content. The list, reopened from the menu, then shows the
		// new message first.
		LiuYanActivity post = next(msgs);
		click(post, R.id.tijiao_btn);
		assertEquals("请输入留言内容", toast());
		type(post, R.id.content_et, "希望增加几个快递柜");
		click(post, R.id.tijiao_btn);
		waitForToast("留言成功");
		assertTrue(post.isFinishing());

		tapRow(menu, 3);
		ReFlashListView again = next(main).findViewById(R.id.yezhu_liuyan_rfl);
		waitFor(() -> items(again).getCount() == 10);
		assertEquals("希望增加几个快递柜", ((YeZhuLiuYan) items(again).getItem(0)).getContent());
	}
}
