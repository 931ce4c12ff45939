/*
 * Result-screen fragment whose buttons forward to the host activity. Replay and menu call
 * ResultListener.onReplay and onMenu, and share builds a ShareDialog from the host's ResultInfo.
 * Close hides the share panel and shows the share button again. Every click arrives through one
 * onClick that switches on the view id, and bindViews registers the fragment as listener on each
 * button.
 */
package com.bravalin.JoyBasketball.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.base.BaseFragment;
import com.bravalin.JoyBasketball.common.view.ShareDialog;
import com.bravalin.JoyBasketball.entity.ResultInfo;
import com.bravalin.JoyBasketball.listener.ResultListener;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Kept as fields because hideShareLayout changes shareButton and shareLayout after binding.
	 */
	private ImageView shareButton;
	private ImageView closeButton;
	private View shareLayout;

	private void bindViews(View view) {
		ImageView menuButton = (ImageView) view.findViewById(R.id.iv_menu);
		ImageView replayButton = (ImageView) view.findViewById(R.id.iv_replay);
		ImageView weiboShareButton = (ImageView) view.findViewById(R.id.iv_weibo_share);
		ImageView wxShareButton = (ImageView) view.findViewById(R.id.iv_wechat_share);
		ImageView wxCircleButton = (ImageView) view.findViewById(R.id.iv_wx_circle_share);
		ImageView qqShareButton = (ImageView) view.findViewById(R.id.iv_qq_share);
		closeButton = (ImageView) view.findViewById(R.id.iv_close);
		shareButton = (ImageView) view.findViewById(R.id.iv_share);
		shareLayout = view.findViewById(R.id.layout_share);
		menuButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		weiboShareButton.setOnClickListener(this);
		wxShareButton.setOnClickListener(this);
		wxCircleButton.setOnClickListener(this);
		qqShareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void openShareDialog() {
		// Casts without a check, so the host activity must implement ResultListener; replay and
		// menu test with instanceof first and do nothing otherwise.
		ResultInfo result = ((ResultListener) getActivity()).getResultInfo();
		new ShareDialog(getActivity(), ((ResultListener) getActivity())
				.getResultInfo(), result.detail);
	}

	/**
	 * Hides the share panel and brings back the share button that stands in for it.
	 */
	private void hideShareLayout() {
		shareLayout.setVisibility(View.GONE);
		shareButton.setVisibility(View.VISIBLE);
	}

	private void onReplayClicked() {
		FragmentActivity activity = getActivity();
		if (activity instanceof ResultListener) {
			((ResultListener) activity).onReplay();
		}
	}

	private void onMenuClicked() {
		FragmentActivity activity = getActivity();
		if (activity instanceof ResultListener) {
			((ResultListener) activity).onMenu();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_share, container, false);
		// Views are bound before the view is returned, so the fields are set before any click can
		// arrive.
		bindViews(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			openShareDialog();
			break;

		case R.id.iv_close:
			hideShareLayout();
			break;

		case R.id.iv_replay:
			onReplayClicked();
			break;

		case R.id.iv_menu:
			onMenuClicked();
			break;
		}
	}

}
