// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

/** News and notices. */
class NewsApi {
	static void register(StubServer s) {
	}
}
