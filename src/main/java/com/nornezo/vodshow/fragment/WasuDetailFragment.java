/*
 * Shows the episode list and the related-titles list for one video on a detail screen.
 * onActivityCreated copies the arguments from newInstance into inherited fields. initViews then
 * finds the two grids, and initDatas draws the episodes and, when a related URL exists, fetches
 * related items through homeDataResponseHandler. drawEpisodes splits the episodes into ranges of
 * twenty, with one clickable label per range and a grid for the chosen range; a grid tap stores
 * mSelectId and reports it through mListener. Two tab buttons switch between the episode and
 * related views, and setData, setSelectId and nextRelated let the host push new data or move to
 * the next episode.
 */
package com.nornezo.vodshow.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.vodshow.https.HttpDataClient;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.utils.Tools;
import com.nornezo.common.widgets.MyGridView;
import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.adapter.EpisodeAdapter;
import com.nornezo.vodshow.adapter.RelatedAdapter;
import com.nornezo.vodshow.model.CategoryDO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasuDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page name sent to MobclickAgent in onResume and onPause.
     */
    private static final String TAG = "TvDetailFragment";
    @Bind(R.id.ll_btn)
    LinearLayout ll_btn;
    @Bind(R.id.btn_anthology)
    Button btnAnthology;
    @Bind(R.id.btn_recommend)
    Button btnRecommend;
    @Bind(R.id.series_detail_episode_range)
    LinearLayout seriesDetailEpisodeRange;
    private boolean isScrollHide;
    /**
     * Found by id in initViews rather than bound, so ButterKnife.unbind does not null it.
     */
    MyGridView seriesDetailEpisodeGridview;
    @Bind(R.id.scroll_view)
    HorizontalScrollView scrollView;
    @Bind(R.id.intropic)
    LinearLayout intropic;
    MyGridView gridviewDetailRelated;

    /**
     * The list that is currently drawn, taken from mAssetData.dramadata or mDetailData.dramadatas.
     * When both exist, the detail list is drawn last and stays on screen. Range slices are subList
     * views of it.
     */
    List<AssetDramaItem> mDramadata;
    private EpisodeAdapter episodeAdapter = null;
    /**
     * count is the number of twenty-episode ranges and episodes is the list size; drawEpisodes
     * recomputes both on each call.
     */
    private int count = 0;
    private int episodes = 0;
    /**
     * Kept from onCreateView for each EpisodeAdapter built later.
     */
    private LayoutInflater mInflater;
    private RelatedAdapter mAdapter;

	/**
	 * DATA is always put, even when c is null. The other keys are put only for non-null items and
	 * a non-empty sid, so onActivityCreated's containsKey checks leave those fields unchanged when
	 * a key is absent.
	 */
	public static WasuDetailFragment newInstance(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String sid) {
        WasuDetailFragment newFragment = new WasuDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", c);
        if (detailData != null) {
            bundle.putSerializable("ITEM", detailData);
        }
        if (obj != null) {
            bundle.putSerializable("DETAIL", obj);
        }
        if (!StringUtils.isEmpty(sid)) {
            bundle.putString("SID", sid);
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wasu_detail, null);
        mInflater = inflater;
        // Fills the @Bind fields that drawEpisodes and onClick use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("DATA")) {
                mCategoryType = (CategoryDO) getArguments().getSerializable("DATA");
            }
            if (getArguments().containsKey("ITEM")) {
                mAssetData = (AssetItem) getArguments().getSerializable("ITEM");
            }
            if (getArguments().containsKey("DETAIL")) {
                mDetailData = (VodDetailInfo) getArguments().getSerializable("DETAIL");
            }
            if (getArguments().containsKey("SID")) {
                mSelectId = getArguments().getString("SID");
            }
        }
        // initViews must run first, because drawEpisodes sets adapters on the grids that initViews
        // looks up. getView is available here since onCreateView has already returned it.
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        super.initViews();
        seriesDetailEpisodeGridview = (MyGridView) getView().findViewById(R.id.series_detail_episode_gridview);
        gridviewDetailRelated = (MyGridView) getView().findViewById(R.id.gridview_detail_related);
    }
    
    @Override
    protected void initDatas() {
        super.initDatas();
        // When both sources carry episodes, the list is drawn twice and only the detail list
        // stays.
        if (mAssetData != null) {
            if (mAssetData.dramadata != null) {
                mDramadata = mAssetData.dramadata;
                drawEpisodes();
            }
        }
        if (mDetailData != null) {
            if (mDetailData.dramadatas != null) {
                mDramadata = mDetailData.dramadatas;
                drawEpisodes();
                // The related request is made only when the detail has episodes. An empty related
                // URL hides the tab buttons instead.
                if (!TextUtils.isEmpty(mDetailData.related)) {
                    getRelatedDataList(mDetailData.related);
                } else {
                	ll_btn.setVisibility(View.GONE);
                }
            }
            
        }
    }
    
    private void getRelatedDataList(String url) {
    	RequestParams params = new RequestParams();
		// Sent with empty params; the reply is handled by homeDataResponseHandler.
		HttpDataClient.get(url, params, homeDataResponseHandler);
	}
    
    /**
     * One handler serves every related request. Each success replaces mRelatedList and the related
     * grid's adapter.
     */
    AsyncHttpResponseHandler homeDataResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray responseBody) {
			Log.e("responseBody", String.valueOf(responseBody));
			// The view may be gone by now, its bound fields unbound: nothing is left to show it on.
			if (ll_btn == null) {
				return;
			}
			// An empty array leaves nothing to recommend, so the tab buttons are hidden.
			if(responseBody ==null || responseBody.length()<=0){
				ll_btn.setVisibility(View.GONE);
				onRetry();
				return;
			}
			try {
				mRelatedList = new ArrayList<AssetItem>();
				for (int i = 0; i < responseBody.length(); i++) {
					// optJSONObject gives null for elements that are not objects, so those
					// elements are skipped rather than failing the whole list.
					JSONObject obj = responseBody.optJSONObject(i);
					if (obj != null) {
						mRelatedList.add(new AssetItem(obj));
					}
				}
				// The adapter needs a context. When the fragment is detached, the parsed list is
				// kept but not shown.
				if (getActivity() != null) {
					mAdapter = new RelatedAdapter(getActivity(), mRelatedList);
					gridviewDetailRelated.setAdapter(mAdapter);
					gridviewDetailRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A tapped related item becomes the current asset before it is passed
							// to the listener.
							AssetItem item = mAdapter.getItem(position);
							mAssetData=item;
							mListener.onRelated(mAssetData);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure on any item hides the tab buttons, and the partly filled
				// mRelatedList is not shown.
				ll_btn.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Same unbound-view guard as in onSuccess.
			if (ll_btn != null) {
				ll_btn.setVisibility(View.GONE);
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
		}
	};

    @Override
    public void setData(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String selectId, boolean isRefleshRelated) {
        super.setData(c, detailData, obj, selectId, isRefleshRelated);
        // Redraws from the fields as they stand after super.setData. Related items are fetched
        // again only when isRefleshRelated is true, so an update that touches only episodes keeps
        // the current related grid.
        if (mAssetData != null) {
            if (mAssetData.dramadata != null) {
                mDramadata = mAssetData.dramadata;
                drawEpisodes();
            }
        }
        if (mDetailData.dramadatas != null) {
            mDramadata = mDetailData.dramadatas;
            drawEpisodes();
        }
        if (isRefleshRelated) {
            if (!TextUtils.isEmpty(mDetailData.related)) {
            	getRelatedDataList(mDetailData.related);
            } else {
            	ll_btn.setVisibility(View.GONE);
            }
        }

    }
    
    /**
     * Looks up videoId in a sorted copy of the episodes. When a later entry exists, it reports
     * that entry through mListener.onEpisode and returns true. It returns false when videoId is
     * the last entry or is not found.
     */
    @Override
    public boolean nextRelated(String videoId) {
        boolean hasNext = false;
        AssetDramaItem nextItem = null;
        // A copy is passed to Tools.sortDramadatas, so the mDramadata order that drawEpisodes uses
        // is not handed over.
        List<AssetDramaItem> dramas = new ArrayList<AssetDramaItem>();
        for (int i = 0; i < mDramadata.size(); i++) {
            dramas.add(mDramadata.get(i));
        }
        dramas = Tools.sortDramadatas(dramas, true);

        for (int i = 0; i < dramas.size(); i++) {
            if (videoId.equals(dramas.get(i).episodeid)) {
                // Example: with three episodes and videoId matching the third, i + 1 is 3, which
                // is not below the size, so false is returned.
                if (i + 1 < dramas.size()) {
                    nextItem = dramas.get(i + 1);
                    hasNext = true;
                }
                break;
            }
        }

        if (hasNext) {
            mListener.onEpisode(nextItem.episodeid);
        }

        return hasNext;
    }
    
	private void drawEpisodes() {
		// Old range labels are removed first so that repeated draws do not stack labels.
		seriesDetailEpisodeRange.removeAllViews();
		if (mDramadata != null && mDramadata.size() > 0) {
			int selectIndex = 0;
			// With detail data and a selected id, the index of that id picks which range opens
			// first; if no episode matches, selectIndex stays 0. Otherwise the first episode
			// becomes the selection.
			if (mDetailData != null && !TextUtils.isEmpty(mSelectId)) {
				for (int i = 0; i < mDramadata.size(); i++) {
					if (StringUtils.isEquals(mDramadata.get(i).episodeid, mSelectId)) {
						selectIndex = i;
						break;
					}
				}
			} else {
				mSelectId = mDramadata.get(selectIndex).episodeid;
			}
			episodes = mDramadata.size();
			Log.e("episodes:", episodes + "");
			// episodes are grouped into ranges of 20
			count = episodes / 20;
			// Rounds up: 45 episodes give 45 / 20 = 2, plus 1 for the remainder of 5, so there are
			// three ranges.
			if ((episodes % 20) > 0) {
				count++;
			}
			if (getActivity() != null) {
				for (int i = 0; i < count; i++) {
					TextView txt = new TextView(getActivity());
					// The range that holds selectIndex gets the highlight colour. For example,
					// selectIndex 25 highlights range 25 / 20 = 1.
					if (i == selectIndex / 20) {
						txt.setTextColor(getResources().getColor(R.color.tab_text_off));
					} else {
						txt.setTextColor(getResources().getColor(R.color.text_series));
					}
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					int startIndex = i * 20;
					// The last range is clipped, so with 45 episodes range 2 covers indices 40 to
					// 44.
					int endIndex = ((i + 1) * 20) - 1;
					if (endIndex >= mDramadata.size()) {
						endIndex = mDramadata.size() - 1;
					}
					// Each label joins the episode_no of the range's first and last item, and a
					// single-character value is padded with 0. Numbers 1 and 20 read as 01-20.
					String startStr = mDramadata.get(startIndex).episode_no;
					if (!StringUtils.isEmpty(startStr) && (startStr.length() == 1)) {
						startStr = "0" + startStr;
					}
					String endStr = mDramadata.get(endIndex).episode_no;
					if (!StringUtils.isEmpty(endStr) && (endStr.length() == 1)) {
						endStr = "0" + endStr;
					}
					txt.setText(startStr + "-" + endStr);
					// The tag holds the range number that the click handler reads back.
					txt.setTag(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.gravity = Gravity.CENTER;
					// The first label gets a smaller left margin than the rest.
					if (i == 0) {
						params.leftMargin = Tools.dip2px(getActivity(), 10);
					} else {
						params.leftMargin = Tools.dip2px(getActivity(), 30);
					}
					txt.setGravity(Gravity.CENTER);
					txt.setLayoutParams(params);
					txt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// clear other episode range color
							int len = seriesDetailEpisodeRange.getChildCount();
							for (int j = 0; j < len; j++) {
								TextView t = (TextView) seriesDetailEpisodeRange.getChildAt(j);
								t.setTextColor(getResources().getColor(R.color.text_series));
							}
							TextView tv = (TextView) v;
							tv.setTextColor(getResources().getColor(R.color.tab_text_off));
							// For range 2 of 45 episodes, start is 40 and end is 60, which is
							// clipped to 45.
							int start = ((Integer) v.getTag()) * 20;
							int end = start + 20;
							if (end > mDramadata.size()) {
								end = mDramadata.size();
							}
							List<AssetDramaItem> datalist = mDramadata.subList(start, end);
							episodeAdapter = new EpisodeAdapter(mInflater, mSelectId, datalist);
							seriesDetailEpisodeGridview.setAdapter(episodeAdapter);
						}
					});
					seriesDetailEpisodeRange.addView(txt);
				}
			}

			// The grid first shows the range that contains selectIndex; index 25 gives start 20
			// and end 40.
			int start = (selectIndex / 20) * 20;
			int end = start + 20;
			if (end > mDramadata.size()) {
				end = mDramadata.size();
			}
			List<AssetDramaItem> datalist = mDramadata.subList(start, end);
			episodeAdapter = new EpisodeAdapter(mInflater, mSelectId, datalist);
			seriesDetailEpisodeGridview.setAdapter(episodeAdapter);
			// Set once per draw but reads episodeAdapter at tap time, so it follows whichever
			// slice a range label last installed.
			seriesDetailEpisodeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AssetDramaItem item = (AssetDramaItem) episodeAdapter.getItem(position);
					episodeAdapter.setSelected(item.episodeid);
					episodeAdapter.notifyDataSetChanged();
					// The selection is stored so that later range switches and setSelectId mark
					// the same episode.
					mSelectId = item.episodeid;
					mListener.onEpisode(item.episodeid);
				}
			});
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onDestroy() {
    	LogUtil.e("TvDetail fragment onDestroy banner");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.btn_anthology, R.id.btn_recommend})
    public void onClick(View view) {
        // The episode tab shows the range strip, the intro area and the episode grid. The related
        // tab hides them and shows the related grid, and each case swaps the pressed and normal
        // button backgrounds.
        switch (view.getId()) {
            case R.id.btn_anthology:
                btnAnthology.setBackgroundResource(R.drawable.btn_detail_related_p);
                btnRecommend.setBackgroundResource(R.drawable.btn_detail_related_n);
                scrollView.setVisibility(View.VISIBLE);
                intropic.setVisibility(View.VISIBLE);
                seriesDetailEpisodeGridview.setVisibility(View.VISIBLE);
                gridviewDetailRelated.setVisibility(View.GONE);
                break;
            case R.id.btn_recommend:
            	intropic.setVisibility(View.GONE);
            	gridviewDetailRelated.setVisibility(View.VISIBLE);
                btnAnthology.setBackgroundResource(R.drawable.btn_detail_related_n);
                btnRecommend.setBackgroundResource(R.drawable.btn_detail_related_p);
                scrollView.setVisibility(View.GONE);
                seriesDetailEpisodeGridview.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelectId(String SelectId) {
        super.setSelectId(SelectId);
        // Needs an episodeAdapter from an earlier drawEpisodes. It marks mSelectId as it stands
        // after super.setSelectId.
        episodeAdapter.setSelected(mSelectId);
        episodeAdapter.notifyDataSetChanged();
    }
}
