// Stand-in for the app's API server (not to be had here): a small HTTP server answering from stubs/catalogue.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stands in for the app's API server (hosts clientapi.vodhost.example, clientapi.vodshow.example,
 * clientapi.vodservice.example, all answered alike) and for the app-version backend's object API
 * (GET /1.1/classes/{class}/{id}). Every answer is computed from the catalogue file (system property
 * stubserver.catalogue, default stubs/catalogue.json) and the request; each carries a Date header.
 * Unknown paths and ids answer 404.
 */
public class ApiServer implements HttpHandler {
	static final String HOST = "http://clientapi.vodhost.example";
	static final String SHOW = "http://clientapi.vodshow.example";
	static final String SERVICE = "http://clientapi.vodservice.example";

	private final HttpServer mServer;
	private final JSONObject mCat;
	private final List<JSONObject> mCategories = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> mAssets = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> mAssetCategory = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> mLives = new HashMap<String, JSONObject>();

	/**
	 * Reads the catalogue and answers on the port (80 for the app's URLs) until stop().
	 */
	public static ApiServer start(int port) throws IOException {
		String file = System.getProperty("stubserver.catalogue", "stubs/catalogue.json");
		try {
			return new ApiServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")));
		} catch (JSONException e) {
			throw new IOException("bad catalogue " + file, e);
		}
	}

	/**
	 * Answers on port args[0] (default 80) until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("stub API server on port " + port);
		Thread.currentThread().join();
	}

	private ApiServer(int port, JSONObject catalogue) throws IOException, JSONException {
		mCat = catalogue;
		JSONArray cats = mCat.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			mCategories.add(c);
			JSONArray assets = c.getJSONArray("assets");
			for (int j = 0; j < assets.length(); j++) {
				mAssets.put(assets.getJSONObject(j).getString("id"), assets.getJSONObject(j));
				mAssetCategory.put(assets.getJSONObject(j).getString("id"), c);
			}
		}
		JSONArray lives = mCat.getJSONArray("lives");
		for (int i = 0; i < lives.length(); i++) {
			mLives.put(lives.getJSONObject(i).getString("id"), lives.getJSONObject(i));
		}
		mServer = HttpServer.create(new InetSocketAddress(port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object body = null;
		int code = 200;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				body = answer(ex.getRequestURI().getPath().split("/"));
			}
		} catch (NumberFormatException e) {
			body = null;
		} catch (Exception e) {
			// a fault of the catalogue or of this server, not of the request
			e.printStackTrace();
			code = 500;
		}
		if (body == null && code == 200) {
			code = 404;
		}
		byte[] bytes = (body == null ? "{\"error\":" + code + "}" : body.toString()).getBytes("UTF-8");
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Date", format.format(new Date()));
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/**
	 * The answer to a path split at "/" (p[0] is ""), or null for 404.
	 */
	private Object answer(String[] p) throws JSONException {
		// This stub ignores all request headers, so a GET here succeeds without the application id
		// and key headers that the backend's object API requires.
		if (p.length == 5 && p[1].equals("1.1") && p[2].equals("classes")) {
			JSONObject c = mCat.getJSONObject("classes").optJSONObject(p[3]);
			return c == null ? null : c.optJSONObject(p[4]);
		}
		if (p.length < 3 || !p[1].equals("Phone")) {
			return null;
		}
		if (p.length == 3) {
			return p[2].equals("discovery") ? discovery() : null;
		}
		if (p.length < 5) {
			return null;
		}
		if (p[3].equals("cid")) {
			if (p[2].equals("checkIndex") && p.length == 5) {
				return filters(p[4]);
			}
			if (p[2].equals("listed2") || p[2].equals("vodfeelist")) {
				return page(p, p[2].equals("vodfeelist"));
			}
			return null;
		}
		if (!p[3].equals("id") || p.length != 5) {
			return null;
		}
		String id = p[4];
		JSONObject a = mAssets.get(id);
		if (p[2].equals("detail") && a != null) {
			return detail(a);
		} else if (p[2].equals("related") && a != null) {
			JSONArray out = new JSONArray();
			JSONArray same = mAssetCategory.get(id).getJSONArray("assets");
			for (int i = 0; i < same.length(); i++) {
				if (same.getJSONObject(i) != a) {
					out.put(item(same.getJSONObject(i)));
				}
			}
			return out;
		} else if (p[2].equals("vodinfo")) {
			return episode(id);
		} else if (p[2].equals("liveinfo") && mLives.containsKey(id)) {
			JSONObject live = mLives.get(id);
			JSONArray shows = new JSONArray();
			JSONArray schedule = live.getJSONArray("schedule");
			for (int i = 0; i < schedule.length(); i++) {
				shows.put(new JSONObject().put("starttime", schedule.getJSONArray(i).getString(0))
						.put("name", schedule.getJSONArray(i).getString(1)));
			}
			return new JSONArray().put(new JSONObject().put("id", id).put("name", live.getString("name"))
					.put("url", SERVICE + "/live/" + id + ".m3u8").put("pic", HOST + "/live/" + id + ".jpg")
					.put("foreshows", shows));
		}
		return null;
	}

