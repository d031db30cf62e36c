/*
 * Fills a list or grid with related AssetItem entries. The constructor copies the given list into
 * the ArrayAdapter's own storage. getView inflates one cell per row and reuses recycled cells
 * through a holder kept in the view tag. Each new cell is sized from the screen width once, then
 * every bind shows the item's title and a picture, preferring intropic over pic.
 */
package com.nornezo.vodshow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.utils.Constants;

import java.util.List;

public class RelatedAdapter extends ArrayAdapter<AssetItem> {
    Context mContext = null;

    /**
     * All three sizes start from the screen width less 40 dp of padding, and the width splits that
     * into three columns. For example, 1080 px at 3x density gives (1080 - 120) / 3 = 320 px.
     * These fields are computed when the adapter is built, so Constants.screen_width must already
     * be set.
     */
    private int sixwidth = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 40)) / 3;
    /**
     * The outer height and the inner frame height scale the same padded width by 171/318 and
     * 141/318 with integer division. With 960 px that gives 516 px and 425 px.
     */
    private int sixheight = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 40)) * 171 / 318;
    private int sixsubheight = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 40)) * 141 / 318;


    public RelatedAdapter(Context context, List<AssetItem> list){
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default view.
        super(context, 0);
        mContext = context;
        setData(list);
    }

    private void setData(List<AssetItem> list){
        // addAll exists only from API 11, so older devices add the items one at a time with the
        // same result.
        if (Build.VERSION.SDK_INT >= 11) {
            this.addAll(list);
        } else {
            for (AssetItem c : list) {
                this.add(c);
            }
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever the data order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReViewHolder holder = null;

        // Layout params are sized only when a new cell is inflated. Recycled cells keep those
        // sizes, so each cell is measured once.
        if (convertView == null) {
            holder = new ReViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_series, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_series_name);
            holder.update = (TextView) convertView.findViewById(R.id.item_series_upate);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_series_pic);
            holder.one = (LinearLayout) convertView.findViewById(R.id.item_series_ly);
            holder.subone = (FrameLayout) convertView.findViewById(R.id.item_series_sub);
            holder.one.getLayoutParams().width = sixwidth;
            holder.one.getLayoutParams().height = sixheight;
            holder.subone.getLayoutParams().height = sixsubheight;
            convertView.setTag(holder);
        } else {
            holder = (ReViewHolder) convertView.getTag();
        }

        // The update label is hidden on every bind, since a recycled cell may come from any row.
        holder.update.setVisibility(View.GONE);
        holder.name.setText(getItem(position).title);

        // Falls back to pic when intropic is null or empty. If both are empty the image is
        // cleared, so a recycled cell does not keep the previous row's picture.
        String picUrl = getItem(position).intropic;
        if(TextUtils.isEmpty(picUrl)){
            picUrl = getItem(position).pic;
        }

        if (!TextUtils.isEmpty(picUrl)) {
            holder.imageView.setImageURI(Uri.parse(picUrl));
        } else {
            holder.imageView.setImageURI(null);
        }
        return convertView;
    }

    class ReViewHolder {
        TextView name, update;
        ImageView imageView;
        LinearLayout one;
        FrameLayout subone;
    }
}
