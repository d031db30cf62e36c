/*
 * Lists a live channel's programme schedule and marks the one on air. The constructor finds the
 * playing entry once, by comparing currentTime with each entry's start time and the next entry's.
 * getView shows the start time and name for each row and highlights the playing row only while the
 * id set by setId is 0.
 */
package com.nornezo.vodshow.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.models.datas.LiveForeshowDO;
import com.nornezo.vodshow.R;

import java.util.List;

public class LiveDetailAdapter extends BaseAdapter {
    Context mContext;
    List<LiveForeshowDO> mList = null;
    private int pid=0;

    private int size = 0;

    /**
     * Index of the row treated as on air; it is 0 when the list is null or empty.
     */
    private int playPos = 0;

    public LiveDetailAdapter(Context context, List<LiveForeshowDO> list, String currentTime) {
        mList = list;
        mContext = context;
        if (mList != null) {
            size = mList.size();
            // Start times are compared as strings, so they and currentTime need one fixed-width
            // format. Example: with starts 08:00, 09:30 and 11:00 and currentTime 10:15, i = 0
            // fails (09:30 < 10:15) and i = 1 matches. A time equal to a start, such as 09:30,
            // matches the earlier entry, and a time outside every span falls through to the last
            // entry. currentTime is read only when there are two or more entries, and must then be
            // non-null.
            for (int i = 0; i < size; i++) {
                String starttime = mList.get(i).starttime;
                if (i == size - 1) {
                    // 最后一个,默认为最后一个
                    playPos = size - 1;
                } else {
                    String nextStarttime = mList.get(i + 1).starttime;
                    if (currentTime.compareTo(starttime) >= 0 && nextStarttime.compareTo(currentTime) >= 0) {
                        playPos = i;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return (mList == null ? 0 : mList.size());
    }
    public int getPlayPosition(){
        return playPos;
    }

    public void setId(int id){
        pid=id;
    }

    /**
     * Only the list is replaced; size and playPos keep the values from the constructor.
     */
    public void setData(List<LiveForeshowDO> list) {
        this.mList = list;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class LiveDetailHolder {
        TextView time;
        TextView text;
        TextView playing;

    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        LiveDetailHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_live, parent, false);
            holder = new LiveDetailHolder();
            assert contentView != null;
            holder.time = (TextView) contentView.findViewById(R.id.item_live_time);
            holder.text = (TextView) contentView.findViewById(R.id.item_live_text);
            holder.playing = (TextView) contentView.findViewById(R.id.item_live_playing);
            contentView.setTag(holder);
        } else {
            holder = (LiveDetailHolder) contentView.getTag();
        }

        // Every branch sets the visibility and all three colours because rows are recycled.
        // INVISIBLE rather than GONE keeps the playing label's space, so the row layout does not
        // shift.
        if (pid == 0) {
            // 当前播放的节目高亮显示
            if (position == playPos) {
                holder.playing.setVisibility(View.VISIBLE);
                holder.playing.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_off));
                holder.time.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_off));
                holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_off));
            } else {
                holder.playing.setVisibility(View.INVISIBLE);
                holder.playing.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
                holder.time.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
                holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
            }
        } else {
            holder.playing.setVisibility(View.INVISIBLE);
            holder.playing.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
            holder.time.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.text_series));
        }

        holder.time.setText(mList.get(position).starttime);
        holder.text.setText(mList.get(position).name);
        return contentView;
    }
}
