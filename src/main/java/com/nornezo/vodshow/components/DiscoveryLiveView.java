/*
 * Shows up to four live-channel buttons for a column and opens the live detail screen for the
 * tapped one. The constructor inflates the layout first, then styles and reveals one button per
 * item, in list order. A click stores its slot's URL and index in fields, and intent() reads them
 * right away to build the launch extras. Because intent() takes the item from the clicked slot's
 * position, the data list has to stay in the same order as the buttons.
 */
package com.nornezo.vodshow.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.WasuDetailLiveActivity;
import com.nornezo.vodshow.https.HttpUrl;

public class DiscoveryLiveView extends LinearLayout {

	LinearLayout mHeader; 
	RelativeLayout mLayout_ad;
	Context mContext;
    Button btn_live1,btn_live2,btn_live3,btn_live4;
    ColumnDataItem mData;
    OnAssertItemClickListener mListener;
    /**
     * Written by a click listener just before intent() reads it. It holds the URL of the slot
     * tapped last.
     */
    private String url;
    int index = 0;
    
	/**
	 * initView has to run first, because initData writes into the buttons that initView looks up.
	 */
	public DiscoveryLiveView(Context context, ColumnDataItem data){
		super(context);
		initView(context);
		initData(data);
	}
	
	private void initData(ColumnDataItem data){
		this.mData = data;
		// With null data or a null list, no button is touched and each keeps whatever the layout
		// gave it.
		if(mData != null && mData.datas != null){
			for(int k=0; k<mData.datas.size(); k++){
				AssetItem rObj = mData.datas.get(k);
				// An item whose title contains none of the four phrases keeps this default
				// drawable. The phrases are tested in order and the first match wins.
				int resouceId = R.drawable.btn_discovery_jl_n;
				if(rObj.title.contains("求索科学")){
					resouceId = R.drawable.btn_discovery_kx_n;
				}else if(rObj.title.contains("求索纪录")){
					resouceId = R.drawable.btn_discovery_jl_n;
				}else if(rObj.title.contains("求索生活")){
					resouceId = R.drawable.btn_discovery_sh_n;
				}else if(rObj.title.contains("求索动物")){
					resouceId = R.drawable.btn_discovery_dw_n;
				}
				
				// Only positions 0 to 3 have a button, so a fifth item or any later one is
				// ignored.
				switch (k) {
				case 0:
					btn_live1.setBackgroundResource(resouceId);
					btn_live1.setVisibility(View.VISIBLE);
					break;
				case 1:
					btn_live2.setBackgroundResource(resouceId);
					btn_live2.setVisibility(View.VISIBLE);
					break;
				case 2:
					btn_live3.setBackgroundResource(resouceId);
					btn_live3.setVisibility(View.VISIBLE);
					break;
				case 3:
					btn_live4.setBackgroundResource(resouceId);
					btn_live4.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void initView(Context context){
		this.mContext = context;
		// With attachToRoot set to true, the inflated children become children of this view.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discovery_live, this, true);
		
        btn_live1 = (Button)convertView.findViewById(R.id.btn_live1);
        btn_live2 = (Button)convertView.findViewById(R.id.btn_live2);
        btn_live3 = (Button)convertView.findViewById(R.id.btn_live3);
        btn_live4 = (Button)convertView.findViewById(R.id.btn_live4);
        mLayout_ad = (RelativeLayout)convertView.findViewById(R.id.layout_ad);
        
        // Each button has a fixed URL and index, whatever drawable initData picked from the title.
        // For example, the second button always sends HttpUrl.sh with index 1.
        btn_live1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				url=HttpUrl.jl;
				index=0;
				intent();
			}
		});
        btn_live2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				url=HttpUrl.sh;
				index=1;
				intent();
			}
		});
        btn_live3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				url=HttpUrl.kx;
				index=2;
				intent();
			}
		});
        btn_live4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				url=HttpUrl.dw;
				index=3;
				intent();
			}
		});
        
	}
        
	/**
	 * Passes the slot's URL and index as the "url" and "index" extras, and the slot's item as
	 * "DETAIL" (its title and picture); the activity reads these keys.
	 */
	private void intent(){
		Intent intent=new Intent(mContext,WasuDetailLiveActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("url", url);
		bundle.putInt("index", index);
		// index is the clicked slot, so mData must be set and datas must hold at least index+1
		// items.
		bundle.putSerializable("DETAIL", mData.datas.get(index));
		intent.putExtras(bundle);
		mContext.startActivity(intent);	
	}

}
