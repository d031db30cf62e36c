package com.nornezo.vodshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nornezo.vodshow.configs.CheckVersionAsyncTask;
import com.nornezo.vodshow.fragment.DiscoveryPagersFragment;
import com.nornezo.vodshow.utils.Constants;

/**
 * The launcher: the main screen shows the 求索 category's pager and checks for a new version.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
					DiscoveryPagersFragment.newInstance(Constants.getCategory(null, "180", null))).commit();
			new CheckVersionAsyncTask(this).execute();
		}
	}
}