	/**
	 * The home columns in catalogue order: items and banners by id, or a category's first n assets.
	 */
	private JSONArray discovery() throws JSONException {
		JSONArray home = mCat.getJSONArray("home");
		JSONArray out = new JSONArray();
		for (int i = 0; i < home.length(); i++) {
			JSONObject c = home.getJSONObject(i);
			JSONArray datas;
			if (c.has("items")) {
				datas = resolve(c.getJSONArray("items"));
			} else {
				List<JSONObject> list = assets(c.getString("cid"), c.optString("sort", "time"), null, false);
				datas = new JSONArray();
				for (int j = 0; j < Math.min(list.size(), c.optInt("n", list.size())); j++) {
					datas.put(item(list.get(j)));
				}
			}
			out.put(new JSONObject().put("column_type", c.getString("column_type"))
					.put("column_name", c.optString("column_name")).put("datas", datas)
					.put("banners", resolve(c.optJSONArray("banners"))));
		}
		return out;
	}

	/**
	 * Assets, ads and live channels by id.
	 */
	private JSONArray resolve(JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject ads = mCat.getJSONObject("ads");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String id = ids.getString(i);
			if (mAssets.containsKey(id)) {
				out.put(item(mAssets.get(id)));
			} else if (ads.has(id)) {
				out.put(ads.getJSONObject(id));
			} else if (mLives.containsKey(id)) {
				out.put(new JSONObject().put("id", id).put("title", mLives.get(id).getString("name"))
						.put("pic", HOST + "/live/" + id + ".jpg").put("type", "live")
						.put("info", HOST + "/Phone/liveinfo/id/" + id));
			} else {
				throw new JSONException("catalogue: unknown id " + id);
			}
		}
		return out;
	}

	/**
	 * The categories a cid stands for: itself, or its children when it is a parent.
	 */
	private List<JSONObject> categories(String cid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : mCategories) {
			if (cid.equals(c.optString("cid")) || cid.equals(c.optString("parent"))) {
				list.add(c);
			}
		}
		return list;
	}

	private JSONObject filters(String cid) throws JSONException {
		List<JSONObject> cats = categories(cid);
		if (cats.isEmpty()) {
			return null;
		}
		JSONArray type = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (JSONObject c : cats) {
			JSONArray tags = c.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				if (seen.add(tags.getString(i))) {
					type.put(new JSONObject().put("key", mCat.getJSONObject("tags").getString(tags.getString(i)))
							.put("url", "/tag/" + tags.getString(i)));
				}
			}
		}
		return new JSONObject().put("type", type);
	}

	/**
	 * The assets of cid (charged ones only with fee), with tag if given, in sort order ("time":
	 * newest first, "hot": most watched first, none: catalogue order); null for an unknown cid,
	 * tag or sort.
	 */
	private List<JSONObject> assets(String cid, String sort, String tag, boolean fee) throws JSONException {
		List<JSONObject> cats = categories(cid);
		if (cats.isEmpty() || (tag != null && !mCat.getJSONObject("tags").has(tag))) {
			return null;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : cats) {
			JSONArray assets = c.getJSONArray("assets");
			for (int i = 0; i < assets.length(); i++) {
				JSONObject a = assets.getJSONObject(i);
				JSONArray tags = a.optJSONArray("tags");
				boolean tagged = tag == null;
				for (int j = 0; !tagged && tags != null && j < tags.length(); j++) {
					tagged = tag.equals(tags.getString(j));
				}
				if (tagged && (!fee || a.optInt("fee") > 0)) {
					list.add(a);
				}
			}
		}
		if ("time".equals(sort)) {
			Collections.sort(list, (x, y) -> y.optString("time").compareTo(x.optString("time")));
		} else if ("hot".equals(sort)) {
			Collections.sort(list, (x, y) -> y.optInt("hot") - x.optInt("hot"));
		} else if (sort != null) {
			return null;
		}
		return list;
	}

	/**
	 * /Phone/listed2|vodfeelist/cid/{cid}[/tag/{tag}][/sort/{sort}]/p/{page}/limit/{size}: that page,
	 * empty past the end.
	 */
	private JSONObject page(String[] p, boolean fee) throws JSONException {
		String tag = null;
		String sort = null;
		int page = 0;
		int limit = 0;
		for (int i = 5; i < p.length; i += 2) {
			String value = i + 1 < p.length ? p[i + 1] : null;
			if (p[i].equals("tag") && value != null) {
				tag = value;
			} else if (p[i].equals("sort") && value != null) {
				sort = value;
			} else if (p[i].equals("p") && value != null) {
				page = Integer.parseInt(value);
			} else if (p[i].equals("limit") && value != null) {
				limit = Integer.parseInt(value);
			} else {
				return null;
			}
		}
		List<JSONObject> list = assets(p[4], sort, tag, fee);
		if (list == null || page < 1 || limit < 1) {
			return null;
		}
		JSONArray datas = new JSONArray();
		for (long i = (long) (page - 1) * limit; i < Math.min(list.size(), (long) page * limit); i++) {
			datas.put(item(list.get((int) i)));
		}
		return new JSONObject().put("total", list.size()).put("datas", datas);
	}

	/**
	 * An asset as lists give it; a series carries the episodes out so far, in order once all are
	 * out, newest first while it is still coming out.
	 */
	private JSONObject item(JSONObject a) throws JSONException {
		String id = a.getString("id");
		int eps = a.optInt("eps");
		JSONObject o = new JSONObject().put("id", id).put("title", a.getString("title"))
				.put("pic", HOST + "/pic/" + id + ".jpg").put("intropic", HOST + "/intro/" + id + ".jpg")
				.put("desc", a.optString("desc")).put("type", eps > 0 ? "tv" : "film")
				.put("info", SHOW + "/Phone/detail/id/" + id)
				.put("total_count", String.valueOf(Math.max(1, a.optInt("total", eps))))
				.put("updatetime", a.optString("time")).put("fee", String.valueOf(a.optInt("fee")));
		if (eps > 0) {
			o.put("dramadata", episodes(a, eps >= a.optInt("total", eps)));
		}
		return o;
	}

	/**
	 * Episode ids are the asset id and the episode number in three digits; a film has episode 1.
	 * Newest first unless ascending.
	 */
	private JSONArray episodes(JSONObject a, boolean ascending) throws JSONException {
		JSONArray out = new JSONArray();
		int eps = Math.max(1, a.optInt("eps"));
		for (int i = 0; i < eps; i++) {
			int n = ascending ? i + 1 : eps - i;
			out.put(new JSONObject().put("episodeid", a.getString("id") + String.format("%03d", n))
					.put("episode_no", String.valueOf(n)));
		}
		return out;
	}

	private JSONObject detail(JSONObject a) throws JSONException {
		JSONObject c = mAssetCategory.get(a.getString("id"));
		StringBuilder type = new StringBuilder(c.getString("name"));
		JSONArray tags = a.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			type.append(" / ").append(mCat.getJSONObject("tags").getString(tags.getString(i)));
		}
		return new JSONObject().put("name", a.getString("title")).put("type", type.toString())
				.put("actor", a.optString("actor")).put("intropic", HOST + "/intro/" + a.getString("id") + ".jpg")
				.put("desc", a.optString("desc")).put("related", SHOW + "/Phone/related/id/" + a.getString("id"))
				.put("dramadatas", episodes(a, false));
	}

	/**
	 * vodinfo of one episode: its name, base play URL, one stream per bitrate, the related URL.
	 */
	private JSONObject episode(String eid) throws JSONException {
		JSONObject a = eid.length() > 3 ? mAssets.get(eid.substring(0, eid.length() - 3)) : null;
		if (a == null) {
			return null;
		}
		int n = Integer.parseInt(eid.substring(eid.length() - 3));
		int eps = a.optInt("eps");
		if (n < 1 || n > Math.max(1, eps) || !eid.equals(a.getString("id") + String.format("%03d", n))) {
			return null;
		}
		JSONArray vods = new JSONArray();
		JSONArray rates = a.has("br") ? a.getJSONArray("br") : mCat.getJSONArray("bitrates");
		for (int i = 0; i < rates.length(); i++) {
			vods.put(new JSONObject().put("bitrate", rates.getString(i))
					.put("playurl", SERVICE + "/vod/" + eid + "_" + rates.getString(i) + ".m3u8"));
		}
		return new JSONObject().put("name", eps > 0 ? a.getString("title") + " 第" + n + "集" : a.getString("title"))
				.put("playurl", SERVICE + "/vod/" + eid + ".m3u8").put("vods", vods)
				.put("related", SHOW + "/Phone/related/id/" + a.getString("id"));
	}
}
