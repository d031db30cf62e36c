/*
 * Lays out the discovery home list as one row per content column. setData drops columns typed lbt,
 * zbtj and zb and loads the rest. getItemViewType gives an AssetItem the ad type, column type rd a
 * horizontal row and any other column a vertical row; getView builds or reuses the matching
 * horizontal or vertical view. The adapter sets itself as the click listener on each row and
 * forwards item, more and ad clicks to the one listener given to setOnAssertItemClickListener.
 */
package com.nornezo.vodshow.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.components.DiscoveryHorizontalView;
import com.nornezo.vodshow.components.DiscoveryVerticalView;
import com.nornezo.vodshow.components.OnAssertItemClickListener;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHomeAdapter extends ArrayAdapter<Object> implements OnAssertItemClickListener {

    private Activity mContext;
    private List<ColumnDataItem> mDatas = null;

    public DiscoveryHomeAdapter(Activity context) {
        super(context, 0);
        mContext = context;
    }

    public DiscoveryHomeAdapter(Activity context, List<ColumnDataItem> datas) {
        super(context, 0);
        mContext = context;
        setData(datas);
    }

    /**
     * datas must be non-null. What is left of it after the header columns are dropped replaces the
     * adapter's own storage, which getCount and getItem read.
     */
    public void setData(List<ColumnDataItem> datas) {
        // mDatas is the caller's list itself, so the removals below also change that list.
        mDatas = datas;

        // Matches are gathered first and removed afterwards, so the index loop never skips an item
        // after a removal. For types [lbt, rd, zb, tj] the adapter ends with [rd, tj], and rd at
        // position 0 becomes a horizontal row.
        List<ColumnDataItem> delDatas = new ArrayList<ColumnDataItem>();
        for (int i = 0; i < mDatas.size(); i++) {
            if ("lbt".equals(mDatas.get(i).column_type) || "zbtj".equals(mDatas.get(i).column_type) || "zb".equals(mDatas.get(i).column_type)) {
                delDatas.add(mDatas.get(i));
            }
        }
        for (ColumnDataItem cd : delDatas) {
            mDatas.remove(cd);
        }
        clear();
        addAll(mDatas);

    }

    OnAssertItemClickListener mListener;
    /**
     * These values double as row type ids, which the list requires to lie between 0 and
     * getViewTypeCount() - 1.
     */
    final int TYPE_H = 0;
    final int TYPE_V = 1;
    final int TYPE_AD = 2;


    public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
        this.mListener = l;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof AssetItem) {
            return TYPE_AD;
        }
        ColumnDataItem item = (ColumnDataItem) getItem(position);
        Constants.getCategory(null, null, "qsrd");
        // column_type must be non-null here, unlike in setData, where the literal-first equals
        // tolerates null.
        if (item.column_type.equals("rd")) {
            return TYPE_H;
        }
        return TYPE_V;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all three type values that getItemViewType returns.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            switch (type) {
                case TYPE_H:
                    DiscoveryHorizontalView hoView = new DiscoveryHorizontalView(mContext, null, false);
                    holder.horizontalView = hoView;
                    convertView = hoView;
                    break;
                case TYPE_V:
                    Boolean flag = false;
                    if (position >= getCount()) {
                        flag = true;
                    }
                    DiscoveryVerticalView  veView = new DiscoveryVerticalView(mContext, null, position, flag);
                    holder.verticalView = veView;
                    convertView = veView;
                    break;
            }
            convertView.setTag(holder);
        } else {
            // The list hands back only a view of the same type, so the holder's field for this
            // type is filled.
            holder = (HolderView) convertView.getTag();
        }

        // Data is bound on every call, for new and reused views alike, and the adapter sets itself
        // as the row's listener each time.
        switch (type) {
            case TYPE_H:
                ColumnDataItem item = (ColumnDataItem) getItem(position);
                holder.horizontalView.initData(item);
                holder.horizontalView.setOnAssertItemClickListener(this);
                break;
            case TYPE_V:
                Boolean flag = false;
                if (position >= getCount()) {
                    flag = true;
                }
                holder.verticalView .initData((ColumnDataItem) getItem(position), position, flag);
                holder.verticalView.setOnAssertItemClickListener(this);
                break;
        }
        return convertView;
    }



    static class HolderView {
        DiscoveryVerticalView verticalView;
        DiscoveryHorizontalView horizontalView;

    }


    @Override
    public void onClick(CategoryDO type, AssetItem item) {
        // With no listener set, clicks forwarded from rows are dropped.
        if (mListener != null) {
            mListener.onClick(type, item);
        }
    }

    @Override
    public void onMore(CategoryDO type) {
        if (mListener != null) {
            mListener.onMore(type);
        }
    }

    AssetItem mAdAssetItem;

    @Override
    public void onAdClick(boolean toOtherPage) {
        if (mListener != null) {
            mListener.onAdClick(toOtherPage);
        }
    }


}
