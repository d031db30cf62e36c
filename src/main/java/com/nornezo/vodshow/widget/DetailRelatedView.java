/*
 * Lists related assets in a grid with an empty-state panel. initView inflates the layout and wires
 * up the empty view and its texts. initData then binds a fresh RelatedAdapter over the given list
 * and sends each item tap to the listener's onRelated.
 */
package com.nornezo.vodshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.widgets.MyGridView;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.adapter.RelatedAdapter;
import com.nornezo.vodshow.interfaces.OnRelatedClickListener;
import com.nornezo.vodshow.model.CategoryDO;

import java.util.List;

public class DetailRelatedView extends LinearLayout {
	
	Context mContext;
	CategoryDO mCategoryType;
	MyGridView gvFilmDetailRelated = null;
	
	List<AssetItem> mDatas;
	RelatedAdapter mAdapter;
	
	protected OnRelatedClickListener mListener;
	public void setRelatedClickListener(OnRelatedClickListener l) {
		mListener = l;
	}
	
	/**
	 * Used when inflated from XML; mDatas is still null here, so the grid stays empty until
	 * initData runs.
	 */
	public DetailRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (mDatas != null) {
			initData(mCategoryType, mDatas);
		}
	}
	
	public DetailRelatedView(Context context,CategoryDO ca,List<AssetItem> li) {
		super(context);
		initView(context);
		initData(ca, li);
	}
	
	/**
	 * Each call replaces the adapter and the item-click handler, so it can be called again to show
	 * a new list.
	 */
	public void initData(CategoryDO ca,List<AssetItem> li) {
		mCategoryType = ca;
		mDatas = li;
		
		mAdapter = new RelatedAdapter(mContext, li);
		gvFilmDetailRelated.setAdapter(mAdapter);
		gvFilmDetailRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is read at click time, so setRelatedClickListener may be called
				// before or after initData.
				if (mListener != null) {
					mListener.onRelated(mAdapter.getItem(position));
				}
			}
		});
	}
	
	private void initView(Context context) {
		mContext = context;
		
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View convertView = mInflater.inflate(R.layout.film_detail_related, this, true);
		gvFilmDetailRelated = (MyGridView) convertView.findViewById(R.id.film_detail_related_gridview);
		LinearLayout empty_view=(LinearLayout) convertView.findViewById(R.id.empty_view);
		TextView tv_empty_title=(TextView) convertView.findViewById(R.id.tv_empty_title);
		TextView tv_empty_msg=(TextView) convertView.findViewById(R.id.tv_empty_msg);
		// The grid shows this panel in its place whenever the adapter has no items.
		gvFilmDetailRelated.setEmptyView(empty_view);
		tv_empty_title.setText(R.string.empty_title);
		tv_empty_msg.setText(R.string.empty_message);
	}

}
