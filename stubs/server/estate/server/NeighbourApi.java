// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

/** Help, phones, circles, clubs. */
class NeighbourApi {
	static void register(StubServer s) {
	}
}
