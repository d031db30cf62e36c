/*
 * Drives the app under Robolectric against a local server that is started before each test, with
 * the main screen already set up. Four tests reach a series detail screen by tapping a tile on the
 * third tab. Helpers open that screen, read a view's text, and tap a play button until a player
 * intent is queued. The tests check the detail's texts, its episode ranges and pages, pull to
 * refresh, related taps, failing loads, which tapped episode plays, what the player shows, and the
 * live schedule's marked row and live intent.
 */
package com.nornezo.vodshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nornezo.player.VodPlayerActivity;
import com.nornezo.vodshow.components.DiscoveryLiveView;
import com.nornezo.vodshow.fragment.WasuDetailFragment;
import com.nornezo.vodshow.utils.Constants;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The detail screen, playing on demand, the live screen and the player. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	MainActivity mMain;
	/**
	 * Set only by openDetail; the controller lets a test pause, stop and destroy the detail screen
	 * itself after it finishes.
	 */
	ActivityController<WasuDetailActivity> mDetail;

	@Before
	public void setUp() throws Exception {
		// Tests that stop the server start it again in a finally block, so each setUp finds it
		// running.
		Screens.startServer();
		// setup() creates, starts and resumes the activity, so the tab row and the pager exist
		// before any test taps them.
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the 纪录 tab's tile at the position and opens the detail screen it starts. */
	WasuDetailActivity openDetail(int position) throws Exception {
		((ViewGroup) mMain.findViewById(R.id.layout01)).getChildAt(2).performClick();
		ViewPager pager = (ViewPager) mMain.findViewById(R.id.pager);
		// Page 2 is the 纪录 tab's fragment, and its view holds the tile grid.
		GridView grid = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.grid_series);
		// The wait needs more tiles than position, or getView(position) below would run past the
		// adapter's end.
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		// The tap starts the detail activity, which Robolectric only records, so the next line
		// reads the intent back.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		// The recorded intent builds the detail screen by hand, so it carries whatever the tile
		// put in the extras.
		mDetail = Robolectric.buildActivity(WasuDetailActivity.class, intent).setup();
		WasuDetailActivity detail = mDetail.get();
		// Both views exist only after the detail's data has loaded, so later tests can read them
		// at once.
		Screens.waitFor(() -> detail.findViewById(R.id.tv_title_tv) != null
				&& detail.findViewById(R.id.series_detail_episode_gridview) != null);
		return detail;
	}

	/**
	 * Throws ClassCastException if the view with the id is not a TextView.
	 */
	String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps play until the episode's info has come and the player is started; returns its intent. */
	Intent play(android.app.Activity activity, int playId) throws Exception {
		// The tap is repeated inside the wait because a tap before the episode's info has come
		// starts nothing and shows a wait toast instead.
		Screens.waitFor(() -> {
			activity.findViewById(playId).performClick();
			// peek leaves the intent queued, and get on the next line takes it off, so later peeks
			// see only newer starts.
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
		return player;
	}

	@Test
	public void detailShowsSeriesEpisodesAndRelated() throws Exception {
		// Tile 1 on the 纪录 tab is the 45-episode series checked below.
		WasuDetailActivity detail = openDetail(1);
		assertEquals("蓝色深海", text(detail, R.id.tv_title_tv));
		assertTrue(text(detail, R.id.tv_type_content_tv).startsWith("求索纪录"));
		assertTrue(text(detail, R.id.tv_actor_content_tv).length() > 0);

		TextView desc = (TextView) detail.findViewById(R.id.tv_content);
		detail.findViewById(R.id.btn_shrink).performClick();
		// Each tap of the shrink button toggles the description between two lines and no limit.
		assertEquals(2, desc.getMaxLines());
		detail.findViewById(R.id.btn_shrink).performClick();
		assertEquals(Integer.MAX_VALUE, desc.getMaxLines());

		// Episodes are grouped twenty to a range, so 45 gives 1–20, 21–40 and 41–45, each text
		// ending with the join separator.
		assertEquals("01-20 | 21-40 | 41-45 | ", Screens.texts(detail.findViewById(R.id.series_detail_episode_range)));
		GridView episodes = (GridView) detail.findViewById(R.id.series_detail_episode_gridview);
		assertEquals(20, episodes.getAdapter().getCount());
		View first = episodes.getAdapter().getView(0, null, episodes);
		View second = episodes.getAdapter().getView(1, null, episodes);
		assertEquals("1", Screens.texts(first).replace(" | ", ""));
		// The first episode's tile is drawn from a different background resource than the
		// second's.
		assertNotEquals(shadowOf(first.findViewById(R.id.episode_num).getBackground()).getCreatedFromResId(),
				shadowOf(second.findViewById(R.id.episode_num).getBackground()).getCreatedFromResId());
		((ViewGroup) detail.findViewById(R.id.series_detail_episode_range)).getChildAt(2).performClick();
		// The third range holds 45 − 40 = 5 episodes, so the grid shrinks to five tiles.
		assertEquals(5, episodes.getAdapter().getCount());

		GridView related = (GridView) detail.findViewById(R.id.gridview_detail_related);
		Screens.tap(detail.findViewById(R.id.btn_recommend));
		assertEquals(View.VISIBLE, related.getVisibility());
		assertEquals(View.GONE, episodes.getVisibility());
		Screens.tap(detail.findViewById(R.id.btn_anthology));
		assertEquals(View.GONE, related.getVisibility());
		assertEquals(View.VISIBLE, episodes.getVisibility());

		// pull to refresh draws the series again
		View title = detail.findViewById(R.id.tv_title_tv);
		// After the pull the title view is a different instance, so the screen is rebuilt rather
		// than its text changed in place.
		Screens.pull((PtrFrameLayout) detail.findViewById(R.id.ptr_wasu_detail));
		Screens.waitFor(() -> detail.findViewById(R.id.tv_title_tv) != title);

		// a related tap loads that asset's detail
		Screens.waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		// The texts of related tile 0 must contain the next title, which is how the wait below
		// knows that asset's detail loaded.
		String other = Screens.texts(related.getAdapter().getView(0, null, related));
		related.performItemClick(null, 0, 0);
		Screens.waitFor(() -> detail.findViewById(R.id.tv_title_tv) != null
				&& other.contains(text(detail, R.id.tv_title_tv)) && !"蓝色深海".equals(text(detail, R.id.tv_title_tv)));

		Screens.tap(detail.findViewById(R.id.btn_back));
		// The back button finishes the activity, but it still exists until the controller destroys
		// it below.
		assertTrue(detail.isFinishing());
		// a related request that fails after the screen is gone changes nothing
		Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.frameDetail);
		mDetail.pause().stop().destroy();
		// The handler is private, so reflection reaches it; the test passes only if onFailure
		// after destroy throws nothing.
		Field handler = WasuDetailFragment.class.getDeclaredField("homeDataResponseHandler");
		handler.setAccessible(true);
		((AsyncHttpResponseHandler) handler.get(fragment)).onFailure(0, null, null, new IOException("gone"));
	}

	@Test
	public void failedLoadsEndTheRefreshAndPlayNothingLater() throws Exception {
		WasuDetailActivity detail = openDetail(1);
		PtrFrameLayout frame = (PtrFrameLayout) detail.findViewById(R.id.ptr_wasu_detail);
		// Baseline count, so only the toasts from the two failures below are counted.
		int toasts = ShadowToast.shownToastCount();
		Screens.stopServer();
		try {
			// an episode tap and a pull to refresh, both failing
			((GridView) detail.findViewById(R.id.series_detail_episode_gridview)).performItemClick(null, 2, 2);
			Screens.pull(frame);
			// Each failure shows one toast, making two, and the failed refresh must also stop the
			// indicator.
			Screens.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && !frame.isRefreshing());
		} finally {
			// Restarted in finally so a failed wait still leaves the server up for later tests.
			Screens.startServer();
		}
		// the next refresh loads the first episode's info, which plays only when asked to
		Screens.pull(frame);
		// assertNull inside the wait fails the test at once if the refreshed info started the
		// player before the tap.
		Screens.waitFor(() -> {
			assertNull(shadowOf(detail).peekNextStartedActivity());
			detail.findViewById(R.id.btnPlay_tv).performClick();
			return shadowOf(detail).peekNextStartedActivity() != null;
		});
		assertEquals("蓝色深海 第1集", shadowOf(detail).getNextStartedActivity().getStringExtra("NAME"));
	}

	@Test
	public void theEpisodeTappedLastPlays() throws Exception {
		WasuDetailActivity detail = openDetail(1);
		// tapped while the info of the first episode, then of the second, is on its way
		GridView episodes = (GridView) detail.findViewById(R.id.series_detail_episode_gridview);
		// Positions 1 and 2 are episodes 2 and 3, tapped back to back so both requests are in
		// flight.
		episodes.performItemClick(null, 1, 1);
		episodes.performItemClick(null, 2, 2);
		Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// Only the later tap's episode, index 2 + 1 = 3, may start the player.
		assertEquals("蓝色深海 第3集", shadowOf(detail).getNextStartedActivity().getStringExtra("NAME"));
	}

	@Test
	public void playAndEpisodeTapOpenThePlayer() throws Exception {
		WasuDetailActivity detail = openDetail(1);
		Intent first = play(detail, R.id.btnPlay_tv);
		assertEquals("蓝色深海 第1集", first.getStringExtra("NAME"));
		String url = first.getStringExtra("URL");
		// The URL is passed as the message so a failure shows what came.
		assertTrue(url, url.startsWith("http://"));

		GridView episodes = (GridView) detail.findViewById(R.id.series_detail_episode_gridview);
		// Index 2 asks for episode 3's info, so play now waits on that answer.
		episodes.performItemClick(null, 2, 2);
		// before the episode's info has come: the wait toast
		detail.findViewById(R.id.btnPlay_tv).performClick();
		assertEquals("请耐心等待，加载资源", ShadowToast.getTextOfLatestToast());
		// The early tap starts nothing; it only shows the toast.
		assertEquals(null, shadowOf(detail).peekNextStartedActivity());
		// memory is collected while the answer waits for the main thread: it still plays
		Thread.sleep(500);
		// System.gc is only a request, so the check below holds whether or not a collection runs.
		System.gc();
		Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent third = shadowOf(detail).getNextStartedActivity();
		assertEquals("蓝色深海 第3集", third.getStringExtra("NAME"));
		// Episode 3 must get its own URL, not the first episode's that played before.
		assertNotEquals(url, third.getStringExtra("URL"));

		// the player plays the URL it is given and shows the name
		VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, third).setup().get();
		// The name is looked for among all texts of the player's window.
		assertTrue(Screens.texts(player.getWindow().getDecorView()).contains("蓝色深海 第3集"));
		assertEquals(third.getStringExtra("URL"),
				shadowOf((VideoView) player.findViewById(R.id.player_video)).getVideoURIString());
	}

	@Test
	public void liveButtonShowsTheScheduleAndPlaysLive() throws Exception {
		ListView home = (ListView) mMain.findViewById(R.id.listview_recomm);
		Screens.waitFor(() -> home.getAdapter() != null);
		// Row 1 of the home list is the live view; row 0 is the banner.
		DiscoveryLiveView live = (DiscoveryLiveView) home.getAdapter().getView(1, null, home);
		live.findViewById(R.id.btn_live1).performClick();
		// The live button's intent is taken off the main screen's queue and used to build the live
		// screen.
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		WasuDetailLiveActivity activity = Robolectric.buildActivity(WasuDetailLiveActivity.class, intent).setup().get();
		assertEquals("求索纪录", text(activity, R.id.liveTitle));
		Screens.waitFor(() -> activity.findViewById(R.id.live_detail_list) != null);
		ListView schedule = (ListView) activity.findViewById(R.id.live_detail_list);
		// the last programme that started before now is marked, the first also when it starts now
		// (when none has started: the day's last)
		String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		// Default when no programme started before now: the last row.
		int expected = schedule.getAdapter().getCount() - 1;
		String marked = "";
		for (int i = 0; i < schedule.getAdapter().getCount(); i++) {
			View row = schedule.getAdapter().getView(i, null, schedule);
			String start = ((TextView) row.findViewById(R.id.item_live_time)).getText().toString();
			// Zero-padded HH:mm strings sort lexically in time order; with now 14:05 and starts
			// 08:00, 13:30, 15:00 the loop leaves expected at 1, the last earlier start, since
			// each later match overwrites it.
			if (start.compareTo(now) < 0 || i == 0 && start.equals(now)) {
				expected = i;
			}
			if (row.findViewById(R.id.item_live_playing).getVisibility() == View.VISIBLE) {
				// Indices of visible markers are concatenated, so two marks such as "13" fail
				// against the single expected index.
				marked += i;
			}
		}
		assertEquals("on air at " + now, "" + expected, marked);

		Intent player = play(activity, R.id.btnPlay_live);
		assertTrue(player.getBooleanExtra("LIVE", false));
		assertEquals("求索纪录", player.getStringExtra("NAME"));
		assertTrue(player.getStringExtra("URL").startsWith("http://"));
		// The live URL must end with the key taken from Constants.SecureLIVEID.
		assertTrue(player.getStringExtra("URL").endsWith("&key=" + Constants.SecureLIVEID));
	}
}
