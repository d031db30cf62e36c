/*
 * Shows a list of episode numbers and marks the selected one. Each row is inflated once and keeps
 * its TextView in a holder. getView writes the episode number and picks the selected or normal
 * border by comparing the item's episodeid with the selected id.
 */
package com.nornezo.vodshow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.vodshow.R;

import java.util.List;

public class EpisodeAdapter extends BaseAdapter {
    LayoutInflater mInflater = null;
    List<AssetDramaItem> mDramadata;
    private String mSelectId;




    public EpisodeAdapter(LayoutInflater inflater, String selected, List<AssetDramaItem> dramas) {
        mInflater = inflater;
        mSelectId = selected;
        mDramadata = dramas;
    }

    @Override
    public int getCount() {
        // The drama list must be non-null.
        return mDramadata.size();
    }

    /**
     * Only stores the id; rows show the new selection once the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(String selected) {
        mSelectId = selected;
    }

    @Override
    public Object getItem(int position) {
        return mDramadata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class EpViewHolder {
        TextView num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cview = convertView;
        EpViewHolder holder = null;
        if (cview == null) {
            cview = mInflater.inflate(R.layout.item_episode, null);
            holder = new EpViewHolder();
            holder.num = (TextView) cview.findViewById(R.id.episode_num);
            cview.setTag(holder);
        } else {
            holder = (EpViewHolder) cview.getTag();
        }

        AssetDramaItem data = mDramadata.get(position);
        holder.num.setText(data.episode_no);

        // mSelectId must be non-null. Both backgrounds are set explicitly because a recycled row
        // may still carry the other one.
        if (mSelectId.equals(data.episodeid)) {
            holder.num.setBackgroundResource(R.drawable.item_episode_border_p);
        } else {
            holder.num.setBackgroundResource(R.drawable.item_episode_border_n);
        }
        return cview;
    }


}
