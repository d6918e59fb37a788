// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

/** Fees, repairs, messages. */
class PropertyApi {
	static void register(StubServer s) {
	}
}
