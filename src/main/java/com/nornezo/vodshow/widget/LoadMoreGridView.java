package com.nornezo.vodshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that asks its OnRefreshListener for more once its last row shows, and asks again
 * only after onMoreComplete. An outside OnScrollListener still gets every scroll event.
 */
public class LoadMoreGridView extends GridView {

	public interface OnRefreshListener {
		void onMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnScrollListener mScrollListener;
	private boolean mLoading = false;

	public LoadMoreGridView(Context context) {
		super(context);
		initView();
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null)
					mScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null)
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// The last row is on screen: ask once, until onMoreComplete.
				if (!mLoading && mRefreshListener != null && totalItemCount > 0 && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					mLoading = true;
					mRefreshListener.onMore();
				}
			}
		});
	}

	/**
	 * Keeps the outside listener; the grid's own listener forwards every event to it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void onMoreComplete() {
		mLoading = false;
	}
}
