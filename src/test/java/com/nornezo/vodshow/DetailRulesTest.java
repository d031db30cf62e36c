package com.nornezo.vodshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodshow.fragment.AssertListFragment;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the list and detail screens rest on, seen through the app's own screens and requests. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

	static final String LIST = "http://clientapi.vodshow.example/Phone/listed2/cid/";

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
	}

	@Test
	public void listUrlJoinsCategoryFilterSortPageAndSize() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// a short list fits the screen, so the grid asks for page 2 at once, sized to fill the
		// last row of two (image type 1)
		AssertListFragment f = list(a, category("190", "180", "tag/11", 0, 1), "hot");
		assertEquals(LIST + "180/tag/11/sort/hot/p/1/limit/18, " + LIST + "180/tag/11/sort/hot/p/2/limit/19", urls());
		list(a, category("182", "180", "tag/5", 0, 1), "hot");
		assertEquals(LIST + "180/tag/5/sort/hot/p/1/limit/18, " + LIST + "180/tag/5/sort/hot/p/2/limit/18", urls());
		// no parent tag: the category's own cid; charged: vodfeelist; no sort given: by time
		String fee = LIST.replace("listed2", "vodfeelist") + "181/sort/time/p/";
		list(a, category("181", "180", null, 1, 1), null);
		assertEquals(fee + "1/limit/18, " + fee + "2/limit/18", urls());
		// image type 2 fills rows of three (its grid is kept undrawn: the adapter draws type 1 only)
		AssertListFragment f2 = list(a, category("182", "180", "tag/5", 0, 2), "hot");
		GridView g = (GridView) f2.getView().findViewById(R.id.grid_series);
		assertEquals(LIST + "180/tag/5/sort/hot/p/1/limit/19", request(g, () -> f2.loadData(null, null, null, (FilterItem) null)));
		request(g, () -> f2.loadData(null, null, category("190", "180", "tag/11", 0, 2), (FilterItem) null));
		assertEquals(LIST + "180/tag/11/sort/hot/p/1/limit/20", request(g, () -> f2.loadData(null, null, null, (FilterItem) null)));
		// a filter joins its piece after the cid
		CategoryDO life = Constants.getCategory(null, "182", null);
		assertEquals(LIST + "182/tag/4/sort/hot/p/1/limit/20", request(g, () -> f2.loadData(null, null, life, filter("/tag/4"))));
		// a filter loaded as the filter rows do, after the grid asked for more, starts at page 1
		ShadowLog.clear();
		f.clearData();
		f.loadData(null, null, life, filter("/tag/4"));
		assertEquals(LIST + "182/tag/4/sort/hot/p/1/limit/18", urls());
	}

	@Test
	public void episodeOrderFollowsTotalCount() throws Exception {
		// all 45 out: ascending by number, the first asked is episode 1
		WasuDetailActivity d = open("18101", null);
		assertEquals("01-20 | 21-40 | 41-45 | ", Screens.texts(ranges(d)));
		assertTrue(urls().contains("vodinfo/id/18101001"));
		ranges(d).getChildAt(0).performClick();
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20", page(d));
		// 12 of 30 out: as given (newest first), the first asked is the newest
		d = open("18102", null);
		assertEquals("12-01 | ", Screens.texts(ranges(d)));
		assertEquals("12 11 10 9 8 7 6 5 4 3 2 1", page(d));
		assertTrue(urls().contains("vodinfo/id/18102012"));
		// a count that matches the episodes out sorts; one that does not parse keeps the order
		d = open("18102", "12");
		assertEquals("01-12 | ", Screens.texts(ranges(d)));
		assertTrue(urls().contains("vodinfo/id/18102001"));
		d = open("18101", "全45集");
		assertEquals("45-26 | 25-06 | 05-01 | ", Screens.texts(ranges(d)));
		assertTrue(urls().contains("vodinfo/id/18101045"));
	}

	@Test
	public void episodeRangesOfTwentyMarkTheSelection() throws Exception {
		WasuDetailActivity d = open("18101", null);
		ViewGroup r = ranges(d);
		assertEquals("01-20 | 21-40 | 41-45 | ", Screens.texts(r));
		// on opening, the episode marked (on its range's page, lit alone) is the one play plays
		selectionShown(d);
		assertEquals("蓝色深海 第1集", play(d, () -> d.findViewById(R.id.btnPlay_tv).performClick(), true).getStringExtra("NAME"));
		assertEquals("1", marked(episodes(d)));
		// another range: its twenty episodes, its label lit alone, nothing marked there
		r.getChildAt(1).performClick();
		assertEquals("21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36 37 38 39 40", page(d));
		assertEquals("21-40", lit(r));
		assertEquals("", marked(episodes(d)));
		// a tap marks that episode alone, on every visit to its range, and plays it
		assertEquals("蓝色深海 第25集", play(d, () -> episodes(d).performItemClick(null, 4, 4), false).getStringExtra("NAME"));
		assertEquals("25", marked(episodes(d)));
		r.getChildAt(0).performClick();
		assertEquals("", marked(episodes(d)));
		r.getChildAt(1).performClick();
		assertEquals("25", marked(episodes(d)));
		r.getChildAt(2).performClick();
		assertEquals("41 42 43 44 45", page(d));
		assertEquals("", marked(episodes(d)));
		// episodes left as given (newest first): the selection's range need not be the first
		selectionShown(open("18101", "全45集"));
	}

	@Test
	public void playUrlIsBuiltFromTheEpisodesStream() throws Exception {
		WasuDetailActivity d = open("18101", null);
		ranges(d).getChildAt(0).performClick();
		String third = play(d, () -> episodes(d).performItemClick(null, 2, 2), false).getStringExtra("URL");
		String fourth = play(d, () -> episodes(d).performItemClick(null, 3, 3), false).getStringExtra("URL");
		// the highest bitrate of 450, 1200, 2500 (by number, not by text)
		String base = "http://clientapi.vodservice.example/vod/18101003_2500.m3u8?ts=";
		assertTrue(third, third.startsWith(base));
		assertTrue(third, third.matches(".*ts=\\w{3}%2C\\+\\d\\d\\+\\w{3}\\+\\d{4}\\+[\\d%A]+\\+GMT&.*"));
		assertTrue(third, third.endsWith("&vid=18101&name=" + URLEncoder.encode("蓝色深海 第3集", "UTF-8") + "&key=" + Constants.SecureID));
		assertTrue(fourth, fourth.startsWith(base.replace("003", "004")));
		assertTrue(fourth, fourth.endsWith("&name=" + URLEncoder.encode("蓝色深海 第4集", "UTF-8") + "&key=" + Constants.SecureID));
		// no streams: the episode's own play URL
		WasuDetailActivity film = open("18111", null);
		String url = play(film, () -> film.findViewById(R.id.btnPlay_tv).performClick(), true).getStringExtra("URL");
		assertTrue(url, url.startsWith("http://clientapi.vodservice.example/vod/18111001.m3u8?ts="));
		assertTrue(url, url.endsWith("&vid=18111&name=" + URLEncoder.encode("雨林秘境", "UTF-8") + "&key=" + Constants.SecureID));
	}

	static CategoryDO category(String cid, String parent, String tag, int charge, int imageType) {
		CategoryDO c = new CategoryDO();
		c.show_list_type = imageType;
		c.cid = cid;
		c.parent_cid = parent;
		c.parent_tag = tag;
		c.isCharge = charge;
		return c;
	}

	static FilterItem filter(String url) {
		FilterItem item = new FilterItem();
		item.url = url;
		return item;
	}

	/** Opens a list fragment for the category and lets it load (type 2: initFragment, undrawn). */
	static AssertListFragment list(FragmentActivity a, CategoryDO c, String sort) throws Exception {
		ShadowLog.clear();
		AssertListFragment f = AssertListFragment.newInstance(c, sort, 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		GridView g = (GridView) f.getView().findViewById(R.id.grid_series);
		if (c.show_list_type == 2) {
			f.getView().setVisibility(View.GONE);
			f.initFragment(c);
		}
		Screens.waitFor(() -> c.show_list_type == 2 ? g.getAdapter() != null : urls().contains("/p/2/"));
		return f;
	}

	/** The URLs asked for since the log was cleared. */
	static String urls() {
		String s = "";
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			s += l.msg.startsWith("url=") ? ", " + l.msg.substring(4) : "";
		}
		return s.replaceFirst("^, ", "");
	}

	/** Runs the action, waits until the list's answer is drawn and returns the URL it asked for. */
	static String request(GridView g, Runnable action) throws Exception {
		ShadowLog.clear();
		action.run();
		Object first = g.getAdapter().getItem(0);
		int n = g.getAdapter().getCount();
		Screens.waitFor(() -> g.getAdapter().getCount() != n || g.getAdapter().getItem(0) != first);
		return urls();
	}

	/** Taps the asset in the 求索纪录 list (most watched first) and opens the detail it starts. */
	static WasuDetailActivity open(String id, String totalCount) throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AssertListFragment f = AssertListFragment.newInstance(Constants.getCategory(null, "181", null), "hot", 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		GridView g = (GridView) f.getView().findViewById(R.id.grid_series);
		Screens.waitFor(() -> g.getAdapter() != null);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (((AssetItem) g.getAdapter().getItem(i)).id.equals(id)) {
				g.performItemClick(null, i, i);
			}
		}
		Intent intent = shadowOf(a).getNextStartedActivity();
		if (totalCount != null) {
			((AssetItem) intent.getSerializableExtra("DETAIL")).total_count = totalCount;
		}
		ShadowLog.clear();
		WasuDetailActivity d = Robolectric.buildActivity(WasuDetailActivity.class, intent).setup().get();
		Screens.waitFor(() -> episodes(d) != null && episodes(d).getAdapter() != null && urls().contains("vodinfo"));
		return d;
	}

	/** Does the action (again while it only asks to wait) until the player starts; its intent. */
	static Intent play(WasuDetailActivity d, Runnable action, boolean repeat) throws Exception {
		action.run();
		Screens.waitFor(() -> {
			if (repeat && shadowOf(d).peekNextStartedActivity() == null) {
				action.run();
			}
			return shadowOf(d).peekNextStartedActivity() != null;
		});
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals("com.nornezo.player.VodPlayerActivity", intent.getComponent().getClassName());
		return intent;
	}

	static ViewGroup ranges(WasuDetailActivity d) {
		return (ViewGroup) d.findViewById(R.id.series_detail_episode_range);
	}

	static GridView episodes(WasuDetailActivity d) {
		return (GridView) d.findViewById(R.id.series_detail_episode_gridview);
	}

	/** The page shown is the range of the one episode marked, and that range's label alone is lit. */
	static void selectionShown(WasuDetailActivity d) {
		String[] shown = page(d).split(" ");
		assertEquals(pad(shown[0]) + "-" + pad(shown[shown.length - 1]), lit(ranges(d)));
		assertTrue(java.util.Arrays.asList(shown).contains(marked(episodes(d))));
	}

	static String page(WasuDetailActivity d) {
		return Screens.rows(episodes(d), episodes(d).getAdapter()).replaceAll("\\W+", " ").trim();
	}

	static String pad(String n) {
		return n.length() == 1 ? "0" + n : n;
	}

	/** The range labels drawn in the highlight colour. */
	static String lit(ViewGroup ranges) {
		int on = RuntimeEnvironment.getApplication().getResources().getColor(R.color.tab_text_off);
		String s = "";
		for (int i = 0; i < ranges.getChildCount(); i++) {
			TextView t = (TextView) ranges.getChildAt(i);
			s += t.getCurrentTextColor() == on ? " " + t.getText() : "";
		}
		return s.trim();
	}

	/** The numbers of the episodes drawn with the selected border on the page shown. */
	static String marked(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		String s = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView num = (TextView) adapter.getView(i, null, grid).findViewById(R.id.episode_num);
			s += shadowOf(num.getBackground()).getCreatedFromResId() == R.drawable.item_episode_border_p ? " " + num.getText() : "";
		}
		return s.trim();
	}
}
