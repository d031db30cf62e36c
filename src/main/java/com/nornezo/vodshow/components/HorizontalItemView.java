/*
 * Binds one AssetItem into a horizontal cell: a picture plus three text views. The text layout
 * depends on the category and the item's fields, checked in order: variety category, episode data,
 * no category, any other category. An ad payload then overrides the texts whichever branch ran.
 * setFromHome must come before initData to affect the layout.
 */
package com.nornezo.vodshow.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nornezo.common.utils.AssertUtils;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.model.CategoryDO;

public class HorizontalItemView extends LinearLayout {

	Context mContext;
	TextView mAssert_desc;
	TextView mAssert_content;
	TextView mAssert_title;
	SimpleDraweeView mAssert_image;
	AssetItem mData;
	boolean mIsFromHome = false;
	CategoryDO mCategoryType;
	Uri uri;
	/**
	 * Inflation constructor. mData is always null at this point, so the caller has to call
	 * initData afterwards.
	 */
	public HorizontalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if(mData != null){
			initData(mCategoryType,mData);
		}
	}
	
	public HorizontalItemView(Context context, AssetItem data, CategoryDO category){
		super(context);
		initView(context);
		initData(category, data);
	}
	
	public void initData(CategoryDO category, AssetItem data){
		// The item is kept in mData only when a category is given.
		if(category != null){
			mData = data;
		}
		mCategoryType = category;
		// intropic is preferred over pic, but only a null intropic falls back to pic.
		if(data.intropic==null){
			uri = Uri.parse(data.pic);
		}else{
			uri = Uri.parse(data.intropic);
		}
		
		// The GIF test reads pic even when the picture URI came from intropic, so pic must be
		// non-null. An animated image gets a controller that starts playback by itself.
		if(data.pic.toLowerCase().endsWith(".gif")){
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
			mAssert_image.setController(controller);
		}else{
			mAssert_image.setImageURI(uri);
		}
		
		// For variety items, the text falls back from series to "更新至" plus uptime, then to "更新至"
		// plus updatetime.
		if(mCategoryType != null && "综艺".equals(mCategoryType.name)){
			String content = data.series;
            if(StringUtils.isEmpty(content)){
            	content = data.uptime;
            	if(!StringUtils.isEmpty(content)){
            		content = "更新至" + content;
            	}
            }
            
            if(StringUtils.isEmpty(content)){
            	content = data.updatetime;
            	if(!StringUtils.isEmpty(content)){
            		content = "更新至" + content;
            	}
            }
            
            // The text is shown only if it contains "-". For example, "更新至12" stays hidden, while
            // "更新至12-05" is shown.
            if(!StringUtils.isEmpty(content) && content.contains("-")){
            	mAssert_title.setText(content);
            	mAssert_title.setVisibility(View.VISIBLE);
            }
            
            mAssert_content.setText(data.title);
            
            if(mIsFromHome){
            	mAssert_desc.setText(data.desc);
            	mAssert_desc.setVisibility(View.VISIBLE);
            }
		}else if(data.dramadata != null && data.dramadata.size()>0){
			mAssert_title.setVisibility(View.VISIBLE);
			// The label is built from total_count and the number of episode entries.
			mAssert_title.setText(AssertUtils.getDramadataString(data.total_count,data.dramadata.size()));
			mAssert_content.setText(data.title);
			mAssert_desc.setVisibility(View.GONE);
		}else if(mCategoryType == null){
			if(data.desc != null && data.desc.length() > 0){
				mAssert_title.setText(data.desc);
				mAssert_content.setText(data.title);
				mAssert_desc.setVisibility(View.GONE);
			}else{
				mAssert_content.setText(data.title);
				mAssert_desc.setVisibility(View.GONE);
			}
		}else{
			mAssert_title.setVisibility(View.GONE);
			mAssert_content.setText(data.title);
			if(mIsFromHome){
				// A home cell gets a 20dp content height. Any other cell gets 40dp with margins of
				// 2, 3, 0 and 5dp, converted through the application context.
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dip2px(MyApplication.mContext, 20));
				mAssert_content.setLayoutParams(rl);
			}else{
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dip2px(MyApplication.mContext, 40));
				rl.setMargins(Tools.dip2px(MyApplication.mContext, 2), Tools.dip2px(MyApplication.mContext, 3), 0, Tools.dip2px(MyApplication.mContext, 5));
				mAssert_content.setLayoutParams(rl);
			}
			mAssert_desc.setVisibility(View.GONE);
		}

		// Runs after every branch, so ad items always show desc and title whatever branch ran
		// before.
		if (data.ad_extends != null && data.ad_extends.ad_obj != null) {
			mAssert_title.setText(data.desc);
			mAssert_title.setVisibility(View.VISIBLE);

			mAssert_content.setText(data.title);
			mAssert_content.setVisibility(View.VISIBLE);

			mAssert_desc.setText("");
			mAssert_desc.setVisibility(View.GONE);
		}
	}
	
	public void setFromHome(){
		mIsFromHome = true;
	}
	
	private void initView(Context context){
		this.mContext = context;
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assert_h, this, true);
		mAssert_desc = (TextView)convertView.findViewById(R.id.assert_desc);
		mAssert_content = (TextView)convertView.findViewById(R.id.assert_content);
		mAssert_title = (TextView)convertView.findViewById(R.id.assert_title);
		mAssert_image = (SimpleDraweeView)convertView.findViewById(R.id.assert_image);
	}
}
