// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

/** Shops, cart, orders. */
class ShopApi {
	static void register(StubServer s) {
	}
}
