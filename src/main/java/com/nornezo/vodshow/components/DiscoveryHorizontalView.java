/*
 * Shows one home column as a titled block. The block has an optional banner, up to four
 * HorizontalItemView cells filled from the first four data items, and a link that opens the full
 * list. Taps on the cells, banner and link go to OnAssertItemClickListener with the category built
 * from qs followed by the column type. Data is bound in the constructor only when hasAdOk is true;
 * otherwise the caller must call initData. Each cell's tag is its data index, which onClick uses
 * to look the item up again.
 */
package com.nornezo.vodshow.components;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodshow.MyApplication;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.model.CategoryDO;
import com.nornezo.vodshow.utils.Constants;

public class DiscoveryHorizontalView extends LinearLayout implements View.OnClickListener{
    Activity mContext;
    ColumnDataItem mData;
    OnAssertItemClickListener mListener;

    LinearLayout mHeader;
    TextView txt_title;
    BannerItemView assert_banner;
    HorizontalItemView assert01;
    HorizontalItemView assert02;
    HorizontalItemView assert03;
    HorizontalItemView assert04;
    RelativeLayout layout_tolist;
    View layout_empty;
    /**
     * Decides in the constructor whether data is bound straight away.
     */
    boolean hasAd=false;

    LinearLayout adLayout;
    HorizontalItemView adAssert01;
    HorizontalItemView adAssert02;

    /**
     * Half of the screen width less 26 dp, and a height of the width less 30 dp scaled by 130/330.
     * At 1080 px and 3x density this gives (1080 - 78) / 2 = 501 px and (1080 - 90) * 130 / 330 =
     * 390 px.
     */
    int mItemWidth =(Constants.screen_width - Tools.dip2px(MyApplication.mContext, 26)) / 2;
    int mItemHeight=(Constants.screen_width - Tools.dip2px(MyApplication.mContext, 30)) * 130 / 330;

    public DiscoveryHorizontalView(Activity context, ColumnDataItem data, boolean hasAdOk) {
        super(context);
        hasAd=hasAdOk;
        initView(context);
        if (hasAd && data != null) {
            initData(data);
        }
    }

    public void setAd(boolean ad){
        this.hasAd=ad;
    }

    public void initData(ColumnDataItem data){
        mData = data;
        if (!TextUtils.isEmpty(data.column_name)) {
            // Removes two fixed phrases and shortens a third before display. The result is written
            // back into the ColumnDataItem, so the shortened name stays on the shared data.
            data.column_name = data.column_name.replace("首页", "").replace("图文推荐", "").replace("求索热点", "热点");
        }
        txt_title.setText(data.column_name);
        // All four cells are hidden first, then one is shown per data item. A column with two
        // items shows two cells, and items past the fourth are ignored.
        assert01.setVisibility(View.GONE);
        assert02.setVisibility(View.GONE);
        assert03.setVisibility(View.GONE);
        assert04.setVisibility(View.GONE);


        // The category key is qs followed by the column type, and onClick rebuilds it the same
        // way.
        CategoryDO categoryDO = Constants.getCategory(null,null, "qs"+mData.column_type);
        if (data.datas != null) {
            for (int k = 0; k < data.datas.size(); k++) {
                AssetItem res = data.datas.get(k);
                if(k==0){
                    assert01.setFromHome();
                    assert01.initData(categoryDO,res);
                    // The tag holds the data index as an Integer, which onClick parses back
                    // through toString.
                    assert01.setTag(k);
                    assert01.setVisibility(View.VISIBLE);
                }
                if(k==1){
                    assert02.setFromHome();
                    assert02.initData(categoryDO,res);
                    assert02.setTag(k);
                    assert02.setVisibility(View.VISIBLE);
                }
                if(k==2){
                    assert03.setFromHome();
                    assert03.initData(categoryDO,res);
                    assert03.setTag(k);
                    assert03.setVisibility(View.VISIBLE);
                }
                if(k==3){
                    assert04.setFromHome();
                    assert04.initData(categoryDO,res);
                    assert04.setTag(k);
                    assert04.setVisibility(View.VISIBLE);
                }
            }
        }
        // Without a category the link gets no listener, its visibility is left unchanged, and the
        // empty placeholder is shown.
        if(categoryDO!=null) {
            layout_tolist.setOnClickListener(this);
            layout_tolist.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }else{
            layout_empty.setVisibility(View.VISIBLE);
        }

        // Only the first banner is shown, and the banner view is hidden when the list is null or
        // empty.
        if(mData.banners!=null && mData.banners.size()>0){
            assert_banner.initData(mData.banners.get(0));
            assert_banner.setVisibility(View.VISIBLE);
        }else{
            assert_banner.setVisibility(View.GONE);
        }


    }
    private void initView(Activity context){
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.item_discovery_four, this, true);
        layout_tolist = (RelativeLayout) layout.findViewById(R.id.layout_tolist);
        layout_empty = layout.findViewById(R.id.layout_empty);


        txt_title = (TextView) layout.findViewById(R.id.txt_title);
        assert_banner = (BannerItemView) layout.findViewById(R.id.assert_banner);
        assert01 = (HorizontalItemView) layout.findViewById(R.id.assert01);
        assert02 = (HorizontalItemView) layout.findViewById(R.id.assert02);
        assert03 = (HorizontalItemView) layout.findViewById(R.id.assert03);
        assert04 = (HorizontalItemView) layout.findViewById(R.id.assert04);

        // One listener serves the banner, the four cells and the two ad cells; onClick tells them
        // apart by id and tag. The list link is registered in initData, and only when a category
        // exists.
        assert_banner.setOnClickListener(this);
        assert01.setOnClickListener(this);
        assert02.setOnClickListener(this);
        assert03.setOnClickListener(this);
        assert04.setOnClickListener(this);

        adLayout=(LinearLayout) layout.findViewById(R.id.adLayout);
        adAssert01=(HorizontalItemView) layout.findViewById(R.id.adAssert01);
        adAssert02=(HorizontalItemView) layout.findViewById(R.id.adAssert02);

        adAssert01.setOnClickListener(this);
        adAssert02.setOnClickListener(this);
    }

    public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.adAssert01 || v.getId()==R.id.adAssert02){//广告
        }else{
            // Without a listener nothing can receive the tap, so the category lookup is skipped
            // too.
            if (mListener == null) {
                return;
            }
            CategoryDO categoryDO = Constants.getCategory(null,null,"qs"+mData.column_type);
            // The list link calls onMore only when the category lookup succeeds.
            if(v.getId() == R.id.layout_tolist || v.getId()==R.id.layout_more){
                if(categoryDO!=null){
                    mListener.onMore(categoryDO);
                }
            }else{
                AssetItem item=null;
                // A tagged view is a cell whose tag indexes data.datas, while the untagged banner
                // maps to banners[0]. For example, tag 2 with three data items gives datas.get(2).
                // With only two items no item is found and nothing is sent.
                if(v.getTag()!=null){
                    int id=Integer.parseInt(v.getTag().toString());
                    if(mData.datas!=null && mData.datas.size()>id){
                        item = mData.datas.get(id);
                    }
                }else{
                    if(mData.banners!=null && mData.banners.size()>0){
                        item = mData.banners.get(0);
                    }
                }
                if (mListener != null && item != null) {
                    mListener.onClick(categoryDO, item);
                }
            }
        }
    }

}
