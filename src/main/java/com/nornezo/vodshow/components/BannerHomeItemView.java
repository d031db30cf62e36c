/*
 * Shows one AssetItem's picture at a 1.78 width-to-height ratio as a home banner page. It keeps
 * the item and the page index it was built with. BannerView creates one per kept item and reads
 * getIndex in its click handler to name an analytics event.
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

public class BannerHomeItemView extends LinearLayout {
    Context mContext;
    SimpleDraweeView mAssert_image;
    AssetItem mData;
    int mIndex = 0;

    public BannerHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // When built from XML no item exists yet, so initData must be called later to show a
        // picture.
        if (mData != null) {
            initData(mData);
        }
    }

    public BannerHomeItemView(Context context, AssetItem data, int index) {
        super(context);
        initView(context);
        initData(data);
        // getIndex returns this index, which BannerView sets to the item's position among the kept
        // items.
        mIndex = index;
    }

    public void initData(AssetItem data) {
        mData = data;
        // A null pic makes Uri.parse throw, so callers must supply one.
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
