/*
 * Abstract base for detail-screen fragments. It holds the shared state that subclasses use: the
 * category, the asset, the detail info, the selected id, the related-click listener and the
 * related list. Most hooks are empty defaults for subclasses to override. Analytics page start and
 * end are reported on resume and pause, and the screen size is measured once the activity exists.
 * showProgress does nothing until initDatas has created mProgress; onDestroy and releaseProgress
 * dismiss the dialog and drop it.
 */
package com.nornezo.vodshow.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.interfaces.OnRelatedClickListener;
import com.nornezo.vodshow.model.CategoryDO;

import java.util.List;

public abstract class BaseFragment extends Fragment {

  private static final String TAG = "BaseFragment";
  protected ProgressDialog mProgress;
  protected VodDetailInfo mDetailData = null;
  protected CategoryDO mCategoryType = null;
  protected AssetItem mAssetData = null;
  public void setAssetData(AssetItem data) {
    mAssetData = data;
  }


    protected FrameLayout mContentFrame;

    protected String mSelectId;

  private AlertDialog.Builder mDialogBuilder;

  private AlertDialog mAlertDialog;

   private int mScreenHeight;
   private int mScreenWidth;

  protected View mRemoteView;

   protected OnRelatedClickListener mListener;
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The activity is available here, which getScreenWidthAndHeight needs.
    getScreenWidthAndHeight();

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    public void setRelatedClickListener(OnRelatedClickListener l){
      mListener = l;
    }

  @Override
  public void onDestroy() {
    if (mProgress != null) {
      mProgress.dismiss();
      mProgress = null;
    }
    super.onDestroy();
  }

  protected void initActionBar() {

  }


  protected void initViews() {
  }

  protected void initDatas() {
    // The dialog is built but not shown; showProgress(true) displays it.
    mProgress = new ProgressDialog(getActivity());
    mProgress.setTitle("");
    mProgress.setMessage(getString(R.string.player_loading_msg));
    mProgress.setIndeterminate(true);
      getScreenWidthAndHeight();
  }

  public void setData(CategoryDO category, VodDetailInfo detailInfo) {}

  public void setAdVisibility(boolean isShow) {}

  /**
   * When mProgress is null, because initDatas never ran or the dialog was released, this is a
   * no-op.
   */
  protected void showProgress(boolean isShow) {
    if(mProgress!=null) {
      if (isShow) {
        mProgress.show();
      } else {
        mProgress.dismiss();
      }
    }
  }
  protected void releaseProgress() {
    if (mProgress != null) {
      mProgress.dismiss();
      mProgress = null;
    }
  }
  protected void initTitleBar() {}
  protected void initEvents() {}



  private void getScreenWidthAndHeight(){
    DisplayMetrics dm = new DisplayMetrics();
    // Calls getActivity() directly, so it fails if the fragment is not attached.
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

    mScreenWidth = dm.widthPixels;
    mScreenHeight = dm.heightPixels;
  }

  public void setRelated(String id){}

  /**
   * By default there is never a next related item.
   */
  public boolean nextRelated(String Id){
      return false;
    }

  protected List<AssetItem> mRelatedList;

  // set vod detail info
  public void setData(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String selectTile, boolean isRefleshRelated) {

    mDetailData = obj;
    if (c != null)
      mCategoryType = c;
      mAssetData=detailData;
      mSelectId=selectTile;
  }

    public void setSelectId(String SelectId){
        mSelectId = SelectId;
    }
}
