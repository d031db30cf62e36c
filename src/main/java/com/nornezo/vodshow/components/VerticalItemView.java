/*
 * Binds one AssetItem into a vertical cell with a picture and two text lines. The cell chooses
 * among episode data, an ad payload or a plain title, and loads the picture as animated when pic
 * ends in ".gif". The inflation constructor leaves binding to a later initData call, while the
 * data constructor binds at once.
 */
package com.nornezo.vodshow.components;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.R;

public class VerticalItemView extends LinearLayout {

	Context mContext;
	TextView mAssert_content;
	TextView mAssert_title;
	TextView mAssert_desc;
	SimpleDraweeView mAssert_image;
	boolean mIsShowVip = true;
	AssetItem mData;
	
	/**
	 * mData is always null here, so nothing is bound until initData is called.
	 */
	public VerticalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if(mData != null){
			initData(mData);
		}
	}
	
	public VerticalItemView(Context context, AssetItem data){
		super(context);
		initView(context);
		this.mData = data;
		initData(mData);
	}
	
	public void initData(AssetItem data){
		
		// For episode items, series is shown if set. Otherwise the label is built from total_count
		// and the number of episodes.
		if(data.dramadata != null && data.dramadata.size()>0){
			String content = data.series;
	        if(StringUtils.isEmpty(content)){
			   content = AssertUtils.getDramadataString(data.total_count,data.dramadata.size());
	        }
			mAssert_title.setText(content);
			mAssert_title.setVisibility(View.VISIBLE);
			mAssert_content.setText(data.title);
		}else if (data.ad_extends != null && data.ad_extends.ad_obj != null) {
			mAssert_title.setText(data.desc);
			// mAssert_desc is never looked up in initView, hence the null check.
			if(mAssert_desc != null){
				mAssert_desc.setVisibility(View.GONE);
			}
			mAssert_content.setText(data.title);
		}else{
			mAssert_title.setVisibility(View.GONE);
			if(mIsShowVip && AssertUtils.isVipAssert(data.fee)){
			}
			mAssert_content.setText(data.title);
		}
		
		// TextUtils.isEmpty treats both null and "" as missing, so an empty intropic also falls
		// back to pic.
		String uriStr = data.intropic;
		if(TextUtils.isEmpty(uriStr)){
			uriStr = data.pic;
		}
		Uri uri = Uri.parse(uriStr);
		// The animation choice depends on pic alone, even when the URI came from intropic.
		if(data != null && !StringUtils.isEmpty(data.pic) && data.pic.toLowerCase().endsWith(".gif")){
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
			mAssert_image.setController(controller);
		}else{
			mAssert_image.setImageURI(uri);
		}
	}
	
	
	
	private void initView(Context context){
		this.mContext = context;
		// With attachToRoot set to true, the inflated children are added to this view.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assert_v, this, true);
		mAssert_content = (TextView)convertView.findViewById(R.id.assert_content);
		mAssert_title = (TextView)convertView.findViewById(R.id.assert_title);
		mAssert_image = (SimpleDraweeView)convertView.findViewById(R.id.assert_image);
	}
}
