/*
 * Shows one AssetItem's picture at a fixed 1.78 width-to-height ratio and keeps the item and an
 * index for click handlers to read back. The layout is inflated into the view itself, then
 * initData loads the picture.
 */
package com.nornezo.vodshow.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.R;

public class BannerDiscoveryHomeItemView extends LinearLayout {
    Context mContext;
    SimpleDraweeView mAssert_image;
    AssetItem mData;
    int mIndex = 0;

    public BannerDiscoveryHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // A view built from XML has no item at this point, so it shows nothing until the caller
        // invokes initData.
        if (mData != null) {
            initData(mData);
        }
    }

    public BannerDiscoveryHomeItemView(Context context, AssetItem data, int index) {
        super(context);
        initView(context);
        initData(data);
        // The index is stored after binding and only read back through getIndex.
        mIndex = index;
    }

    public void initData(AssetItem data) {
        mData = data;
        // data and data.pic must be non-null, since Uri.parse throws on a null string.
        mAssert_image.setImageURI(Uri.parse(data.pic));
        mAssert_image.setAspectRatio(1.78f);
    }

    private void initView(Context context) {
        mContext = context;
        if (mContext != null) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_assert_home_banner, this, true);
            mAssert_image = (SimpleDraweeView) layout.findViewById(R.id.assert_image);
        }
    }

    public AssetItem getItemData() {
        return mData;
    }

    public int getIndex() {
        return mIndex;
    }
}
