/*
 * Builds an automatically rotating, endlessly looping banner from one column of AssetItems. It
 * shows a dot for each page and the title and description of the current page. The constructor
 * order matters: initView creates the pager and adapter, initData fills the view lists and jumps
 * to a middle page, and initListener keeps the dots and text in step. initRunnable needs the
 * Handler that initData creates. Each item has one view, reused for many pager positions by taking
 * the position modulo the item count. The owner drives the timer with resumeHandler, stopHandler
 * and removeHandler and receives taps through OnAssertItemClickListener.
 */
package com.nornezo.vodshow.components;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerView extends LinearLayout implements View.OnClickListener {
    /**
     * addImageView fills this list together with mAssetItems and mTipImageViews, one entry per
     * kept item.
     */
    List<BannerHomeItemView> mImageViews;   // 所有图片
    List<AssetItem> mAssetItems;

    List<ImageView> mTipImageViews; // 导航所有小圆点

    TextView mAssert_title, mAssert_desc;
    ViewPager mViewPager;
    LinearLayout mGroupLayout;
    Activity mContext;

    OnAssertItemClickListener mListener;

    BannerAdapter mAdapter;
    Handler mHandler;

    /**
     * Delay in milliseconds between automatic page turns, and before the first turn after a
     * resume.
     */
    static final int TIME = 5000;
    Runnable mViewpagerRunnable;
    ColumnDataItem mData;

    public BannerView(Activity context, ColumnDataItem data) {
        super(context);
        initView(context);
        initData(data);
        initListener();
        initRunnable();
    }

    private void initData(ColumnDataItem data) {
        mData = data;
        mImageViews = new ArrayList<>();
        mTipImageViews = new ArrayList<>();
        mAssetItems = new ArrayList<>();
        int refreshIndex = 0;
        if (mData != null && mData.datas != null && mData.datas.size() > 0) {
            for (int i = 0; i < mData.datas.size(); i++) {
                AssetItem assertItem = mData.datas.get(i);
                // Items whose type is ad and whose ad_extends.plat does not contain ANDROID in any
                // case are dropped, and refreshIndex counts them so kept items get consecutive
                // indexes. For example, datas [a, ad without ANDROID, b] gives b the index 2 - 1 =
                // 1.
                if ((assertItem != null) && ("ad".equals(assertItem.type)) && (!assertItem.ad_extends.plat.toUpperCase().contains("ANDROID"))) {
                    refreshIndex++;
                } else {
                    addImageView(assertItem, i - refreshIndex);
                }
            }
        }
        // Starting at size * 100 lets the user swipe backwards at once. With 5 items that is page
        // 500, and 500 % 5 = 0, the first item. With no kept item there is no page and no title.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mImageViews.size() * 100);
        // The Handler is created here, before initRunnable posts the first turn; initRunnable
        // depends on this having run.
        mHandler = new Handler();
        if (mAssetItems.size() > 0) {
            setTitleAndDesc(0);
        }
    }

    private void initView(Activity context) {
        mContext = context;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_pager, this, true);
        mGroupLayout = (LinearLayout) layout.findViewById(R.id.viewGroup);
        mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The pager height is 20/36 of the screen width; for example, 1080 px wide gives 600 px.
        params.height = Constants.screen_width * 20 / 36;
        mViewPager.setLayoutParams(params);
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter); //设置页面适配器
        // Replaces ViewPager's private mScroller by reflection so page changes take 300 ms at
        // linear speed. If the field cannot be reached, the pager keeps its default scroller and
        // only a stack trace is printed.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mViewPager.getContext(), new LinearInterpolator());
            scroller.setmDuration(300);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        mAssert_title = (TextView) layout.findViewById(R.id.assert_title);
        mAssert_desc = (TextView) layout.findViewById(R.id.assert_desc);
    }

    public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
        mListener = l;
    }

    /**
     * Handles taps on banner pages, whose tag holds the AssetItem. Only items without an
     * ad_extends.ad_obj reach the listener, together with the category for the column type. Each
     * such tap also sends an analytics event named from the one-based index, so index 0 gives
     * Shouye_coverflow_1. The cast to BannerHomeItemView holds because addImageView registers this
     * listener only on those views.
     */
    @Override
    public void onClick(View v) {
        AssetItem item = (AssetItem) v.getTag();
        if ((item == null) || (item.ad_extends == null) || (item.ad_extends.ad_obj == null)) {
            if (mListener != null && item != null) {
                BannerHomeItemView layout = (BannerHomeItemView) v;
                int index = layout.getIndex();
                String tag = "Shouye_coverflow_" + (index + 1);
                HashMap<String, String> map = new HashMap<>();
                map.put("name", item.title);
                map.put("id", item.id);
                MobclickAgent.onEvent(MyApplication.mContext, tag);
                CategoryDO categoryDO = Constants.getCategory(null,null,mData.column_type);
                mListener.onClick(categoryDO, item);
            }
        }
    }

    public class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the loop effectively endless in both directions. Without
            // items (also before initData) there is no page.
            return (mImageViews == null || mImageViews.isEmpty()) ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Many positions map to the same view, so the view is removed through its data index, and
         * only when no page next to the current one shows that view (with one to three items one
         * does).
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Example with 5 items, current page 500 and position 497: |497 - 500| % 5 = 3, which
            // is above 1 and below 4, so view 497 % 5 = 2 is removed. For position 499 the
            // distance is 1, so the view stays because it is a neighbour.
            int distance = Math.abs(position - ((ViewPager) container).getCurrentItem()) % mImageViews.size();
            if (distance > 1 && distance < mImageViews.size() - 1) {
                ((ViewPager) container).removeView(mImageViews.get(position % mImageViews.size()));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Example with 3 items: position 501 maps to view 0. Removing the view first is needed
            // because the same view may still be attached for another position, and addView throws
            // for a child that already has a parent.
            BannerHomeItemView view = mImageViews.get(position % mImageViews.size());
            ((ViewPager) container).removeView(view);
            ((ViewPager) container).addView(view, 0);
            return view;
        }
    }

    private void initListener() {
        // 页面滑动监听,小圆点改变监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Records whether the last drag ended in a settle; it is reset at the start of each
            // new drag.
            boolean isScrolled = false;

            public void onPageSelected(int position) {
                // For example, position 503 with 5 items becomes item 3, which picks both the dot
                // and the text.
                position %= mImageViews.size();  // 去除position超出数据结合背景的情况
                setTipImage(position);
                setTitleAndDesc(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // If the pager goes idle at either end without settling after a drag, it jumps to the
            // opposite end.
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mViewPager.getCurrentItem() == (mViewPager.getAdapter()
                                .getCount() - 1)
                                && !isScrolled) {
                            mViewPager.setCurrentItem(0);
                        } else if (mViewPager.getCurrentItem() == 0 && !isScrolled) {
                            mViewPager.setCurrentItem((mViewPager.getAdapter()
                                    .getCount() - 1));
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    default:
                        break;
                }
            }

        });
    }

    private void initRunnable() {
        // Moves one page forward every TIME ms and wraps to page 0 at the last position. It
        // reschedules itself only while mHandler is non-null, so removeHandler ends the loop for
        // good.
        mViewpagerRunnable = new Runnable() {
            @Override
            public void run() {
                int nowIndex = mViewPager.getCurrentItem();
                int count = mViewPager.getAdapter().getCount();
                if (nowIndex + 1 >= count) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(nowIndex + 1);
                }

                if (mHandler != null) {
                    mHandler.postDelayed(mViewpagerRunnable, TIME);
                }
            }
        };
        // The first turn is scheduled at construction. With no items getCount is 0, so each run
        // just sets page 0.
        mHandler.postDelayed(mViewpagerRunnable, TIME);
    }


    /**
     * Marks only the dot whose index equals selectItems as selected; every other dot gets the
     * unselected background.
     */
    private void setTipImage(int selectItems) {
        for (int i = 0; i < mTipImageViews.size(); i++) {
            if (i == selectItems) {  // 正在播放的海报，小导航也是选择状态
                if (mTipImageViews.get(i) != null) {
                    mTipImageViews.get(i).setBackgroundResource(R.drawable.dot_selected1);
                }
            } else {
                if (mTipImageViews.get(i) != null) {
                    mTipImageViews.get(i).setBackgroundResource(R.drawable.dot_none1);
                }
            }
        }
    }

    private void setTitleAndDesc(int position) {
        // position must be a valid item index; onPageSelected supplies it already reduced modulo
        // the item count.
        AssetItem item = mAssetItems.get(position);
        mAssert_title.setText(item.title);
        mAssert_desc.setText(item.desc);
    }

    /**
     * Pending callbacks are removed first so only one turn is ever queued, and repeated resumes do
     * not speed up the rotation.
     */
    public void resumeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mViewpagerRunnable);
            mHandler.postDelayed(mViewpagerRunnable, TIME);
        }
    }

    /**
     * Pauses rotation but keeps the Handler, so resumeHandler can restart it later.
     */
    public void stopHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mViewpagerRunnable);
        }
    }

    /**
     * After this, resumeHandler and stopHandler do nothing, and a run already under way does not
     * reschedule itself.
     */
    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mViewpagerRunnable);
            mHandler = null;
        }
    }

    /**
     * 添加海报，同时添加小圆点
     *
     * @param assertItem 海报数据
     * @param position   海报id（海报的位置）
     */
    private void addImageView(AssetItem assertItem, int position) {
        // position always equals the number of items kept so far, so this add appends.
        mAssetItems.add(position, assertItem);
        try {
            // The item is also stored as the view tag because onClick reads it back from there.
            BannerHomeItemView layout = new BannerHomeItemView(mContext, assertItem, position);
            layout.setOnClickListener(this);
            layout.setTag(assertItem);
            mImageViews.add(position, layout);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        // 底部的小圆点
        ImageView iv = new ImageView(mContext);
        // Each dot is 6 dp square with a 5 dp gap on its left. The first dot starts selected,
        // matching the starting page, which maps to item 0.
        LayoutParams params = new LinearLayout.LayoutParams(
                Tools.dip2px(MyApplication.mContext, 6), Tools.dip2px(MyApplication.mContext, 6));
        params.leftMargin = Tools.dip2px(MyApplication.mContext, 5);
        iv.setLayoutParams(params);
        mTipImageViews.add(iv);
        if (position == 0) {
            mTipImageViews.get(position).setBackgroundResource(R.drawable.dot_selected1);
        } else {
            mTipImageViews.get(position).setBackgroundResource(R.drawable.dot_none1);
        }
        mGroupLayout.addView(iv);
    }
}
