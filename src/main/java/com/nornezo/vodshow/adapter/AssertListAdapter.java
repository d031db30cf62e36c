/*
 * Supplies grid cells for a list of assets. setData clears the adapter's own storage and refills
 * it. When the image type is TYPE_H, getView builds a VerticalItemView for the position, sized to
 * a third of the usable screen width. getItemId is simply the position.
 */
package com.nornezo.vodshow.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.components.VerticalItemView;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

import java.util.List;

public class AssertListAdapter extends ArrayAdapter<AssetItem> {

    Context mContext;
    CategoryDO mCategoryType;

    int mImageType = TYPE_H;

    /**
     * Cell size comes from the screen width minus 38dp. With a 1080px screen and dip2px giving
     * 114, the width is (1080 - 114) / 3 = 322 and the height is 966 * 171 / 318 = 519.
     * Constants.screen_width and MyApplication.mContext must be set before any adapter is built.
     */
    private int mSixwidth = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 38)) / 3;
    private int mSixheight = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 38)) * 171 / 318;

    public static final int TYPE_H = 1;
    public static final int TYPE_V = 2;
    public static final int TYPE_L = 3;

    public AssertListAdapter(Context context, int textViewResourceId) {
        super(context, 0);
    }

    public AssertListAdapter(Context context, List<AssetItem> data, CategoryDO type, int imageType) {
        super(context, 0);
        mContext = context;
        setData(data);
        mImageType = imageType;
        mCategoryType = type;
    }

    public void setCategory(CategoryDO type) {
        this.mCategoryType = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setImageType(int imageType) {
        mImageType = imageType;
    }

    public void setData(List<AssetItem> data) {
        clear();
        addDatas(data);
    }

    public void addDatas(List<AssetItem> data) {
        // ArrayAdapter has addAll only from Honeycomb on, so older systems add the items one at a
        // time; data must be non-null either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(data);
        } else {
            for (AssetItem assetItem : data) {
                add(assetItem);
            }
        }
    }

    static class AViewHolder {
        SimpleDraweeView imageView;
        TextView name;
        TextView comment;
        TextView update;
        FrameLayout subone;
        LinearLayout one;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VerticalItemView itemView = null;

        // No convertView is reused: each call with TYPE_H creates a new item view.
        if (mImageType == TYPE_H) {
            // 横版的
            itemView = new VerticalItemView(mContext, getItem(position));
            AbsListView.LayoutParams laytp = new AbsListView.LayoutParams(mSixwidth, mSixheight);
            itemView.setLayoutParams(laytp);
        }

        return itemView;

    }


}
