/*
 * Drives the launch-time version check end to end against the local server replacement. Each test
 * calls launch, which builds MainActivity, waits for the check's background work and its
 * main-thread result, and returns the UpdateDialog shown, if any. The tests then tap the dialog's
 * buttons and read the DownloadManager shadow and the "settings" preferences. setUp must start the
 * server before any launch, because the check fetches its answer over HTTP.
 */
package com.nornezo.vodshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;

import com.nornezo.vodshow.components.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The version check that the app starts at launch, against the catalogue's VERSIONCODE 2. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * Set by each launch, so downloads() and the preference reads use the activity of the latest
	 * launch.
	 */
	MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
	}

	/** Starts the app and waits until its version check (an AsyncTask on the serial executor) is done. */
	Dialog launch() throws Exception {
		return launch(false);
	}

	/** The same, the user leaving the screen at once when told so. */
	Dialog launch(boolean leave) throws Exception {
		// The controller is taken before setup so that the activity can be marked finishing before
		// its lifecycle runs.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		mActivity = controller.get();
		if (leave) {
			// Finishing before setup leaves the activity finishing while it is still created and
			// resumed, like a user who leaves before the check's answer arrives.
			mActivity.finish();
		}
		controller.setup();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs its tasks one at a time in submission order, so this countDown
		// runs only after the tasks queued before it, the version check among them, have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The condition is already true; the call only runs the main looper, so that a result
		// posted back to the main thread is handled before the dialogs are read.
		Screens.waitFor(() -> true);
		// Only an UpdateDialog counts; other dialogs shown during the launch are skipped, and null
		// means no update was offered.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof UpdateDialog) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * The shadow records every request given to the activity's DownloadManager, so the tests can
	 * count and read them.
	 */
	ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		Dialog dialog = launch();
		assertTrue(dialog.isShowing());
		assertEquals("确认 | 有新版可供升级,是否升级？ | 推迟 | 升级 | ", Screens.texts(dialog.getWindow().getDecorView()));

		dialog.findViewById(R.id.update_positive).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, downloads().getRequestCount());
		// The positive button stores the download id under "apkdownloadId"; -1 is only the default
		// used when nothing was stored.
		long id = mActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("apkdownloadId", -1);
		assertEquals("http://clientapi.vodhost.example/apk/vodshow.apk", shadowOf(downloads().getRequest(id)).getUri().toString());
	}

	@Test
	public void laterClosesTheDialogWithoutDownloading() throws Exception {
		Dialog dialog = launch();
		dialog.findViewById(R.id.update_negative).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		Context app = MyApplication.mContext;
		// Raising the installed versionCode to 2, the catalogue's value, must make the check offer
		// nothing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertNull(launch());
	}

	@Test
	public void aScreenLeftBeforeTheAnswerShowsNoDialog() throws Exception {
		assertNull(launch(true));
	}
}
