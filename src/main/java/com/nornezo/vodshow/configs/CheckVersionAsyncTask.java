/*
 * Checks in the background whether a newer app build is published in a cloud table and, if so,
 * offers to download it. doInBackground fetches one record by a fixed id and compares its
 * VERSIONCODE with the installed version code. When the record's code is higher, it returns the
 * APK's URL and saves the APK's file name in settings. onPostExecute then shows a confirm dialog
 * on the main thread. Its upgrade button enqueues a Wi-Fi-only DownloadManager request that reads
 * back that saved name, so the name must be stored before startDownload runs.
 */
package com.nornezo.vodshow.configs;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.nornezo.common.devices.AppInfoHelper;
import com.nornezo.common.utils.SettingUtils;
import com.nornezo.vodshow.components.UpdateDialog;

public class CheckVersionAsyncTask extends AsyncTask<Void, Void, String>{

	private long mDownloadId;
	private String mDownloadUrl;
	private DownloadManager mDownloadManager;
	private Context mContext;

	public CheckVersionAsyncTask(Context context){
		mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = null;
		try {
			// A failed query throws AVException and leaves url null, so no dialog appears.
			AVObject versionObject = new AVQuery<AVObject>("T_AppVersion").get("5743c67a71cfe4006baca883");
			int oldVersion = AppInfoHelper.getInstance(mContext).getAppInfo().getVersionCode();
			int newVersion = versionObject.getInt("VERSIONCODE");
			// An equal or older published code also yields null, which means there is nothing to
			// offer.
			if(oldVersion < newVersion){
				AVFile avFile = versionObject.getAVFile("APK");
				url = avFile.getUrl();
				String name = avFile.getName();
				// Saved here because startDownload reads the destination file name from settings,
				// not from this task.
				SettingUtils.saveSettings(mContext, "apkdownloadName", name);
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	protected void onPostExecute(String result) {
		// A screen that is closing has no window left to show the dialog on.
		if (result != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())){
			mDownloadUrl = result;
			updateDialog();
		}
		super.onPostExecute(result);
	}

	protected void updateDialog(){
		UpdateDialog.Builder customBuilder = new UpdateDialog.Builder(mContext);
		customBuilder.setMessage("有新版可供升级,是否升级？");
		customBuilder.setTitle("确认");
		customBuilder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
				dialog.dismiss();
			}
		});

		customBuilder.setNegativeButton("推迟", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		customBuilder.create().show();
	}

	private void startDownload() {

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));

		request.setTitle("下载文件");
		// setNotificationVisibility exists only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(
					DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		request.setDescription("正在下载中");// 描述
		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI);// 禁止手机网络下载
		request.setAllowedOverRoaming(false);// 禁止在漫游网络下载

		// The file lands in the public Downloads folder under the name saved by doInBackground.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, SettingUtils.getSettingsString(mContext, "apkdownloadName"));

		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		mDownloadId = mDownloadManager.enqueue(request);
		// The enqueued id is persisted under "apkdownloadId"; mDownloadId otherwise lives only as
		// long as this task object.
		SettingUtils.saveSettings(mContext, "apkdownloadId", mDownloadId);
	}
}
