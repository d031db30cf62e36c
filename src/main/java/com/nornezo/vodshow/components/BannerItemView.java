/*
 * Shows one AssetItem as a banner with a title, a picture and a description line. initData picks
 * an auto-playing Fresco controller for GIF addresses and a plain image load otherwise. It then
 * fills the description from total_count and the size of dramadata through AssertUtils. The layout
 * is inflated into this view, and initView must run before initData because initData writes into
 * the found child views.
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
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.R;

public class BannerItemView extends LinearLayout {
    Context mContext;
    TextView mAssert_desc, mAssert_title;
    SimpleDraweeView mAssert_image;
    AssetItem mData;

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // A view inflated from XML has no item yet, so its texts and picture stay empty until
        // initData is called.
        if (mData != null) {
            initData(mData);
        }
    }

    public BannerItemView(Context context, AssetItem data) {
        super(context);
        initView(context);
        initData(data);
    }

    public void initData(AssetItem data) {
        mData = data;
        mAssert_title.setText(data.title);
        // pic must be non-null, since it is both parsed and lower-cased.
        Uri uri = Uri.parse(data.pic);
        // The test runs on the lower-cased address, so a pic ending in Banner.GIF also gets the
        // animated controller. An address with a query string after .gif does not match and loads
        // as a still image.
        if (data.pic.toLowerCase().endsWith(".gif")) {
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            mAssert_image.setController(controller);
        } else {
            mAssert_image.setImageURI(uri);
        }
        // When there is no dramadata the description is cleared, so a rebound view never keeps a
        // previous item's text.
        if (mData.dramadata != null && mData.dramadata.size() > 0) {
            mAssert_desc.setText(AssertUtils.getDramadataString(mData.total_count, mData.dramadata.size()));
        } else {
            mAssert_desc.setText("");
        }
    }

    private void initView(Context context) {
        mContext = context;
        // attachToRoot is true, so the layout becomes a child of this view and the lookups below
        // search it.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_assert_banner, this, true);
        mAssert_desc = (TextView) layout.findViewById(R.id.assert_desc);
        mAssert_title = (TextView) layout.findViewById(R.id.assert_title);
        mAssert_image = (SimpleDraweeView) layout.findViewById(R.id.assert_image);
    }
}
