/*
 * Shows a paged, pull-to-refresh grid of assets for one category and loads each page over HTTP.
 * loadData builds a path from the category, optional area, year and type strings, the sort and the
 * page number. getData chooses a list or fee-list endpoint for that path. The shared
 * dataResponseHandler then creates the adapter, replaces its data for page 1, or appends later
 * pages. mPageIndex is shared state: refresh resets it, load-more raises it and a failure lowers
 * it. mCategoryType must be set through the arguments, initFragment or a classType before any
 * load, because loadData dereferences it.
 */
package com.nornezo.vodshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.utils.AssertUtils;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.AssetPageItem;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.WasuDetailActivity;
import com.nornezo.vodshow.adapter.AssertListAdapter;
import com.nornezo.vodshow.components.MyProgressDialog;
import com.nornezo.vodshow.https.HttpDataClient;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.widget.LoadMoreGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AssertListFragment extends Fragment {

    private final static String TAG = "AssertListFragment";


    /**
     * Base number of items per request; loadData may raise it by one or two so that rows come out
     * full.
     */
    private static final int PAGE_SIZE = 18;

    /**
     * mArea, mYear and mType keep the last filters so that pull-to-refresh and load-more repeat
     * the same query.
     */
    String mArea;
    String mYear;
    String mType;
    String mSort = "time";
    /**
     * Page numbers are 1-based; page 1 replaces the adapter's data and any higher page appends to
     * it.
     */
    int mPageIndex = 1;
    CategoryDO mCategoryType;
    FilterItem mFilterType;
    /**
     * Last parsed page; while it is null, onStart shows the blocking progress dialog.
     */
    AssetPageItem mData;

    AssertListAdapter mAdapter = null;

    View mEmptyView;
    LoadMoreGridView mGridSeries;
    int mImageType = AssertListAdapter.TYPE_H;


    int mFragmentIndex = 0;
    int mCurrentIndex = 0;

    /**
     * One handler serves every request, so each callback works on this fragment's current fields
     * rather than on the request that started it.
     */
    private AsyncHttpResponseHandler dataResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            if (getActivity() != null && mData == null)
                MyProgressDialog.display(getActivity());
        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (response != null) {
                try {
                    // A parse failure resets mData to null, so the next request shows the progress
                    // dialog again.
                    mData = new AssetPageItem(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mData = null;
                }
                if (mData != null && mData.datas != null && mData.datas.size() > 0 && getActivity() != null) {
                    if (mAdapter == null) {
                        // The first non-empty page creates the adapter and ends both the load-more
                        // and the refresh indicators.
                        mAdapter = new AssertListAdapter(getActivity(), mData.datas, mCategoryType, mImageType);
                        if (mAdapter != null)
                            mGridSeries.setAdapter(mAdapter);

                        mGridSeries.onMoreComplete();

                        mPtrFrame.refreshComplete();

                    } else {
                        mAdapter.setCategory(mCategoryType);
                        // A refresh or first page swaps the whole list; later pages are added to
                        // the end.
                        if (mPageIndex <= 1) {
                            mAdapter.setData(mData.datas);
                            mPtrFrame.refreshComplete();
                        } else {
                            mAdapter.addDatas(mData.datas);
                        }
                        mGridSeries.onMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // an empty page: nothing to add, but the refresh and the load-more end
                    mGridSeries.onMoreComplete();
                    mPtrFrame.refreshComplete();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
            // The page that failed is asked for again by the next load-more.
            if (mPageIndex > 1)
                mPageIndex--;
            mGridSeries.onMoreComplete();
            mPtrFrame.refreshComplete();
        }

        @Override
        public void onFinish() {
            // Visibility is decided by the adapter's count, so a failed or empty first load shows
            // the empty view, while a failed later page keeps the existing grid.
            if (mAdapter == null || mAdapter.getCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mGridSeries.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mGridSeries.setVisibility(View.VISIBLE);
            }
            MyProgressDialog.closeDialog();
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }
    };

    /**
     * The sort is stored only when non-empty, otherwise onCreateView keeps the default "time".
     */
    public static AssertListFragment newInstance(CategoryDO type, String arrangetype, int index) {
        AssertListFragment f = new AssertListFragment();
        Bundle args = new Bundle();
        args.putSerializable("CATEGORY", type);
        if (!StringUtils.isEmpty(arrangetype))
            args.putString("SORT", arrangetype);
        args.putInt("INDEX", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assert_list, null);
        if (getArguments() != null) {
            if (getArguments().containsKey("SORT"))
                mSort = getArguments().getString("SORT");
            if (getArguments().containsKey("CATEGORY"))
                mCategoryType = (CategoryDO) getArguments().getSerializable("CATEGORY");
            if (getArguments().containsKey("INDEX"))
                mFragmentIndex = getArguments().getInt("INDEX");
        }
        initView(view);
        // initData can start a request straight away, so the CATEGORY argument must already be
        // present.
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    PtrClassicFrameLayout mPtrFrame;

    private void initView(View view) {
        mGridSeries = (LoadMoreGridView) view.findViewById(R.id.grid_series);
        mEmptyView = view.findViewById(R.id.empty_view);


        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Refresh goes back to page 1 and empties the grid, then reloads with the last
                // filters.
                mPageIndex = 1;
                if (mAdapter != null)
                    mAdapter.clear();
                loadData(mArea, mYear, mType);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initData() {
        mGridSeries.setEmptyView(mEmptyView);

        // The default is 3 columns; initFragment switches horizontal images to 2.
        mGridSeries.setNumColumns(3);
        if (mData != null && mData.datas != null) {
            mAdapter = new AssertListAdapter(getActivity(), mData.datas, mCategoryType, mImageType);
            mGridSeries.setAdapter(mAdapter);
        } else {
            // With no parsed page yet, the first request goes out with no filters.
            loadData(null, null, null);
        }
    }

    private void initEvent() {
        mGridSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ad items are only logged; every other item opens the detail screen with its
                // category and asset.
                AssetItem item = mAdapter.getItem(position);
                if (item != null && item.ad_extends != null && item.ad_extends.ad_obj != null) {
                    LogUtil.e("@", "ad onAdClicked");
                } else {
                    Bundle bd = new Bundle();
                    if (mCategoryType != null)
                        bd.putSerializable("DATA", mCategoryType);
                    if (AssertUtils.isVipAssert(item.fee)) {
                    }
                    bd.putSerializable("DETAIL", item);
                    Intent intent = new Intent(getActivity(), WasuDetailActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }
        });

        mGridSeries.setOnRefreshListener(new LoadMoreGridView.OnRefreshListener() {
            @Override
            public void onMore() {
                // The page is advanced before the request; onFailure steps it back so the same
                // page is retried.
                mPageIndex++;
                loadData(mArea, mYear, mType);

            }
        });

    }

    /**
     * Switches category, page and image type and empties the adapter without fetching, so the grid
     * stays empty until loadData is called; category must be non-null.
     */
    public void initFragment(CategoryDO category) {
        mPageIndex = 1;
        mCategoryType = category;
        mImageType = mCategoryType.show_list_type;
        if (mImageType == AssertListAdapter.TYPE_H)
            mGridSeries.setNumColumns(2);
        else
            mGridSeries.setNumColumns(3);
        if (mAdapter != null) {
            mAdapter.setImageType(mImageType);
            mAdapter.setData(new ArrayList<AssetItem>());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        mPageIndex = 1;
        if (mAdapter != null)
            mAdapter.clear();
    }

    public void loadData(String area, String year, String type) {
        // A null classType keeps the current mCategoryType.
        loadData(area, year, null, type);
    }

    public void loadData(String area, String year, CategoryDO classType, FilterItem type) {
        mFilterType = type;
        String typeStr = null;
        // A filter without a url adds nothing to the path.
        if (type != null && !StringUtils.isEmpty(type.url))
            typeStr = type.url;
        loadData(area, year, classType, typeStr);
    }

    public void loadData(String area, String year, CategoryDO classType, String type) {
        if (classType != null)
            mCategoryType = classType;
        // Area, year and type are appended with no separator, so any slash has to be part of the
        // values themselves.
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isEmpty(mCategoryType.getParent_cid()) && !StringUtils.isEmpty(mCategoryType.getParent_tag())) {
            sb.append(mCategoryType.getParent_cid() + "/" + mCategoryType.getParent_tag());
        } else
            sb.append(mCategoryType.cid);
        mArea = area;
        if (area != null)
            sb.append(area);
        mYear = year;
        if (year != null)
            sb.append(year);
        mType = type;
        if (type != null)
            sb.append(type);
        if (!StringUtils.isEmpty(mSort))
            sb.append("/sort/" + mSort);
        sb.append("/p/" + mPageIndex);

        // enlarge the page so that partially filled rows get completed
        int pagesize = AssertListFragment.PAGE_SIZE;
        if (mAdapter != null && mAdapter.getCount() % AssertListFragment.PAGE_SIZE != 0) {
            if (mAdapter.getCount() % AssertListFragment.PAGE_SIZE == 1) {

                pagesize++;
                if (mImageType == AssertListAdapter.TYPE_V)
                    pagesize++;
            } else if (mAdapter.getCount() % AssertListFragment.PAGE_SIZE == 2 && mImageType == AssertListAdapter.TYPE_V)
                pagesize++;
        }
        sb.append("/limit/" + pagesize);
        getData(sb.toString());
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
    public void onDestroyView() {
        // Asks HttpDataClient to cancel this activity's requests before the views that the handler
        // touches are torn down.
        HttpDataClient.cancel(getActivity());
        super.onDestroyView();
    }

    private void getData(String params) {
        String url = "http://clientapi.vodshow.example/Phone/listed2/cid/" + params;
        LogUtil.e("@", "data url =" + url);
        // Charged categories (isCharge == 1) use the fee-list endpoint with the same path.
        if (mCategoryType != null && 1 == mCategoryType.isCharge) {
            url = "http://clientapi.vodshow.example/Phone/vodfeelist/cid/" + params;
        }
        HttpDataClient.get(url, null, dataResponseHandler);
    }


    //当前位置
    public void setCurrentIndex(final int index) {
        mCurrentIndex = index;

    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Does nothing if it is called before onCreateView has found the grid.
        if (mGridSeries != null)
            mGridSeries.setOnScrollListener(listener);
    }

}
