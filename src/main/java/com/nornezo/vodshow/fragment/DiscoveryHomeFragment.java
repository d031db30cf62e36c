/*
 * Loads a list of content columns from the home URL and shows them in a pull-to-refresh list, with
 * a banner header, a live header and a footer that scrolls back to the top. A fetch starts on the
 * first resume, on a tap of the empty view while nothing has loaded, or on a pull. The JSON
 * handler parses each array object into mDatas, caches the raw array and calls drawView; on
 * failure it parses the cached array instead. drawView rebuilds the headers, footer and adapter
 * from mDatas each time. Item clicks open the detail activity, and "more" and ad clicks go to the
 * outside listener.
 */
package com.nornezo.vodshow.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.utils.DiskCacheHelper;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.WasuDetailActivity;
import com.nornezo.vodshow.adapter.DiscoveryHomeAdapter;
import com.nornezo.vodshow.components.BannerView;
import com.nornezo.vodshow.components.DiscoveryLiveView;
import com.nornezo.vodshow.components.MyProgressDialog;
import com.nornezo.vodshow.components.OnAssertItemClickListener;
import com.nornezo.vodshow.configs.ViewConfig;
import com.nornezo.vodshow.https.HttpDataClient;
import com.nornezo.vodshow.https.HttpUrl;
import com.nornezo.vodshow.model.CategoryDO;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DiscoveryHomeFragment extends Fragment implements
		OnAssertItemClickListener {
	/**
	 * Also names the analytics page, so the start in onResume pairs with the end in onPause.
	 */
	static final String TAG = "DiscoveryHomeFragment";
	@ViewInject(R.id.listview_recomm)
	ListView listView = null;

	@ViewInject(R.id.empty_view)
	LinearLayout empty_view = null;

	@ViewInject(R.id.tv_empty_title)
	TextView tv_empty_title;

	@ViewInject(R.id.tv_empty_msg)
	TextView tv_empty_msg;

	@ViewInject(R.id.rl_history)
	RelativeLayout rl_history;

	@ViewInject(R.id.lltop)
	View lltop;
	
	@ViewInject(R.id.btn_history_close)
	Button btn_history_close;
	
	@ViewInject(R.id.txt_history_name)
	TextView txt_history_name;

	@ViewInject(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrame;

	LayoutInflater mInflater = null;
	DiscoveryHomeAdapter adapter = null;
	/**
	 * Null until a load succeeds; the null checks use this to decide whether to fetch, retry or
	 * show the progress dialog. Each load replaces the whole list.
	 */
	List<ColumnDataItem> mDatas;

	/**
	 * The header and footer views are kept so the next drawView can remove them before adding new
	 * ones.
	 */
	BannerView mBannerView = null;
	DiscoveryLiveView liveView = null;
	View mFootView = null;

	/**
	 * Receives onMore and onAdClick; while null those events are dropped.
	 */
	OnAssertItemClickListener mListener;

	/**
	 * Tab index from setCurrentTabIndex; onResume restarts the banner only when it is 0.
	 */
	private int mCurrentIndex = 0;

	public static DiscoveryHomeFragment newInstance() {
		return new DiscoveryHomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		ViewUtils.inject(this, view);
		mInflater = inflater;
		
		// A tap retries only while nothing has loaded; once data is shown the tap does nothing.
		empty_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDatas == null) {
					getHomeDataList();
				}
			}
		});
		initView(view);
		// A view made again after the data came (back from the back stack) draws that data.
		if (mDatas != null) {
			drawView();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		LogUtil.e("@", "home onResume");
		if (mBannerView != null && mCurrentIndex == 0) {
			mBannerView.resumeHandler();
		}
		super.onResume();

		// 统计时长
		MobclickAgent.onPageStart(TAG);

		// Only the first resume without data fetches; later resumes keep the list until a pull.
		if (mDatas == null) {
			LogUtil.e("@", "home onResume mDatas");
			getHomeDataList();
		}

		// The flag is used once: set true, it leaves the history bar as it is for this resume and
		// is cleared, so the next resume hides the bar.
		if (ViewConfig.isShowHomeHistory) {
			ViewConfig.isShowHomeHistory = false;
		} else {
			rl_history.setVisibility(View.GONE);
		}

	}

	private void initView(View view) {
		lltop.setVisibility(View.GONE);

		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_grid_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull runs the same fetch as the first load; a pull can start only when the content is
		// scrolled to its top.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getHomeDataList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		// The pull has resistance 1.7, and the refresh needs 1.2 times the header height; with
		// pull-to-refresh off it fires on release, and the header stays while loading.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// The empty view shows until drawView swaps it for the list.
		empty_view.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

	}

	/**
	 * Needs mDatas non-null, since the loop below walks it.
	 */
	private void drawView() {
		empty_view.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if(mPtrFrame != null)
			mPtrFrame.refreshComplete();

		// Removing the old headers and footer first keeps repeated draws from stacking duplicates.
		if (mBannerView != null) {
			listView.removeHeaderView(mBannerView);
		}
		if (liveView != null) {
			listView.removeHeaderView(liveView);
		}
		if (mFootView != null)
			listView.removeFooterView(mFootView);

		if (adapter != null)
			adapter=null;
		// A fresh adapter per draw keeps items from an earlier load from being added twice; with
		// no activity it stays null and the list gets no adapter.
		if (adapter == null && getActivity() != null) {
			adapter = new DiscoveryHomeAdapter(getActivity());
			adapter.setOnAssertItemClickListener(this);
		}

		ColumnDataItem lbtItem = null;
		ColumnDataItem zbtjItem = null;
		// The last "lbt" column becomes the banner, the last "zbtj" or "zb" column becomes the
		// live header, and all others go to the adapter in order; for lbt, A, zb, B the adapter
		// holds A then B.
		for (ColumnDataItem item : mDatas) {
			if ("lbt".equals(item.column_type)) {
				lbtItem = item;
			}else if ("zbtj".equals(item.column_type) || "zb".equals(item.column_type)) {
				zbtjItem = item;
			} else {
				if (adapter != null)
					adapter.add(item);
			}
		}
		// 广告位
		if (lbtItem != null && getActivity() != null) {
			mBannerView = new BannerView(getActivity(), lbtItem);
			mBannerView.setOnAssertItemClickListener(this);
			try {
				
				// The banner header is added as not selectable, with header dividers on.
				listView.addHeaderView(mBannerView, null, false);
				listView.setHeaderDividersEnabled(true);
			}catch (IllegalStateException ex){
				
			}catch (Exception ex){
				
			}
		}

		// 直播推荐栏目
		if (zbtjItem != null && getActivity() != null && zbtjItem.datas != null && zbtjItem.datas.size() > 0) {
			liveView = new DiscoveryLiveView(getActivity(), zbtjItem);
			try {
				listView.addHeaderView(liveView, null, true);
				listView.setHeaderDividersEnabled(false);
			}catch (IllegalStateException ex){
				
			}catch (Exception ex){
				
			}
		}

		// 尾部
		mFootView = mInflater.inflate(R.layout.item_recommend_foot, null);
		final ImageView imgvRecommendFoot = (ImageView) mFootView
				.findViewById(R.id.imgvRecommendFoot);
		imgvRecommendFoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The smooth scroll starts the move and setSelection then jumps straight to the
				// top.
				listView.smoothScrollToPosition(0);
				listView.setSelection(0);
			}
		});
		listView.addFooterView(mFootView, null, true);
		listView.setFooterDividersEnabled(false);
		// The adapter is set after the headers and footer are added, since older platform versions
		// throw if headers come after setAdapter.
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the banner's handler with the view; the old header fields stay until the next
		// drawView replaces them.
		if (mBannerView != null) {
			mBannerView.removeHandler();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mBannerView != null) {
			mBannerView.stopHandler();
		}
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
		this.mListener = l;
	}

	/**
	 * Leaving tab 0 stops the banner and returning resumes it; the index is stored so onResume
	 * keeps to the same rule.
	 */
	public void setCurrentTabIndex(int index) {
		mCurrentIndex = index;
		if (index != 0) {
			if (mBannerView != null) {
				mBannerView.stopHandler();
			}
		} else {
			if (mBannerView != null) {
				mBannerView.resumeHandler();
			}
		}
	}

	/**
	 * All fetches share one handler, so every path ends in the same parse and draw.
	 */
	private void getHomeDataList() {
		RequestParams params = new RequestParams();
		String url = HttpUrl.homeUrl;
		HttpDataClient.get(url, params, homeDataResponseHandler);
	}

	AsyncHttpResponseHandler homeDataResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			// The dialog shows only on the first load; a refresh relies on the pull header.
			if(mDatas == null){
				MyProgressDialog.display(getActivity());
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray responseBody) {
			if (responseBody != null && responseBody.length() > 0) {

				try {
					// Entries that are not objects are skipped; the raw array is cached under the
					// home URL before drawing.
					mDatas = new ArrayList<ColumnDataItem>();
					JSONObject obj = null;
					for (int i = 0; i < responseBody.length(); i++) {
						obj = responseBody.optJSONObject(i);
						if (obj != null)
							mDatas.add(new ColumnDataItem(obj));
					}
					DiskCacheHelper.getInstatnce(MyApplication.mContext).saveDataToCache(HttpUrl.homeUrl, responseBody.toString());
					drawView();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// An empty reply closes the pull header and leaves mDatas, so the list on screen
				// stays.
				if (mPtrFrame != null)
					mPtrFrame.refreshComplete();
				onRetry();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			if (mPtrFrame != null)
				mPtrFrame.refreshComplete();
			// With no cached body the empty view stays and a tap retries.
			String body = DiskCacheHelper.getInstatnce(MyApplication.mContext)
					.getDataFromCache(HttpUrl.homeUrl);
			if (!TextUtils.isEmpty(body)) {
				try {
					JSONArray jsonBody = new JSONArray(body);
					mDatas = new ArrayList<ColumnDataItem>();
					JSONObject obj = null;
					for (int i = 0; i < jsonBody.length(); i++) {
						obj = jsonBody.optJSONObject(i);
						if (obj != null)
							mDatas.add(new ColumnDataItem(obj));
					}
					drawView();
				} catch (JSONException jex) {
					jex.printStackTrace();
				}
			}
		}

		@Override
		public void onRetry() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the dialog from onStart always closes.
			MyProgressDialog.closeDialog();
		}

	};

	@Override
	public void onClick(CategoryDO typeData, AssetItem item) {
		// Ad items open nothing here.
		if (item != null && "ad".equals(item.type))
			return;
		toDetailView(typeData, item);
	}

	@Override
	public void onMore(CategoryDO typeData) {
		if (mListener != null) {
			mListener.onMore(typeData);
		}
	}

	@Override
	public void onAdClick(boolean isToOtherPage) {
		if (mListener != null) {
			mListener.onAdClick(isToOtherPage);
		}
	}

	@SuppressWarnings("unused")
	private void toListView(CategoryDO typeData) {
		Bundle bd = new Bundle();
		bd.putSerializable("CATEGORY", typeData);
	}

	private void toDetailView(CategoryDO type, AssetItem robj) {
		Bundle bd = new Bundle();
		// The detail activity is started with three extras: the flag 1, the category and the item.
		bd.putInt("REDIAN", 1);
		bd.putSerializable("DATA", type);
		bd.putSerializable("DETAIL", robj);
		// 封装Intent
		Intent intent = new Intent(getActivity(), WasuDetailActivity.class);
		intent.putExtras(bd);
		// 开启一个Activity
		startActivity(intent);
	}

}
