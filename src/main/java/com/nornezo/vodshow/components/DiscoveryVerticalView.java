/*
 * Lays out one column of up to six vertical items with an optional banner, a title and a "more"
 * row, and reports taps to an OnAssertItemClickListener. initData copies the items into fixed
 * slots and tags each slot with its list position. onClick uses that tag to find the item again.
 * Every callback carries the category that Constants.getCategory returns for "qs" plus the column
 * type.
 */
package com.nornezo.vodshow.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

public class DiscoveryVerticalView extends LinearLayout implements View.OnClickListener{

	LinearLayout mHeader; 
	RelativeLayout mLayout_ad;
	Context mContext;
    VerticalItemView assert01,assert02,assert03,assert04,assert05,assert06;
    BannerItemView assert_banner;
    TextView txt_title;
    TextView tv_more; 
    RelativeLayout layout_tolist,layout_more;
    ColumnDataItem mData;
    OnAssertItemClickListener mListener;
    int mPosition = 0;
    boolean isLast=false;
	/**
	 * When data is null, initData is skipped and mData stays null. A later click then reads
	 * mData.column_type.
	 */
	public DiscoveryVerticalView(Context context, ColumnDataItem data, int position, boolean islast){
		super(context);
		initView(context);
		if(data!=null){
			initData(data,position, islast);
		}
	}

	public void initData(ColumnDataItem data, int position, boolean islast){
		this.mData=data;
		this.mPosition = position;
		this.isLast = islast;
		// Rewrites column_name on the shared data object itself. For example, "首页求索热点" loses "首页"
		// and becomes "求索热点", which is then shortened to "热点".
		data.column_name=data.column_name.replace("首页", "").replace("图文推荐", "").replace("求索热点", "热点");
		txt_title.setText(data.column_name);
		// Only one test can match for each k, and items after the sixth have no slot. datas must
		// be non-null here.
		for(int k=0;k<data.datas.size();k++){
			AssetItem rObj = data.datas.get(k);
			if(k==0){
				assert01.initData(rObj);
				// The tag is the list index, and onClick parses it back to look up the item.
				assert01.setTag(k);
			}if(k==1){
				assert02.initData(rObj);
				assert02.setTag(k);
			}if(k==2){
				assert03.initData(rObj);
				assert03.setTag(k);
			}if(k==3){
				assert04.initData(rObj);
				assert04.setTag(k);
			}if(k==4){
				assert05.initData(rObj);
				assert05.setTag(k);
			}if(k==5){
				assert06.initData(rObj);
				assert06.setTag(k);
			}
		}
		
		// categoryType.name is read below, so the lookup must give a non-null result for this
		// column type.
		CategoryDO categoryType = Constants.getCategory(null, null, "qs"+mData.column_type);
		// Only the first banner is shown, and a column with no banners hides the banner view.
		if(mData.banners!=null && mData.banners.size()>0){
			assert_banner.initData(mData.banners.get(0));
		}else{
			assert_banner.setVisibility(View.GONE);
		}
		// The format string gets two arguments: the category name and the fixed word "很多".
		String moreFormat = getResources().getString(R.string.discovery_home_more_msg);
		String more = String.format(moreFormat, categoryType.name,"很多");
		tv_more.setText(more);
		mLayout_ad.setVisibility(View.GONE);
		
	}
	
	private void initView(Context context){
		this.mContext = context;
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery_six, this, true);
        layout_tolist = (RelativeLayout)convertView.findViewById(R.id.layout_tolist);
        txt_title = (TextView)convertView.findViewById(R.id.txt_title);
        tv_more = (TextView)convertView.findViewById(R.id.tv_more);
        layout_more = (RelativeLayout)convertView.findViewById(R.id.layout_more);
        assert_banner = (BannerItemView)convertView.findViewById(R.id.assert_banner);
        assert01 = (VerticalItemView)convertView.findViewById(R.id.assert01);
        assert02 = (VerticalItemView)convertView.findViewById(R.id.assert02);
        assert03 = (VerticalItemView)convertView.findViewById(R.id.assert03);
        assert04 = (VerticalItemView)convertView.findViewById(R.id.assert04);
        assert05 = (VerticalItemView)convertView.findViewById(R.id.assert05);
        assert06 = (VerticalItemView)convertView.findViewById(R.id.assert06);
        mLayout_ad = (RelativeLayout)convertView.findViewById(R.id.layout_ad);
        
        // layout_tolist is looked up but has no listener here, so it only reaches onClick if a
        // listener is set on it elsewhere.
        assert_banner.setOnClickListener(this);
        assert01.setOnClickListener(this);
        assert02.setOnClickListener(this);
        assert03.setOnClickListener(this);
        assert04.setOnClickListener(this);
        assert05.setOnClickListener(this);
        assert06.setOnClickListener(this);
        layout_more.setOnClickListener(this);
	}
	public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
		this.mListener = listener;
	}
	@Override
	public void onClick(View v) {
		// Taps on the "more" row are handled here. The category is passed on even when it is null.
		if(v.getId()==R.id.layout_more){
			CategoryDO categoryType = Constants.getCategory(null, null, "qs"+mData.column_type);
			if(mListener != null){
				mListener.onMore(categoryType);
			}	
		}else if(mListener != null){
			CategoryDO categoryType = Constants.getCategory(null, null, "qs"+mData.column_type);
			if(v.getId()==R.id.layout_tolist || v.getId()==R.id.layout_more){
				//找到具体的二级页面进行加载后进行加载
				if(categoryType != null){
					mListener.onMore(categoryType);
				}
			}else{
				// A grid slot has its index as its tag. An untagged view is treated as the banner
				// and maps to banners.get(0).
				AssetItem item = null;
				if(v.getTag()!=null){
					// For example, tag 3 gives datas.get(3) only when datas holds more than three
					// items.
					int index = Integer.parseInt(v.getTag().toString());
					if(mData.datas != null && mData.datas.size()>index){
						item = mData.datas.get(index);
					}
				}else {
					if(mData.banners != null && mData.banners.size()>0){
						item = mData.banners.get(0);
					}
				}
				// item stays null for an index out of range or a missing banner, and then the tap
				// is dropped.
				if(mListener != null && item != null){
				mListener.onClick(categoryType, item);
             }
			}
		}
	}
}
