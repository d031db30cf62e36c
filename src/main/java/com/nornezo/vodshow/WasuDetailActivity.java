/*
 * Shows the detail page of one video asset and starts its playback. onCreate binds the views, sets
 * up pull-to-refresh with an empty placeholder fragment, then reads the category and asset from
 * the intent and requests the asset's detail from its info URL. The detail response fills the
 * header and description views. When the asset has episodes, it also puts a WasuDetailFragment in
 * the frame and requests one episode's vodinfo, whose response builds the final play URL. Play
 * buttons and episode clicks open VodPlayerActivity with that URL, while related-item clicks and
 * pull-down refresh reload the detail.
 */
package com.nornezo.vodshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.PlayUrlInfo;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.player.VodPlayerActivity;
import com.nornezo.vodshow.fragment.BaseFragment;
import com.nornezo.vodshow.fragment.EmptyFragment;
import com.nornezo.vodshow.fragment.WasuDetailFragment;
import com.nornezo.vodshow.interfaces.OnRelatedClickListener;
import com.nornezo.vodshow.model.CategoryDO;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WasuDetailActivity extends FragmentActivity implements View.OnClickListener {
    @Bind(R.id.btn_back)
    Button btnBack;

    @Bind(R.id.detail_top)
    LinearLayout detailTop;

    @Bind(R.id.detail_desc)
    LinearLayout detailDesc;

    @Bind(R.id.frameDetail)
    FrameLayout frameDetail;

    @Bind(R.id.tv_name)
    TextView tvName;

    @Bind(R.id.view_show_top)
    View viewShowTop;

    @Bind(R.id.detail_scroll_view)
    ScrollView scrollView;

    @Bind(R.id.ptr_wasu_detail)
    PtrClassicFrameLayout ptrWasuDetail;

    /**
     * Point at the shrink button and text of the description view most recently inflated by
     * showDetail; onClick toggles them.
     */
    Button btnShrink;
    TextView tvContent;

    /**
     * Starts as an EmptyFragment placeholder, is swapped for a WasuDetailFragment by the first
     * detail that has episodes, and is updated in place after that.
     */
    BaseFragment mDetailFrag;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    /**
     * Same view as ptrWasuDetail, looked up again by id in initView; the response handlers close
     * its header with refreshComplete.
     */
    PtrClassicFrameLayout mPtrFrame;

    /**
     * Series detail from the info request, kept only when it lists episodes, and the single
     * episode detail from the vodinfo request that toPlay needs.
     */
    private VodDetailInfo mDetailSeries = null;
    private VodDetailInfo mDetailSubset = null;
    private CategoryDO mCategoryType = null;
    private AssetItem mAssetData = null;

    /**
     * Episode id to open instead of the first one; the next detail response reads it once and then
     * empties it.
     */
    private String mSelectId = "";

    /**
     * Values stored in the shrink button's tag to remember which way its next click goes.
     */
    private static final int SHRINK_UP_STATE = 1;
    private static final int SHRINK_DOWN_STATE = 2;
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;
    /**
     * Set by an episode click so the next episode response starts playback. It is cleared once
     * that response comes or fails, so a later refresh does not replay.
     */
    private boolean onEpisode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bind must run before initView, which writes to tvName, and initView before initData,
        // because the response handlers use mPtrFrame and the fragment manager that initView sets
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wasu_detail);

        ButterKnife.bind(this);

        initView();
        initData(getIntent());
    }

    private void initData(Intent intent) {
        // The extras are keyed DATA for the category and DETAIL for the asset; the first request
        // reads mAssetData.info, so the asset from DETAIL is what starts the page loading.
        Bundle bd = intent.getExtras();
        if (bd != null) {
            if (bd.containsKey("DATA")) {
                mCategoryType = (CategoryDO) bd.getSerializable("DATA");
            }

            if (bd.containsKey("DETAIL")) {
                mAssetData = (AssetItem) bd.getSerializable("DETAIL");
            }
        }

        getFilmVideoInfo(mAssetData.info);
    }

    private void getFilmVideoInfo(String url) {

        // Calls from initData, a related click and a refresh all share
        // filmVideoInfoResponseHandler, so every detail answer lands in the same code.
        RequestParams params = new RequestParams();
        HttpDataClient.get(url, params, filmVideoInfoResponseHandler); // 异步请求回调入口
    }

    /**
     * Handles the series detail: parses it, redraws the page and, for assets with episodes, chains
     * into getVideoInfo.
     */
    AsyncHttpResponseHandler filmVideoInfoResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (response != null && response.length() > 0) {
                // The response's Date header, when present, is handed to VodDetailInfo; otherwise
                // null is passed.
                String datatime = null;
                for (Header h : headers) {
                    if ("Date".equals(h.getName())) {
                        datatime = h.getValue();
                        break;
                    }
                }

                VodDetailInfo filmDetail = null;
                try {
                    // sort is true only when total_count parses and the asset's dramadata list is
                    // non-empty and exactly that long. For example, total_count "20" with 20
                    // entries gives true and with 12 gives false, while an unparsable count leaves
                    // total at 0, which no non-empty list matches.
                    boolean sort = false;
                    if (mAssetData != null) {
                        int total = 0;
                        if (!StringUtils.isEmpty(mAssetData.total_count)) {
                            try {
                                total = Integer.parseInt(mAssetData.total_count);
                            } catch (NumberFormatException ignored) {
                            }
                            if (mAssetData.dramadata != null && mAssetData.dramadata.size() > 0) {
                                if ((mAssetData.dramadata.size() == total)) {
                                    sort = true;
                                } else {
                                    sort = false;
                                }
                            }
                        }
                    }

                    filmDetail = new VodDetailInfo(response, datatime, sort);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // filmDetail stays null when parsing throws: the refresh header closes and a toast
                // is shown.
                if (filmDetail != null) {
                    showDetail(filmDetail);

                    if (filmDetail.dramadatas != null && filmDetail.dramadatas.size() > 0) {
                        mDetailSeries = filmDetail;

                        // Defaults to the first listed episode; a pending mSelectId overrides it
                        // and is cleared, so it applies to this response only.
                        String id = mDetailSeries.dramadatas.get(0).episodeid;
                        if (mSelectId != null && mSelectId.length() > 0) {
                            id = mSelectId;
                            mSelectId = "";
                        }

                        showTvDetailFragment(mDetailSeries);

                        // Unless an episode click has already set onEpisode, the answer to this
                        // request only prepares mRealPlayUrl for the play button.
                        getVideoInfo(id);
                    }

                    // Closes the refresh header kept open by setKeepHeaderWhenRefresh, then
                    // scrolls the page to a 20-pixel offset.
                    mPtrFrame.refreshComplete();
                    scrollView.scrollTo(0, 20);
                } else {
                    mPtrFrame.refreshComplete();
                    ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
                }
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
            // A failed detail request still has to close the refresh header, or the header would
            // stay shown.
            mPtrFrame.refreshComplete();
            ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
        }
    };
    /**
     * Receives clicks from the detail fragment: a related item replaces the whole asset, while an
     * episode keeps the series and only refetches that episode's play info.
     */
    OnRelatedClickListener mDataListener = new OnRelatedClickListener() {

        @Override
        public void onRelated(AssetItem item) {
            // Clearing the cached details first means a tap on play before the new answers arrive
            // finds no subset and shows the waiting toast instead of playing the old asset.
            mPlayUrl = "";
            mDetailSubset = null;
            mDetailSeries = null;
            detailTop.removeAllViews();

            String url = item.info;
            mAssetData = item;
            getFilmVideoInfo(url);
        }

        @Override
        public void onEpisode(String videoId) {
            mDetailSubset = null;
            mPlayUrl = "";
            if (mAssetData != null) {
                mAssetData.episode_select = videoId;
            }

            // The flag makes the next vodinfo answer start playback at once.
            onEpisode = true;
            mDetailFrag.setSelectId(videoId);
            // getVideoInfo accepts either a full http URL or a bare id.
            getVideoInfo(videoId);
        }

        @Override
        public void onVariety(String url, String bitrate) {

        }

        @Override
        public void updateDownloadState() {
        }

        @Override
        public void onAdClick(boolean isToOtherPage) {
        }
    };

    private String mPlayUrl;
    private String mRealPlayUrl;
    private String mBitrate;
    /**
     * The handler of the vodinfo request asked for last. Only its answer reaches
     * videoInfoResponseHandler, so an older request that answers later neither sets the subset nor
     * plays its episode. The HTTP client holds a handler only weakly while its answer waits for the
     * main thread, so this field also keeps the answer from being lost to a collection.
     */
    private AsyncHttpResponseHandler mVideoInfoRequestHandler;
    private void getVideoInfo(String url) {
        String requestUrl = !url.startsWith("http://") ? "http://clientapi.vodservice.example/Phone/vodinfo/id/" + url : url;

        RequestParams params = new RequestParams();
        // A fresh wrapper for each request gives each call its own identity for the check in its
        // callbacks.
        mVideoInfoRequestHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The cast is needed because the shared handler's declared type lacks the JSON
                // overload of onSuccess.
                if (this == mVideoInfoRequestHandler) {
                    ((JsonHttpResponseHandler) videoInfoResponseHandler).onSuccess(statusCode, headers, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                if (this == mVideoInfoRequestHandler) {
                    ((JsonHttpResponseHandler) videoInfoResponseHandler).onFailure(statusCode, e, errorResponse);
                }
            }
        };
        HttpDataClient.get(requestUrl, params, mVideoInfoRequestHandler); // 异步请求回调入口
    }
    /**
     * Handles one episode's vodinfo answer, reached only through the current wrapper from
     * getVideoInfo: it builds mRealPlayUrl and, after an episode click, plays at once.
     */
    AsyncHttpResponseHandler videoInfoResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (response != null && response.length() > 0) {
                String datatime = null;
                for (Header h : headers) {
                    if ("Date".equals(h.getName())) {
                        datatime = h.getValue();
                        break;
                    }
                }
                try {
                    mDetailSubset = new VodDetailInfo(response, datatime, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When parsing throws, mDetailSubset keeps whatever it held before; after an
                // episode click that is null, because onEpisode cleared it.
                if (mDetailSubset != null) {
                    // The episode's video id is taken from its related URL and passed to the play
                    // URL builder.
                    String videoId = Tools.getVideoIdFromUrl(mDetailSubset.related);

                    String playUrl = mDetailSubset.playurl;
                    // When the answer lists alternative streams, Tools.getPlayUrl picks one along
                    // with its bitrate, overriding the plain playurl field.
                    if (mDetailSubset.vods != null && mDetailSubset.vods.size() > 0) {
                        PlayUrlInfo playUrlInfo = Tools.getPlayUrl(mDetailSubset.vods);
                        playUrl = playUrlInfo.playurl;
                        mBitrate = playUrlInfo.bitrate;
                    }

                    // The final URL combines the chosen stream with the server timestamp and the
                    // episode name; toPlay needs it together with mDetailSubset and its name.
                    mRealPlayUrl = Tools.getPlayUrl(getApplicationContext(), playUrl, mDetailSubset.timestamp, false, mDetailSubset.name, null, videoId);

                    if (onEpisode) {
                        toPlay();
                        onEpisode = false;
                    }
                    mPtrFrame.refreshComplete();
                } else {
                    onEpisode = false;
                    ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
                }
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
            onEpisode = false;
            ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
        }
    };

    private void showTvDetailFragment(VodDetailInfo detailData) {
        // Only a non-null detail passes the instanceof test. The fragment is then updated in place
        // if it is already a WasuDetailFragment, or newly created to replace the empty
        // placeholder.
        if (detailData instanceof VodDetailInfo) {
            if (!TextUtils.isEmpty(mSelectId)) {
                mAssetData.episode_select = mSelectId;
            }

            if (mDetailFrag != null && mDetailFrag instanceof WasuDetailFragment) {
                mDetailFrag.setData(mCategoryType, mAssetData, detailData, mSelectId, true);
            } else {
                mDetailFrag = WasuDetailFragment.newInstance(mCategoryType, mAssetData, detailData, mSelectId);
            }
        }

        // The listener is set on every call, so related and episode clicks keep reaching
        // mDataListener.
        mDetailFrag.setRelatedClickListener(mDataListener);
        showDetailFrame();
    }

    private void showDetailFrame() {
        // commitAllowingStateLoss lets the swap happen even when the answer arrives after the
        // activity has saved its state, and any exception from the transaction is dropped so a
        // late response does not crash the page.
        try {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frameDetail, mDetailFrag);
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        } catch (Exception ignored) {
        }
    }

    private void toPlay() {
        // Plays only once the episode answer has produced a URL and a named subset, and shows a
        // waiting toast until then. The player gets the URL and the title as the URL and NAME
        // extras.
        if (mRealPlayUrl != null && mDetailSubset != null && mDetailSubset.name != null) {
            Intent intent = new Intent(this, VodPlayerActivity.class);
            intent.putExtra("URL", mRealPlayUrl);
            intent.putExtra("NAME", mDetailSubset.name);
            startActivity(intent);
        } else {
            ShowMessage.showToast(getApplicationContext(), "请耐心等待，加载资源");
        }
    }

    private void showDetail(VodDetailInfo filmDetail) {
        // Focus goes to the top view before the header and description are rebuilt.
        viewShowTop.setFocusable(true);
        viewShowTop.setFocusableInTouchMode(true);
        viewShowTop.requestFocus();

        showTop(filmDetail);

        // A new description view is inflated for each detail, so btnShrink and tvContent are
        // rebound and the shrink state restarts at SHRINK_UP_STATE.
        detailDesc.removeAllViews();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_desc_textview, null);

        tvContent = (TextView) view.findViewById(R.id.tv_content);
        if (!StringUtils.isEmpty(filmDetail.desc)) {
            tvContent.setText(filmDetail.desc);
        }

        btnShrink = (Button) view.findViewById(R.id.btn_shrink);
        btnShrink.setTag(SHRINK_UP_STATE);
        btnShrink.setOnClickListener(this);

        detailDesc.addView(view);
    }

    private void showTop(VodDetailInfo filmDetail) {
        // Rebuilds the header from scratch: an empty field keeps the layout's own text or image,
        // and the play button routes through onClick to toPlay.
        detailTop.removeAllViews();

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_top_tv, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title_tv);
        if (!StringUtils.isEmpty(filmDetail.name)) {
            tv_title.setText(filmDetail.name);
        }

        TextView tv_type = (TextView) view.findViewById(R.id.tv_type_content_tv);
        if (!StringUtils.isEmpty(filmDetail.type)) {
            tv_type.setText(filmDetail.type);
        }

        TextView tv_actor = (TextView) view.findViewById(R.id.tv_actor_content_tv);
        if (!StringUtils.isEmpty(filmDetail.actor)) {
            tv_actor.setText(filmDetail.actor);
        }

        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.imgv_pic_tv);
        if (!StringUtils.isEmpty(filmDetail.intropic)) {
            img.setImageURI(Uri.parse(filmDetail.intropic));
        }

        Button btnPlay = (Button) view.findViewById(R.id.btnPlay_tv);
        btnPlay.setOnClickListener(this);

        detailTop.addView(view);
    }

    private void initView() {
        tvName.setText("详情");

        // This lookup and the bound field ptrWasuDetail both reach the ptr_wasu_detail view.
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_wasu_detail);

        // pull to refresh
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull only starts when the content is scrolled to its top. It refetches the current
        // asset's detail, and that handler's refreshComplete closes the header.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mAssetData != null) {
                    getFilmVideoInfo(mAssetData.info);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // A resistance of 1.7 slows the header against the finger, and a refresh triggers once it
        // is pulled to 1.2 times its height; the close durations are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.disableWhenHorizontalMove(true);

        // With pull-to-refresh off, a refresh starts on release rather than as soon as the
        // threshold is crossed, and the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mFragmentManager = getSupportFragmentManager();
        // An empty placeholder fills the frame until the first detail with episodes swaps in a
        // WasuDetailFragment.
        mDetailFrag = EmptyFragment.newInstance();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.frameDetail, mDetailFrag);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        // Serves the back button, the shrink button and the play buttons.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shrink:
                // The tag is the Integer stored by showDetail or by the previous click, and
                // unboxing it gives the current state.
                int state = (int)v.getTag();
                // SHRINK_UP_STATE collapses the text to VIDEO_CONTENT_DESC_MAX_LINE (2) lines and
                // flips the tag to SHRINK_DOWN_STATE; the next click restores unlimited lines and
                // flips it back.
                if (state == SHRINK_UP_STATE) {
                    tvContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    tvContent.requestLayout();

                    btnShrink.setTag(SHRINK_DOWN_STATE);
                    btnShrink.setBackgroundResource(R.drawable.btn_shrink_down_selector);
                } else {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvContent.requestLayout();

                    btnShrink.setTag(SHRINK_UP_STATE);
                    btnShrink.setBackgroundResource(R.drawable.btn_shrink_up_selector);
                }
                break;
            // All three play ids share toPlay, which uses the latest episode answer.
            case R.id.btnPlay_tv:
            case R.id.btnPlay_variety:
            case R.id.btnPlay_live:
                toPlay();
                break;
            default:
                break;
        }
    }
}
