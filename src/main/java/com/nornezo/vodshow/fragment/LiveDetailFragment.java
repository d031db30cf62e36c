package com.nornezo.vodshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nornezo.models.datas.LiveDetailDO;
import com.nornezo.vodshow.R;
import com.nornezo.vodshow.adapter.LiveDetailAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A live channel's schedule, with the programme on air marked and scrolled to.
 */
public class LiveDetailFragment extends BaseFragment {

	private LiveDetailDO mLiveDetail;
	private ListView mListView;
	private LiveDetailAdapter mAdapter;

	public static LiveDetailFragment newInstance(String vid, LiveDetailDO detail) {
		LiveDetailFragment f = new LiveDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("VID", vid);
		bundle.putSerializable("DETAIL", detail);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			mSelectId = getArguments().getString("VID");
			mLiveDetail = (LiveDetailDO) getArguments().getSerializable("DETAIL");
		}
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) getView().findViewById(R.id.live_detail_list);
	}

	@Override
	protected void initDatas() {
		if (mLiveDetail == null) {
			return;
		}
		mAdapter = new LiveDetailAdapter(getActivity(), mLiveDetail.foreshows, getCurrentTime(mLiveDetail.timestamp));
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getPlayPosition());
	}

	/**
	 * The answer's Date header (an HTTP date, GMT) as "HH:mm" in this device's time zone, the form
	 * of the schedule's start times. Without a readable header the device clock is used.
	 */
	private static String getCurrentTime(String timestamp) {
		Date now = new Date();
		if (timestamp != null) {
			try {
				now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(timestamp);
			} catch (ParseException ignored) {
			}
		}
		return new SimpleDateFormat("HH:mm", Locale.US).format(now);
	}
}
