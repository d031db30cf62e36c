package com.nornezo.vodshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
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

	/** Stops the server replacement, as a lost network would. */
	public static synchronized void stopServer() {
		sServer.stop();
		sServer = null;
	}

	/** Runs the main looper, advancing its clock, until the condition holds, while the HTTP threads answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** A tap, then the main looper runs what it posted (Butter Knife takes a tap only after that). */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * What a pull released past the header does: the frame turns to refreshing and hands over to
	 * the screen's PtrHandler. (The frame's own scroll animation spins forever on Robolectric's
	 * paused clock.)
	 */
	public static void pull(PtrFrameLayout frame) throws Exception {
		Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
		status.setAccessible(true);
		status.setByte(frame, PtrFrameLayout.PTR_STATUS_LOADING);
		Field start = PtrFrameLayout.class.getDeclaredField("mLoadingStartTime");
		start.setAccessible(true);
		start.setLong(frame, System.currentTimeMillis());
		Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
		handler.setAccessible(true);
		((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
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
