package com.nornezo.vodshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** What the tests and the start command share: the API server replacement and reading the screen. */
public class Screens {

	private static ApiServer sServer;

	/** Starts the server replacement on port 80, where the app's URLs point, once per JVM. */
	public static synchronized void startServer() throws IOException {
		if (sServer == null) {
			try {
				sServer = ApiServer.start(80);
			} catch (BindException e) {
				// another sandbox of this JVM started it already
			}
		}
	}

	/** Runs the main looper until the condition holds, while the HTTP threads answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the visible TextViews under a view, in tree order, separated by " | ". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	/** The texts of every row an adapter makes, one line a row. */
	public static String rows(ViewGroup parent, ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, parent))).append('\n');
		}
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
