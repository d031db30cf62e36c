/*
 * Shows two assets side by side in a horizontal row for one category. initView inflates the layout
 * and makes this view the click handler for both item views. initData stores the category and the
 * two items and fills each item view. onClick maps the tapped view back to its item and reports
 * it, with the category, to the listener.
 */
package com.nornezo.vodshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.components.HorizontalItemView;
import com.nornezo.vodshow.components.OnAssertItemClickListener;
import com.nornezo.vodshow.model.CategoryDO;

public class DetailHorizontalView extends LinearLayout implements View.OnClickListener{
	
	Context mContext;
	CategoryDO mCategoryType;
	AssetItem mAssertItem1,mAssertItem2;
	HorizontalItemView assert01,assert02;
	
	OnAssertItemClickListener mListener;

	LinearLayout mHeader;
	
	/**
	 * Used when inflated from XML; the items are still null here, so content appears only after
	 * initData is called.
	 */
	public DetailHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (mAssertItem1 != null && mAssertItem2 != null) {
			initData(mCategoryType,mAssertItem1,mAssertItem2);
		}
	}
	
	public DetailHorizontalView(Context context,CategoryDO ca,AssetItem i01,AssetItem i02) {
		super(context);
		initView(context);
		initData(ca, i01,i02);
	}
	
	public void initData(CategoryDO ca,AssetItem i01,AssetItem i02) {
		mCategoryType = ca;
		mAssertItem1 = i01;
		mAssertItem2 = i02;
		// Both items are required. If either is null, the whole view is set to GONE until a later
		// call passes both.
		if (mAssertItem1 != null && mAssertItem2 != null) {
			this.setVisibility(View.VISIBLE);
			assert01.setVisibility(View.GONE);
			assert02.setVisibility(View.GONE);
			
			assert01.setFromHome();
			assert01.initData(mCategoryType, mAssertItem1);
			assert01.setVisibility(View.VISIBLE);
			
			
			assert02.setFromHome();
			assert02.initData(mCategoryType, mAssertItem2);
			assert02.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	private void initView(Context context) {
		mContext = context;
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaches the layout to this view, which must contain HorizontalItemView children with
		// ids assert01 and assert02 for the casts and listener calls below to work.
		View convertView = mInflater.inflate(R.layout.detail_horizontal_view, this, true);
		
		assert01=(HorizontalItemView) convertView.findViewById(R.id.assert01);
		assert02=(HorizontalItemView) convertView.findViewById(R.id.assert02);
		assert01.setOnClickListener(this);
		assert02.setOnClickListener(this);
	}

	public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
		mListener = l;
	}
	
	@Override
	public void onClick(View v) {
		// A click on any other id, or before initData, leaves item null and fires no callback; the
		// callback is also skipped while no listener is set.
		AssetItem item = null;
		if (v.getId() == R.id.assert01) {
			item = mAssertItem1;
		} else if (v.getId() == R.id.assert02) {
			item = mAssertItem2;
		}
		if (mListener != null && item != null) {
			mListener.onClick(mCategoryType, item);
		}
	}

}
