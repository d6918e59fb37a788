// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Home design, housekeepers, life links. */
class LivingApi {
	static void register(StubServer s) {
		s.api("design.api-demo", true, r -> new ArrayList<>(s.table("demos")));
		s.api("Design.api-designer", true, r -> new ArrayList<>(s.table("designers")));
		// newest first, page_index and pageSize
		s.api("Design.api-news", true, r -> {
			List<JsonObject> news = new ArrayList<>(s.table("news"));
			news.sort(Comparator.comparingLong((JsonObject o) -> o.get("dateline").getAsLong()).reversed());
			return r.page(news);
		});
		s.api("Manager.api-cat", true, r -> new ArrayList<>(s.table("manager_cats")));
		// the housekeepers of one type serving the user's community
		s.api("Manager.api-index", true, r -> {
			String cat = r.need("cat_id", "请选择管家类型"), community = r.user.get("community_id").getAsString();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject m : s.table("managers"))
				if (m.get("cat_id").getAsString().equals(cat) && m.get("community_id").getAsString().equals(community))
					list.add(m);
			return list;
		});
		s.api("LifeLink.api-index", true, r -> new ArrayList<>(s.table("lifelinks")));
	}
}
