/*
 * Drives the shop screens of the app against the stub server's tables, then checks both what the
 * screens show and what the server stores. There are three flows: from nearby shops to placing an
 * order, the cart total as lines are ticked, and the order list with paging, refresh and delete.
 * Each test starts from login() and moves from screen to screen with next(), which hands back the
 * screen that the last step opened. Helpers such as click, tapRow, waitFor and idleFor come from
 * AppTest.
 */
package com.yang.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yang.xiaoqu.entry.GouWuChe;
import com.yang.xiaoqu.entry.MyOrder;
import com.yang.xiaoqu.entry.Product;
import com.yang.xiaoqu.ui.GouWuCheActivity;
import com.yang.xiaoqu.ui.MainActivity;
import com.yang.xiaoqu.ui.MyOrderListActivity;
import com.yang.xiaoqu.ui.NearShopActivity;
import com.yang.xiaoqu.ui.ShopMainActivity;
import com.yang.xiaoqu.ui.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ShopTest extends AppTest {

	/** Opens entry i of the 我的 menu. */
	private static <T extends Activity> T my(MainActivity main, int i) {
		click(main, R.id.my_tv);
		idleFor(0);
		tapRow((ListView) main.findViewById(R.id.my_lv), i);
		return next(main);
	}

	@Test
	public void nearShopsThenShopThenOrder() {
		// Row 0 of the shops table has no logo. Because this shop shows second (487m), the
		// recycled-row check at the end has a shop without a logo to look for.
		server.table("shops").get(0).remove("logo"); // 翠湖水果店 has no logo
		MainActivity main = login();
		click(main, R.id.shangjia_tv);
		NearShopActivity near = next(main);
		ListView shops = (ListView) near.findViewById(R.id.shop_lv);
		waitFor(() -> shops.getAdapter().getCount() == 2);
		// nearest first; the far shop is left out
		View row = shops.getAdapter().getView(0, null, shops);
		assertEquals("阳光便利店", text(row, R.id.shop_name_tv));
		assertEquals("115m", text(row, R.id.distance_tv));
		assertEquals("0人", text(row, R.id.zan_number_tv));
		ImageView logo = (ImageView) row.findViewById(R.id.shop_logo);
		// Row 0 is checked only after its logo has loaded, so the reuse below starts from a view
		// that really holds an image.
		waitFor(() -> logo.getDrawable() != null);
		// Row is passed back as the convertView for position 1. If the adapter left row 0's image
		// in place, the drawable would still be set.
		assertEquals("487m", text(shops.getAdapter().getView(1, row, shops), R.id.distance_tv));
		assertNull(logo.getDrawable()); // the recycled row shows no other shop's logo

		tapRow(shops, 0);
		ShopMainActivity shop = next(near);
		ListView products = (ListView) shop.findViewById(R.id.shop_lv);
		waitFor(() -> products.getAdapter().getCount() == 2);
		assertEquals("阳光便利店", text(shop, R.id.shop_title_tv));
		// Position 1 is 全麦面包, so tapping it should add an orders row with product_id 2 for uid 1.
		assertEquals("全麦面包", ((Product) products.getAdapter().getItem(1)).getProduct_name());
		tapRow(products, 1);
		waitForToast("下单成功");
		List<JsonObject> orders = server.table("orders");
		// The new order is taken to be the last row added to the orders table.
		JsonObject line = orders.get(orders.size() - 1);
		assertEquals("1", line.get("uid").getAsString());
		assertEquals("2", line.get("product_id").getAsString());
		assertEquals("0", line.get("state").getAsString());
	}

	@Test
	public void cartTotalsTickedLines() {
		GouWuCheActivity cart = my(login(), 6);
		ListView lv = (ListView) cart.findViewById(R.id.gouwuche_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		TextView total = (TextView) cart.findViewById(R.id.total_tv);
		assertEquals("鲜牛奶", ((GouWuChe) lv.getAdapter().getItem(0)).getProduct_name());
		// Nothing is ticked at first, so the total is 0.0. Ticking 鲜牛奶 gives 25.0 and select-all
		// gives 28.0, which leaves 3.0 for the other line; unticking 鲜牛奶 brings it back to 3.0.
		assertEquals("0.0", total.getText().toString());
		tick(lv, 0);
		assertEquals("25.0", total.getText().toString());
		click(cart, R.id.select_all_cb);
		assertEquals("28.0", total.getText().toString());
		tick(lv, 0);
		assertEquals("3.0", total.getText().toString());
	}

	/**
	 * Builds a fresh view for position i and clicks its checkbox. The view is never attached to
	 * the list, so the total changes only if the click reaches state that the adapter keeps.
	 */
	private static void tick(ListView lv, int i) {
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.selector_cb).performClick();
	}

	@Test
	public void myOrdersPageRefreshAndDelete() {
		MainActivity main = login();
		MyOrderListActivity list = my(main, 7);
		XListView lv = (XListView) list.findViewById(R.id.my_order_lv);
		// header and footer rows around the orders
		waitFor(() -> lv.getAdapter().getCount() == 12);
		MyOrder newest = (MyOrder) lv.getAdapter().getItem(1);
		assertEquals("12", newest.getOrder_id());
		assertEquals("全麦面包", newest.getProduct_name());
		assertEquals("阳光便利店", newest.getShop_name());
		assertEquals("25.00", ((MyOrder) lv.getAdapter().getItem(2)).getTotal());
		list.onLoadMore();
		idleFor(2000);
		// Loading more adds two orders (12 to 14 rows). A refresh then reloads only the first
		// page, which brings it back to 12.
		waitFor(() -> lv.getAdapter().getCount() == 14);
		list.onRefresh();
		idleFor(2000);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		// Long-clicks position 1, the newest order (id 12, 全麦面包), with a null view; the positive
		// button of the dialog confirms the delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(11, lv.getAdapter().getCount());
		// After the delete, order 11 moves up to the first order row.
		assertEquals("11", ((MyOrder) lv.getAdapter().getItem(1)).getOrder_id());

		GouWuCheActivity cart = my(main, 6);
		ListView cartLv = (ListView) cart.findViewById(R.id.gouwuche_lv);
		// The cart showed two lines in cartTotalsTickedLines. Once the 全麦面包 order is deleted, only
		// 鲜牛奶 is expected to remain.
		waitFor(() -> cartLv.getAdapter().getCount() == 1);
		assertEquals("鲜牛奶", ((GouWuChe) cartLv.getAdapter().getItem(0)).getProduct_name());
	}
}
