// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

/** Home design, housekeepers, life links. */
class LivingApi {
	static void register(StubServer s) {
	}
}
