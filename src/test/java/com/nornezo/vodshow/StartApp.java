package com.nornezo.vodshow;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the API server replacement, opens the launcher activity in
 * Robolectric, lets it load and prints what the main screen shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Screens.startServer();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView home = (ListView) activity.findViewById(R.id.listview_recomm);
		Screens.waitFor(() -> home.getVisibility() == ListView.VISIBLE && home.getAdapter() != null);
		System.out.println("tabs: " + Screens.texts(activity.findViewById(R.id.layout01)));
		System.out.println("推荐:\n" + Screens.rows(home, home.getAdapter()));
	}
}
