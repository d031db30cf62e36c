/*
 * Builds a discovery screen as a ViewPager of tab pages: page 0 lists the whole category, page 1
 * is a recommendation page, and each later page lists one child category taken from
 * Constants.categoryMainList. A scrollable row of title TextViews mirrors the pages; tapping a
 * title moves the pager, and AssertListOnPageChangeListener then recolours the titles, slides the
 * underline and reloads the selected list. The class and type tag rows plus the text summary in
 * tv_filter share the fields mFilterClass and mFilterType, which the tag listener and page changes
 * rewrite before each reload. Type tags arrive asynchronously from an HTTP request that
 * getFilterData starts. A list scroll listener swaps the full filter panel for the one-line
 * summary once the list leaves its top.
 */
package com.nornezo.vodshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.ScreenUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.FilterInfo;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.adapter.AssertListFragmentPagerAdapter;
import com.nornezo.vodshow.components.OnAssertItemClickListener;
import com.nornezo.vodshow.https.HttpDataClient;
import com.nornezo.vodshow.https.HttpUrl;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;
import com.nornezo.vodshow.widget.TagItemScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryPagersFragment extends Fragment {
	private static final String TAG = "DiscoveryPagersFragment";
	private ImageView ivBottomLine;
	// 当前页卡索引
	private int currIndex = 0;
	/**
	 * Placeholders only; initWidth overwrites both with the real screen width and 10dp in pixels
	 * before any underline or scroll position is computed.
	 */
	int mScreenWidth = 320;
	int mLeftPadding = 10;

	/**
	 * Filled once from Constants.categoryMainList and kept across initData calls; onPageSelected
	 * and onMore map pager positions to it by an offset of one.
	 */
	List<CategoryDO> mChildCategoryTypes;

	// 视频专区频道
	private List<String> liveTitles;
	private LinearLayout layout01;
	private LinearLayout layout05;
	private HorizontalScrollView layout04;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> mFragmentsList;// Tab页面列表
	AssertListFragmentPagerAdapter mPagerAdapter;
	TagItemScrollView class_scrollview;
	TagItemScrollView type_scrollview;
	TextView tv_filter;
	/**
	 * Used when newInstance got no "CATEGORY" argument; it is also the fallback class filter and
	 * the first part of the summary text.
	 */
	CategoryDO mCategoryType=Constants.getCategory("求索", null, null);
	private FilterItem mFilterType;
	private CategoryDO mFilterClass;

	/**
	 * A tag click updates one filter, keeps the other, then clears and reloads only the page now
	 * shown, so other pages keep their old results until selected.
	 */
	TagItemScrollView.OnItemClickListener onItemClickListener = new TagItemScrollView.OnItemClickListener() {

		@Override
		public void onItemClick(int type, Object item) {
			if (item != null) {
				if (type == TagItemScrollView.CLASS_CODE) {
					mFilterClass = (CategoryDO) item;
					// For example, with mCategoryType "A", picking a tag whose cid is empty
					// reloads page data under "A" itself.
					if(StringUtils.isEmpty(mFilterClass.cid)){//空ID为全部
						mFilterClass=mCategoryType;
					}
				} else if (type == TagItemScrollView.TYPE_CODE) {
					mFilterType = (FilterItem) item;
				}
				AssertListFragment fragment = (AssertListFragment) mFragmentsList.get(mPager.getCurrentItem());
				fragment.clearData();
				fragment.loadData(null, null, mFilterClass, mFilterType);
				showFilterName();
			}
		}
	};

	private class AssertListOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Runs before the branch below, so the title highlight and underline follow every page
			// change, including to the recommendation page.
			showBottomLine(position);
			// The "全部" page clears both filters and both selected tags before it reloads from page 1
			// of the whole category.
			if (position == 0) {
			    mFilterClass=null;
                mFilterType=null;
                class_scrollview.clearTitle();
                type_scrollview.clearTitle();
                showFilterName();
                showFilter(true);
                ((AssertListFragment) mFragmentsList.get(position)).setOnScrollListener(mScrollListener);
                ((AssertListFragment) mFragmentsList.get(position)).clearData();
                ((AssertListFragment) mFragmentsList.get(position)).loadData(null, null, mCategoryType, (String) null);
			} else if (position == 1) {
				// The recommendation page hides the tag rows and the summary, then rebinds the
				// listener so its "more" links can move the pager.
				showFilter(false);
				tv_filter.setVisibility(View.GONE);
				((DiscoveryHomeFragment) mFragmentsList.get(position)).setOnAssertItemClickListener(onAssertItemClickListener);
			} else {
				// A child page fixes the class filter to its own category and shows only the type
				// row; only the type tag is reset.
				mFilterClass=mChildCategoryTypes.get(position-1);
				mFilterType=null;
                type_scrollview.clearTitle();
                showFilterName();
                showTypeFilter();
                ((AssertListFragment) mFragmentsList.get(position)).setOnScrollListener(mScrollListener);
                ((AssertListFragment) mFragmentsList.get(position)).clearData();
                ((AssertListFragment) mFragmentsList.get(position)).loadData(null, null, null);
			}
		}
	}

	/**
	 * Installed on each list page as it is selected, and on page 0 in initViewPager; all lists
	 * share this one instance and its isScroll flag.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		boolean isScroll = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    LogUtil.e("@", "onScrollStateChanged scrollState=" + scrollState);
			// isScroll is true only after the list settles to idle; onScroll does not act on it,
			// so only the idle branch below changes views.
			if (scrollState == SCROLL_STATE_FLING) {
				isScroll = false;
			} else if (scrollState == SCROLL_STATE_IDLE) {
				isScroll = true;
				isShowFilter(view);
			} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				isScroll = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (isScroll) {
			}
		}

		private void isShowFilter(AbsListView view) {
			// Past the first row, the full panel layout05 is replaced by the one-line tv_filter;
			// back at the top the panel returns. Each animation runs only when the visibility
			// actually changes, so repeated idle events do not replay it.
			if (view.getFirstVisiblePosition() > 0) {
				if (tv_filter.getVisibility() != View.VISIBLE) {
					tv_filter.startAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
					tv_filter.setVisibility(View.VISIBLE);
				}
				if (layout05.getVisibility() != View.GONE) {
					layout05.startAnimation(AnimationUtils.makeOutAnimation(getActivity(), true));
					layout05.setVisibility(View.GONE);
				}
			} else {
				if (tv_filter.getVisibility() != View.GONE) {
					tv_filter.startAnimation(AnimationUtils.makeOutAnimation(getActivity(), true));
					tv_filter.setVisibility(View.GONE);
				}
				if (layout05.getVisibility() != View.VISIBLE) {
					layout05.startAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
					layout05.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Each title keeps its own position; with initTextView(0) that equals the pager index, and the
	 * page change listener does the rest.
	 */
	public class AssertListOnClickListener implements View.OnClickListener {
		private int index = 0;

		public AssertListOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	private OnAssertItemClickListener onAssertItemClickListener = new OnAssertItemClickListener() {

		@Override
		public void onClick(CategoryDO typeData, AssetItem item) {

		}

		@Override
		public void onMore(CategoryDO typeData) {
			if (typeData != null && !StringUtils.isEmpty(typeData.name)) {
				// If no child name matches, index stays -1 and the pager goes to page 0, the
				// whole-category list.
				int index=-1;
				for(int i=0;i<mChildCategoryTypes.size();i++){
					if(mChildCategoryTypes.get(i).name.equals(typeData.name)){
						index=i;
						break;
					}
				}
				mPager.setCurrentItem(index+1);
			}
		}

        @Override
        public void onAdClick(boolean isToOtherPage) {

        }
	};

	/**
	 * Stores the category under "CATEGORY"; onCreateView reads it back before the pages are built,
	 * so the first page uses it.
	 */
	public static DiscoveryPagersFragment newInstance(CategoryDO type) {
		DiscoveryPagersFragment retfragment = new DiscoveryPagersFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("CATEGORY", type);
		retfragment.setArguments(bundle);

		return retfragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view lookups must come before initData, which configures class_scrollview and calls
		// showFilter on these views.
		View view = inflater.inflate(R.layout.fragment_discovery_pagers, null);
		ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
		layout01 = (LinearLayout) view.findViewById(R.id.layout01);
		layout05 = (LinearLayout) view.findViewById(R.id.layout05);
		layout04 = (HorizontalScrollView) view.findViewById(R.id.layout04);
		class_scrollview = (TagItemScrollView) view.findViewById(R.id.class_scrollview);
		type_scrollview = (TagItemScrollView) view.findViewById(R.id.type_scrollview);
		tv_filter=(TextView) view.findViewById(R.id.tv_filter);
		class_scrollview.setOnItemClickListener(onItemClickListener);
		type_scrollview.setOnItemClickListener(onItemClickListener);
		mPager = (ViewPager) view.findViewById(R.id.pager);

		// Read before initData so page 0 is created with the passed category rather than the
		// default.
		if (getArguments() != null && getArguments().containsKey("CATEGORY")) {
			mCategoryType = (CategoryDO) getArguments().getSerializable("CATEGORY");
		}
		// Order matters: width first for later positions, initData builds titles and fragments,
		// initTextView needs the titles, initViewPager needs the fragment list.
		initWidth();
		initEvent();
		initData();

		initTextView(0);
		initViewPager();
		getFilterData();
		showBottomLine();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG so the analytics library can time
		// this screen.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * The summary is the opposite of the tag rows: it is shown only when the rows are hidden.
	 */
	public void showFilter(boolean isShow) {
		class_scrollview.setVisibility(isShow ? View.VISIBLE : View.GONE);
		type_scrollview.setVisibility(isShow ? View.VISIBLE : View.GONE);
		layout05.setVisibility(isShow ? View.VISIBLE : View.GONE);
		tv_filter.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	/**
	 * Child-category pages have their class fixed, so only the type row and the panel holding it
	 * stay visible.
	 */
	public void showTypeFilter() {
		class_scrollview.setVisibility(View.GONE);
		type_scrollview.setVisibility(View.VISIBLE);
		tv_filter.setVisibility(View.GONE);
		layout05.setVisibility(View.VISIBLE);
	}

	/**
	 * With no filters this yields the category name plus " / 全部标签"; a chosen class replaces the
	 * first part when its name is non-empty, and a type tag puts its key in the second.
	 */
	private void showFilterName() {
	    String className=mCategoryType.name;
	    if(mFilterClass!=null && !StringUtils.isEmpty(mFilterClass.getName())){
	        className=mFilterClass.getName();
	    }
	    String typeName="全部标签";
	    if(mFilterType!=null){
	        typeName=mFilterType.key;
	    }
		tv_filter.setText(className+" / "+typeName);
	}

	public void refleshData(CategoryDO cate) {
		// Rebuilds only when the category is new or null, or differs in isCharge or cid; the
		// filter request is restarted and each list page is re-initialised with the new category
		// and the current pager index.
		if (mCategoryType==null ||cate == null || cate.isCharge != mCategoryType.isCharge || cate.cid != mCategoryType.cid) {
			mCategoryType = cate;
			getFilterData();
			for (Fragment fg : mFragmentsList) {
				// the 推荐 page is no list
				if (!(fg instanceof AssertListFragment))
					continue;
				AssertListFragment fragment = (AssertListFragment) fg;
				fragment.initFragment(cate);
				fragment.setCurrentIndex(mPager.getCurrentItem());
			}
		}
	}

	/**
	 * Rebuilds both titles and fragments in step, so liveTitles.get(i) always labels
	 * mFragmentsList.get(i).
	 */
	private void initData() {
		if (mChildCategoryTypes == null) {
			mChildCategoryTypes = new ArrayList<CategoryDO>();
			for (CategoryDO categorys : Constants.categoryMainList) {
				mChildCategoryTypes.add(categorys);
			}
		}
		// Lists are cleared rather than replaced, so references held elsewhere, such as by the
		// pager adapter, see the rebuilt contents.
		if (mFragmentsList == null) {
			mFragmentsList = new ArrayList<Fragment>();
		}else{
		    mFragmentsList.clear();
		}

		if (liveTitles == null) {
			liveTitles = new ArrayList<String>();
		}else{
		    liveTitles.clear();
		}
		// 全部专区
		liveTitles.add("全部");
		mFragmentsList.add(AssertListFragment.newInstance(mCategoryType, "",0));
		// 推荐
		liveTitles.add("推荐");
		DiscoveryHomeFragment f=DiscoveryHomeFragment.newInstance();
		f.setOnAssertItemClickListener(onAssertItemClickListener);
		mFragmentsList.add(f);

		// 子频道
		for (CategoryDO categorys : mChildCategoryTypes) {
            String title = categorys.name;
            // Names that are empty or exactly "求索" get no page; otherwise "求索" is stripped from
            // the title, so "求索X" shows as "X".
            if (!StringUtils.isEmpty(categorys.name) && !categorys.name.equals("求索")) {
                title = title.replace("求索", "");
                liveTitles.add(title);
                mFragmentsList.add(AssertListFragment.newInstance(categorys, "",0));
            }
        }

		// With no child categories the class row has nothing to offer and is hidden; otherwise it
		// receives the full unfiltered list.
		if (mChildCategoryTypes.size() <= 0) {
            class_scrollview.setVisibility(View.GONE);
        } else {
			class_scrollview.initData(mChildCategoryTypes);
        }
		// All pages start with the tag rows hidden; a page change shows the rows that page needs.
		showFilter(false);
	}

    private void initEvent() {

    }

    /**
     * Needs an attached activity, so it runs from onCreateView and not earlier.
     */
    private void initWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;// 获取分辨率宽度
        mLeftPadding = ScreenUtil.dip2px(getActivity(), 10);
    }

	private void initViewPager() {
		// The adapter shares mFragmentsList itself, so pages follow the list built in initData.
		mPagerAdapter = new AssertListFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList, null);
		if (getActivity() == null || mPager == null || mPagerAdapter == null) {
			return;
		}
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new AssertListOnPageChangeListener());
		// The screen opens on the recommendation page; the offscreen limit keeps up to seven pages
		// on each side alive, and page 0 gets the scroll listener here because onPageSelected adds
		// it only when a page is selected.
		mPager.setCurrentItem(1);
		// 预先加载
		mPager.setOffscreenPageLimit(7);
		// 全部
		((AssertListFragment) mFragmentsList.get(0)).setOnScrollListener(mScrollListener);
	}

	/**
	 * currIndex is reset to 0 because the title row is rebuilt from scratch and no title is
	 * highlighted yet.
	 */
	private void initTextView(int startIndex) {
		if (getActivity() == null || liveTitles.size() <= 0)
			return;
		currIndex = 0;
		layout01.removeAllViews();
		for (int i = startIndex; i < liveTitles.size(); i++) {
			TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.live_title_text, null);
			String title = liveTitles.get(i);
			
			tv.setText(title);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			 LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(layoutParams);
			tv.setOnClickListener(new AssertListOnClickListener(i));
			layout01.addView(tv);
		}
		showBottomLine();
	}

	/**
	 * Moves the underline from the centre of the old title to the centre of the new one. For a
	 * title spanning 0 to 100 px, a 40 px line and 10 px padding, the position is (0 + 100 - 40) /
	 * 2 - 10 = 20.
	 */
	private void showBottomLine(int index) {
		TextView oldTextView = getCurrentTextView(currIndex);
		currIndex = index;
		TextView currentTv = clearTitles(currIndex);
		
		int oldPos=(oldTextView.getLeft() + oldTextView.getRight() - ivBottomLine.getWidth())/2 - mLeftPadding;
		int newPos=(currentTv.getLeft() + currentTv.getRight() - ivBottomLine.getWidth())/2- mLeftPadding;
		// Positions further left than -6 are clamped, so the underline stays at or right of -6
		// under the first title.
		if(newPos<=-6){
			newPos=-6;
		}
		Animation animation = new TranslateAnimation(
				oldPos,
				newPos, 0, 0);
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		// Centres the selected title on screen: a title at left 600 and 100 px wide on a 720 px
		// screen scrolls to 600 - 310 = 290.
		int scrollPos = currentTv.getLeft()
				- (mScreenWidth - currentTv.getWidth()) / 2;
		layout04.smoothScrollTo(scrollPos, 0);
	}

	/**
	 * Initial placement only, a fixed 48dp shift from the start of the row; later moves use
	 * showBottomLine(int).
	 */
	private void showBottomLine() {
		// 初始时下划线平移 48dp
		Animation animation = new TranslateAnimation(
				0,
				ScreenUtil.dip2px(getActivity(), 48),
				0, 0);
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}
	
	/**
	 * Highlights the title at index, greys all others and returns the highlighted one, or null
	 * when index is outside the row.
	 */
	private TextView clearTitles(int index) {
		TextView retTv = null;
		for (int i = 0; i < layout01.getChildCount(); i++) {
			TextView tv = (TextView) layout01.getChildAt(i);
			if (i == index) {
				tv.setTextColor(getResources().getColor(
						R.color.recommend_title_color));
				retTv = tv;
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.text_series));
			}
		}
		return retTv;
	}

	/**
	 * Returns the title at index without changing colours, or null when index is outside the row.
	 */
	private TextView getCurrentTextView(int index) {
		TextView retTv = null;
		for (int i = 0; i < layout01.getChildCount(); i++) {
			TextView tv = (TextView) layout01.getChildAt(i);
			if (i == index) {
				retTv = tv;
			}
		}
		return retTv;
	}

	/**
	 * The request is asynchronous; the type row stays unfilled until filterResponseHandler
	 * receives a JSON object.
	 */
	public void getFilterData() {
		String url = HttpUrl.sx;
		HttpDataClient.get(url, null, filterResponseHandler);
	}

	/**
	 * Holds the last successfully parsed filter response; it is written only by the handler below.
	 */
	FilterInfo mFilterInfo;

	private AsyncHttpResponseHandler filterResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response != null) {
				try {
					// If parsing throws, the previous value is kept, so a failed parse can refill
					// the row with older tags or skip it when none was parsed yet.
					mFilterInfo = new FilterInfo(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mFilterInfo != null) {
					if(mFilterInfo.type!=null){
						// The type row receives the parsed tags under TYPE_CODE, which onItemClick
						// reads as FilterItem.
						type_scrollview.initData(mFilterInfo.type,TagItemScrollView.TYPE_CODE);
					}
				}
				if(mCategoryType!=null){
				    response.toString();
				}
			}
		}

		// Failures are ignored, so the type row keeps whatever tags it had before.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onRetry() {
		};

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		};

		@Override
		public void onFinish() {
		};
	};

}
