/*
 * Shows a horizontal, scrollable row of tappable tags built from either filter items or
 * categories, with an "all" entry first. Each initData overload stores the list and mode, inserts
 * that entry and rebuilds the row. Each tag view carries its list index as its tag. onClick uses
 * that index to highlight the tag and to pass the matching list element to the listener.
 */
package com.nornezo.vodshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.utils.ScreenUtil;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.model.CategoryDO;

import java.util.List;

public class TagItemScrollView extends HorizontalScrollView implements View.OnClickListener{

	public static final int CLASS_CODE = 1;
	public static final int TYPE_CODE = 2;
	
	/**
	 * Is 0 until an initData overload runs, then TYPE_CODE for filter items or CLASS_CODE for
	 * categories; it is passed to the listener as the code.
	 */
	public int mType = 0;

	Context mContext;
	LinearLayout mLayoutItems;
	List<FilterItem> mDatas;
	List<CategoryDO> mCategorys;
	
	public interface OnItemClickListener{
		public void onItemClick(int code,Object item);
	}

	OnItemClickListener mListener;
	
	public TagItemScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public TagItemScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View convertView = mInflater.inflate(R.layout.view_discovery_tag_item, this, true);
		mLayoutItems = (LinearLayout) convertView.findViewById(R.id.layout_items);
	}
	
	public void initData(List<FilterItem> datas,int type) {
		mDatas = datas;
		// Clears any stored categories so that the filter items are the ones drawn and clicked.
		mCategorys = null;
		mType = TYPE_CODE;
		
		String allName = "全部标签";
        FilterItem fi = new FilterItem();
        fi.key = allName;
        // Inserts into the caller's own list, so its original items move up by one and the caller
        // sees the added entry.
        mDatas.add(0, fi);
        
        initTextView();
	}
	
	public void initData(List<CategoryDO> categorys) {
		mCategorys = categorys;
		mType = CLASS_CODE;
		
		CategoryDO ca = new CategoryDO();
        ca.name = "全部分类";
        mCategorys.add(0, ca);
        
        initTextView();
	}
	
	private void initTextView() {
		// Categories, when present, are drawn second and replace the filter titles; setting filter
		// items drops them.
		if (mDatas != null && mDatas.size() > 0) {
			mLayoutItems.removeAllViews();
			String title ;
			for (int i = 0; i < mDatas.size(); i++) {
				title = mDatas.get(i).key;
				initTextView(i, title);
			}
			clearTitles(0);
		}
		
		if (mCategorys != null && mCategorys.size() > 0) {
			mLayoutItems.removeAllViews();
			String title ;
			for (int i = 0; i < mCategorys.size(); i++) {
				title = mCategorys.get(i).name;
				initTextView(i, title);
			}
			clearTitles(0);
		}
	}
	
	/**
	 * Inflated without a parent, the view gets no layout params from its XML, so they are set
	 * here: wrap width, full height and 10 dp margins top and bottom.
	 */
	private void initTextView(int i,String title) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_title_text, null);
    	tv.setText(title);
    	tv.setTag(i);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	params.setMargins(0, ScreenUtil.dip2px(mContext, 10), 0, ScreenUtil.dip2px(mContext, 10));
		tv.setLayoutParams(params);
    	tv.setOnClickListener(this);
		mLayoutItems.addView(tv);
	}
	
	public void clearTitle() {
		clearTitles(0);
	}
	
	/**
	 * Highlights the child at index curren and resets every other child to the plain colors.
	 * Returns the highlighted view, or null when curren is outside the row. Expects every child to
	 * be a TextView.
	 */
	private TextView clearTitles(int curren) {
		TextView retTv = null;
		for (int i = 0; i < mLayoutItems.getChildCount(); i++) {
			TextView tv = (TextView) mLayoutItems.getChildAt(i);
			if (i == curren) {
				tv.setTextColor(getResources().getColor(R.color.discovery_tag_color));
				tv.setBackgroundResource(R.drawable.discovery_tag_border);
				retTv = tv;
			} else {
				tv.setTextColor(getResources().getColor(R.color.text_tag_item_color));
				tv.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
		return retTv;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// The tag is the list position, counting the added "all" entry. With three categories
		// passed in, tapping tag 2 returns mCategorys.get(2), which was the caller's item 1 before
		// the insert.
		int i = (Integer) v.getTag();
		clearTitles(i);
		Object t;
		if (mType == TYPE_CODE) {
			t = mDatas.get(i);
		} else {
			t = mCategorys.get(i);
		}
		if (mListener != null) {
			mListener.onItemClick(mType, t);
		}
	}

}
