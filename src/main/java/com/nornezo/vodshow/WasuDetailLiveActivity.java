/*
 * Shows one live channel's detail screen and starts its playback. onCreate reads the request url
 * and a category index from the intent, puts an empty fragment in the frame, then sends a GET
 * through HttpDataClient. The JSON handler turns the first array element and the response's Date
 * header into a LiveDetailDO, swaps a LiveDetailFragment into the frame and derives the real play
 * url. Until that url exists the play button only shows a wait toast; after that it opens the
 * player in live mode.
 */
package com.nornezo.vodshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornezo.vodshow.https.HttpDataClient;
import com.nornezo.common.utils.ShowMessage;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.LiveDetailDO;
import com.nornezo.player.VodPlayerActivity;
import com.nornezo.vodshow.fragment.BaseFragment;
import com.nornezo.vodshow.fragment.EmptyFragment;
import com.nornezo.vodshow.fragment.LiveDetailFragment;
import com.nornezo.vodshow.model.CategoryDO;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasuDetailLiveActivity extends AppCompatActivity {

    @Bind(R.id.btn_back)
    Button btnBack;
    @Bind(R.id.framlayout)
    FrameLayout framlayout;
    @Bind(R.id.liveImg)
    SimpleDraweeView liveImg;
    @Bind(R.id.liveTitle)
    TextView liveTitle;
    private SimpleDraweeView imgView;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    private BaseFragment mDetailFrag;
    private String mPlayUrl;
    /**
     * mPlayUrl is the url taken from the detail; mRealPlayUrl is what Tools.getPlayUrl builds from
     * it, and it is the only one handed to the player.
     */
    private String mRealPlayUrl;

    private CategoryDO mCategoryType;
    private AssetItem mAssertData;
    private LiveDetailDO liveDetail = null;
    private String url;
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wasu_detail_live);
        ButterKnife.bind(this);
        url = getIntent().getExtras().getString("url");
        // Bundle.getInt gives 0 when the extra is absent, so the field's starting value of 1 is
        // always replaced here.
        index = getIntent().getExtras().getInt("index");
        initView();
        // initView must come first: showDetailFrame, reached later from the response handler, uses
        // the fragment manager that initView sets.
        initData(getIntent());

    }

    private void initData(Intent intent){

        getLiveVideoInfo();

        // 获取播放的数据
        Bundle bd = intent.getExtras();
        if (bd != null) {
            if (bd.containsKey("DATA")) {
                mCategoryType = (CategoryDO) bd.getSerializable("DATA");
            }

            if (bd.containsKey("DETAIL")) {
                mAssertData = (AssetItem) bd.getSerializable("DETAIL");
            }
        }

        if (mAssertData != null) {
            liveImg.setImageURI(Uri.parse(mAssertData.pic));
            liveTitle.setText(mAssertData.title);
            // When the passed asset has an id, the same url is requested again. Each success
            // rebuilds the fragment and the play url, but mPlayUrl keeps the first value it got.
            if (mAssertData.id != null) {
                getLiveVideoInfo();
            }
        }
        // Indexes 0 to 3 pick the channel background; any other value leaves liveImg without one.
        if(index == 0){
            int resouceId = R.drawable.btn_discovery_jl_n;
            liveImg.setBackgroundResource(resouceId);
        } else if(index == 1){
            int resouceId = R.drawable.btn_discovery_sh_n;
            liveImg.setBackgroundResource(resouceId);
        } else if(index == 2){
            int resouceId = R.drawable.btn_discovery_kx_n;
            liveImg.setBackgroundResource(resouceId);
        }else if(index == 3){
            int resouceId = R.drawable.btn_discovery_dw_n;
            liveImg.setBackgroundResource(resouceId);
        }

    }
    private void initView() {
        // 加载详情
        mFragmentManager = getSupportFragmentManager();
        mDetailFrag = EmptyFragment.newInstance();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.framlayout, mDetailFrag);
        mFragmentTransaction.commitAllowingStateLoss();
    }


    @OnClick({R.id.btn_back, R.id.btnPlay_live})
    public void onClick(View view) {
        if(view.getId() == R.id.btn_back){
            finish();
        } else if(view.getId() == R.id.btnPlay_live){
            // mRealPlayUrl is set only inside the success handler and only after liveDetail is
            // non-null, so liveDetail.name below can be read once this check passes.
            if (mRealPlayUrl == null) {
                ShowMessage.showToast(getApplicationContext(), "请耐心等待，加载资源");
            } else {
                Intent intent = new Intent(this, VodPlayerActivity.class);
                intent.putExtra("URL", mRealPlayUrl);
                intent.putExtra("LIVE", true);
                intent.putExtra("NAME",liveDetail.name);
                startActivity(intent);
            }
        }
    }


    AsyncHttpResponseHandler liveVideoInfoResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (response != null && response.length() > 0) {
                String timestamp = null;

                // The server's Date header, matched by its exact name, becomes the detail's
                // timestamp; with no such header the timestamp stays null.
                for (Header h : headers) {
                    if ("Date".equals(h.getName())) {
                        timestamp = h.getValue();
                        break;
                    }
                }

                // On a JSONException liveDetail keeps its earlier value, which is null before any
                // success, and the check below then skips the update.
                try {
                    liveDetail = new LiveDetailDO(response.getJSONObject(0),timestamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(liveDetail != null){

                    showLiveDetailFragment(liveDetail.id,liveDetail);

                    // Only an empty mPlayUrl is filled, so a later response cannot change the url
                    // once one is known.
                    if(TextUtils.isEmpty(mPlayUrl)){
                        mPlayUrl = liveDetail.url;
                    }
                    if (mPlayUrl != null) {

                        mRealPlayUrl = Tools.getPlayUrl(getApplicationContext(), mPlayUrl, liveDetail.timestamp, true, liveDetail.name, null,liveDetail.id);
                    }
                }

            }
        }

        // Failure only shows a toast and leaves mRealPlayUrl untouched, so the play button keeps
        // asking the user to wait.
        @Override
        public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
            ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
        }

        @Override
        public void onFinish() {
        }
    };

    private void getLiveVideoInfo() {

        // The request uses the url field read from the intent and sends no parameters.
        String url = this.url;
        RequestParams params = new RequestParams();

        HttpDataClient.get(url, params, liveVideoInfoResponseHandler);
    }

    /**
     * 显示直播的详情
     */
    private void showLiveDetailFragment(String vid,LiveDetailDO detail) {
        mDetailFrag = LiveDetailFragment.newInstance(vid,detail);
        showDetailFrame();
    }

    private void showDetailFrame() {
        try {
            // commitAllowingStateLoss lets the swap go through even when the response arrives
            // after the activity saved its state. Any exception from the transaction is swallowed,
            // and the previous fragment stays in the frame.
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.framlayout, mDetailFrag);
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        } catch (Exception e) {
        }
    }





}
