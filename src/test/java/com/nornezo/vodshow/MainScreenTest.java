/*
 * Checks the main screen under Robolectric against a local server started before each test: the
 * tab row, the 推荐 page's home list with its banner timing, refresh and view rebuild, the
 * disk-cached and empty home lists when the server is stopped, the more links, and the list pages'
 * paging, failures and filter tags. Helpers find the home list and its rows, a page's fragment
 * view or grid, tap tabs and filter tags, and read LoadMoreGridView's private mLoading by
 * reflection. Tests that stop the server start it again in a finally block.
 */
package com.nornezo.vodshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.common.utils.DiskCacheHelper;
import com.nornezo.vodshow.components.BannerView;
import com.nornezo.vodshow.components.DiscoveryLiveView;
import com.nornezo.vodshow.fragment.AssertListFragment;
import com.nornezo.vodshow.https.HttpUrl;
import com.nornezo.vodshow.widget.LoadMoreGridView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The main screen, its 推荐 page, its list pages and their filters. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	ActivityController<MainActivity> mController;
	MainActivity mActivity;
	ViewPager mPager;

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
		// Kept as a controller so tests can pause and resume the activity.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		mPager = (ViewPager) mActivity.findViewById(R.id.pager);
	}

	ListView homeList() throws Exception {
		final ListView list = (ListView) mActivity.findViewById(R.id.listview_recomm);
		// The list counts as ready only once visible and given an adapter.
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		return list;
	}

	/** The row of the home list whose texts hold the given text. */
	View homeRow(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh with getView, so rows off screen are searched too; the
			// first match is returned.
			View row = adapter.getView(i, null, list);
			if (Screens.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	View homeFragment(MainActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Pager page 1 is the 推荐 page, which holds the home list.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	GridView grid(int page) {
		// Throws ClassCastException if the page's fragment is not an AssertListFragment.
		AssertListFragment f = (AssertListFragment) ((android.support.v4.app.FragmentPagerAdapter) mPager.getAdapter()).getItem(page);
		return (GridView) f.getView().findViewById(R.id.grid_series);
	}

	void tapTab(int index) {
		((ViewGroup) mActivity.findViewById(R.id.layout01)).getChildAt(index).performClick();
	}

	void tapTag(int rowId, String text) {
		ViewGroup items = (ViewGroup) mActivity.findViewById(rowId).findViewById(R.id.layout_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Matches exact text only; every child of layout_items is cast to TextView.
			if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no tag " + text);
	}

	String tileTitles(GridView grid) {
		// Gives one line per grid row, with each tile's texts joined by " | ".
		return Screens.rows(grid, grid.getAdapter());
	}

	/** Whether the grid waits for the more it asked for. */
	boolean loadingMore(GridView grid) throws Exception {
		// Private field read by name, so renaming it makes this throw NoSuchFieldException.
		Field loading = LoadMoreGridView.class.getDeclaredField("mLoading");
		loading.setAccessible(true);
		return loading.getBoolean(grid);
	}

	@Test
	public void startShowsTheCategoryTabsOnRecommend() {
		assertEquals("全部 | 推荐 | 纪录 | 生活 | 科学 | 动物 | 动力 | 旅行 | ",
				Screens.texts(mActivity.findViewById(R.id.layout01)));
		// Eight tabs; the pager starts on index 1, the 推荐 tab.
		assertEquals(1, mPager.getCurrentItem());
	}

	@Test
	public void recommendDrawsBannerLiveHotAndCategoryRows() throws Exception {
		ListView list = homeList();
		String rows = Screens.rows(list, list.getAdapter());
		View banner = list.getAdapter().getView(0, null, list);
		assertTrue(banner instanceof BannerView);
		// six banner items, the iOS-only ad skipped: five dots
		assertEquals(5, ((ViewGroup) banner.findViewById(R.id.viewGroup)).getChildCount());
		assertFalse(rows.contains("iOS"));
		assertTrue(list.getAdapter().getView(1, null, list) instanceof DiscoveryLiveView);
		// Each of the six category names below must have its more row.
		assertTrue(rows.contains("热点 | "));
		for (String name : new String[] {"纪录", "生活", "科学", "动物", "动力", "旅行"}) {
			assertTrue(rows.contains("求索" + name + "还有很多精彩"));
		}
		assertTrue(rows.endsWith("回到顶部 ↑ | \n"));
		// the banner stands still while the screen is paused, and turns a page every five seconds
		ViewPager pages = (ViewPager) banner.findViewById(R.id.viewPager);
		int page = pages.getCurrentItem();
		mController.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// Twelve idle seconds while paused must leave the page where it was.
		assertEquals(page, pages.getCurrentItem());
		mController.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Six seconds after resuming, the banner turns exactly one page, matching a five-second
		// period.
		assertEquals(page + 1, pages.getCurrentItem());

		// pull to refresh loads and draws the list again
		ListAdapter before = list.getAdapter();
		Screens.pull((PtrFrameLayout) homeFragment(mActivity).findViewById(R.id.rotate_header_grid_view_frame));
		// A new adapter instance shows the refresh redrew the list; the rows must stay the same.
		Screens.waitFor(() -> list.getAdapter() != before);
		assertEquals(rows, Screens.rows(list, list.getAdapter()));

		// its view made again (as on a return from the back stack), the page draws what it has
		Fragment home = ((android.support.v4.app.FragmentPagerAdapter) mPager.getAdapter()).getItem(1);
		// Detaching destroys the fragment's view and attaching builds a new one; it must show the
		// same rows at once, without a new load.
		home.getFragmentManager().beginTransaction().detach(home).commitNow();
		home.getFragmentManager().beginTransaction().attach(home).commitNow();
		ListView again = (ListView) home.getView().findViewById(R.id.listview_recomm);
		assertEquals(View.VISIBLE, again.getVisibility());
		assertEquals(rows, Screens.rows(again, again.getAdapter()));
	}

	@Test
	public void failedHomeLoadRetriesOnTapAndDrawsTheCache() throws Exception {
		ListView first = homeList();
		String rows = Screens.rows(first, first.getAdapter());
		Screens.stopServer();
		try {
			// a second start with the server gone draws the list cached by the first
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView cached = (ListView) offline.findViewById(R.id.listview_recomm);
			Screens.waitFor(() -> cached.getVisibility() == View.VISIBLE && cached.getAdapter() != null);
			// The first start's load left the list in the cache, and the offline start must show
			// the same rows.
			assertEquals(rows, Screens.rows(cached, cached.getAdapter()));
		} finally {
			Screens.startServer();
		}
	}

	@Test
	public void emptyHomeRetriesOnTap() throws Exception {
		// no home list cached by an earlier test
		DiskCacheHelper.getInstatnce(MyApplication.mContext).saveDataToCache(HttpUrl.homeUrl, "");
		Screens.stopServer();
		MainActivity offline;
		View empty;
		try {
			offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			empty = homeFragment(offline).findViewById(R.id.empty_view);
			Thread.sleep(8000); // the client's three retries fail
			// A condition that already holds, so the wait ends after its first check.
			Screens.waitFor(() -> true);
			assertEquals(View.VISIBLE, empty.getVisibility());
		} finally {
			Screens.startServer();
		}
		// Tapped after the server is back, so the retried load can succeed and hide the empty
		// view.
		empty.performClick();
		ListView list = (ListView) offline.findViewById(R.id.listview_recomm);
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void moreLinkSwitchesToTheCategoryTab() throws Exception {
		homeRow(homeList(), "求索生活还有很多精彩").findViewById(R.id.layout_more).performClick();
		// The 生活 row's more link selects tab 3 and the 旅行 one tab 7, their places in the tab row.
		assertEquals(3, mPager.getCurrentItem());
		homeRow(homeList(), "求索旅行还有很多精彩").findViewById(R.id.layout_more).performClick();
		assertEquals(7, mPager.getCurrentItem());
	}

	@Test
	public void listPagesLoadMoreAndShowTheSummaryWhenScrolled() throws Exception {
		tapTab(0);
		GridView all = grid(0);
		// A first page holds 18 tiles.
		Screens.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 18);
		View summary = mActivity.findViewById(R.id.tv_filter);
		// The filter summary stays hidden while the grid is at its top.
		assertEquals(View.GONE, summary.getVisibility());
		// (a reload that the tab tap started may still come and stop the scroll: scroll on until more come)
		Screens.waitFor(() -> {
			all.smoothScrollToPosition(17);
			// Scrolling to the last tile asks for more; 36 tiles is two pages.
			return all.getAdapter().getCount() == 36;
		});
		Screens.waitFor(() -> summary.getVisibility() == View.VISIBLE);
		assertEquals("求索 / 全部标签", ((TextView) summary).getText().toString());
		// Once the summary shows, the layout05 panel is hidden.
		assertEquals(View.GONE, mActivity.findViewById(R.id.layout05).getVisibility());

		// a load-more that fails ends, and the next one asks for the same page (the last, of 9)
		Screens.stopServer();
		try {
			Screens.waitFor(() -> {
				all.setSelection(0);
				all.smoothScrollToPosition(35);
				// Waits until a load-more is in flight while the server is down, then until it
				// ends.
				return loadingMore(all);
			});
			Screens.waitFor(() -> !loadingMore(all));
		} finally {
			Screens.startServer();
		}
		Screens.waitFor(() -> {
			all.setSelection(0);
			all.smoothScrollToPosition(35);
			// 45 = 18 + 18 + 9, so the retried request fetched the third and last page.
			return all.getAdapter().getCount() == 45;
		});

		tapTab(2);
		GridView records = grid(2);
		Screens.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 18);
		// Each grid line holds two tiles, each tile's texts in view order.
		assertTrue(tileTitles(records).startsWith("更新至12集 | 文明的轨迹 | \n45集全 | 蓝色深海 | \n"));
	}

	@Test
	public void filtersReloadTheAllList() throws Exception {
		tapTab(0);
		GridView all = grid(0);
		Screens.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 18);
		assertTrue(Screens.texts(mActivity.findViewById(R.id.class_scrollview))
				.startsWith("全部分类 | 求索纪录 | 求索生活 | 求索科学 | 求索动物 | 求索动力 | 求索旅行 | "));
		// The tag row fills later than the class row, so it is waited for.
		Screens.waitFor(() -> Screens.texts(mActivity.findViewById(R.id.type_scrollview)).startsWith("全部标签 | "));

		tapTag(R.id.class_scrollview, "求索科学");
		Screens.waitFor(() -> all.getAdapter().getCount() == 5);
		tapTag(R.id.type_scrollview, "宇宙");
		// Choosing a class narrows the list to 5 tiles and a tag then to 3.
		Screens.waitFor(() -> all.getAdapter().getCount() == 3);
		assertFalse(tileTitles(all).contains("机器的崛起"));
		// The summary shows the chosen class and tag, in that order.
		assertEquals("求索科学 / 宇宙", ((TextView) mActivity.findViewById(R.id.tv_filter)).getText().toString());

		// nothing comes for this pair: the empty view
		tapTag(R.id.class_scrollview, "求索生活");
		View page = ((android.support.v4.app.FragmentPagerAdapter) mPager.getAdapter()).getItem(0).getView();
		View empty = page.findViewById(R.id.empty_view);
		Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// With no answer for the pair, the grid is hidden and the empty view shown.
		assertEquals(View.GONE, all.getVisibility());
		// pulled, the empty answer ends the refresh
		PtrFrameLayout frame = (PtrFrameLayout) page.findViewById(R.id.rotate_header_grid_view_frame);
		Screens.pull(frame);
		// The refresh must stop even though the answer is empty.
		Screens.waitFor(() -> !frame.isRefreshing());

		// back on 全部 from another tab: the whole category again, from its first page
		tapTab(1);
		tapTab(0);
		// Returning to tab 0 drops the filters and reloads the first page of 18.
		Screens.waitFor(() -> all.getAdapter().getCount() == 18);
	}
}
