// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Shops, cart, orders. */
class ShopApi {
	/** Shops farther than this from the community are not "near". */
	static final double NEAR = 5000;

	static void register(StubServer s) {
		// shops near the community, nearest first, with the distance in metres
		s.api("shop.api-shoplist", true, r -> {
			JsonObject c = s.find("communities", "community_id", r.need("community_id", "缺少小区"));
			if (c == null)
				throw new ApiError(404, "小区不存在");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject shop : s.table("shops")) {
				double d = StubServer.distance(c.get("lat").getAsDouble(), c.get("lng").getAsDouble(),
						shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble());
				if (d <= NEAR) {
					JsonObject o = shop.deepCopy();
					o.addProperty("distance", Math.round(d));
					list.add(o);
				}
			}
			list.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
			return list;
		});
		s.api("shop.api-shop", true, r -> {
			String id = r.need("shop_id", "缺少商家");
			JsonObject shop = s.find("shops", "shop_id", id);
			if (shop == null)
				throw new ApiError(404, "商家不存在");
			JsonObject o = shop.deepCopy();
			JsonArray products = new JsonArray();
			for (JsonObject p : s.table("products"))
				if (p.get("shop_id").getAsString().equals(id))
					products.add(p);
			o.add("products", products);
			return o;
		});
		// one order line at the group-buy price; it stays open (state 0) in the cart
		s.api("order.api-order", true, r -> {
			JsonObject p = s.find("products", "product_id", r.need("product_id", "缺少商品"));
			if (p == null)
				throw new ApiError(404, "商品不存在");
			int n = r.p("numbers") == null ? 1 : Integer.parseInt(r.p("numbers"));
			if (n < 1)
				throw new ApiError(400, "数量不对");
			JsonObject o = new JsonObject();
			o.addProperty("order_id", String.valueOf(s.nextId("orders", "order_id")));
			o.add("uid", r.user.get("uid"));
			o.add("product_id", p.get("product_id"));
			o.addProperty("numbers", n);
			o.add("price", p.get("price_tuangou"));
			o.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			o.addProperty("state", "0");
			s.table("orders").add(o);
			p.addProperty("tuangou_numbers", String.valueOf(p.get("tuangou_numbers").getAsInt() + n));
			return line(s, o);
		});
		s.api("order.api-cart", true, r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : mine(s, r))
				if (o.get("state").getAsString().equals("0"))
					list.add(line(s, o));
			return list;
		});
		// newest first (the later line first on a tie), paged
		s.api("order.api-orderlist", true, r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : mine(s, r))
				list.add(0, line(s, o));
			list.sort(Comparator.comparingLong((JsonObject o) -> o.get("dateline").getAsLong()).reversed());
			return r.page(list);
		});
		s.api("order.api-del", true, r -> {
			JsonObject o = s.find("orders", "order_id", r.need("order_id", "缺少订单"));
			if (o == null || !o.get("uid").equals(r.user.get("uid")))
				throw new ApiError(404, "订单不存在");
			s.table("orders").remove(o);
			return null;
		});
	}

	static List<JsonObject> mine(StubServer s, StubServer.Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : s.table("orders"))
			if (o.get("uid").equals(r.user.get("uid")))
				list.add(o);
		return list;
	}

	/** The order with its product's and shop's names, picture and the line total. */
	static JsonObject line(StubServer s, JsonObject order) {
		JsonObject o = order.deepCopy();
		JsonObject p = s.find("products", "product_id", order.get("product_id").getAsString());
		JsonObject shop = s.find("shops", "shop_id", p.get("shop_id").getAsString());
		o.add("product_name", p.get("product_name"));
		o.add("product_pic", p.get("product_pic"));
		o.add("shop_name", shop.get("shop_name"));
		o.addProperty("total", new BigDecimal(order.get("price").getAsString())
				.multiply(BigDecimal.valueOf(order.get("numbers").getAsInt())).toPlainString());
		return o;
	}
}
