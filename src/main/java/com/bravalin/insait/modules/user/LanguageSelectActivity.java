/*
 * Hosts a language picker that serves two flows: choosing a language before login, and changing it
 * later. The two static launchers differ only in the EXTRA_SET_CHANGE flag and in a slide-in
 * animation for the login flow. onCreate passes that flag into LanguageListFragment's arguments
 * and shows the fragment in content_frame. Choosing a row applies the language through DeviceUtil
 * and then either opens the login screen or closes, depending on the flag. xUtils annotations bind
 * the fragment's views and its back-arrow handler.
 */
package com.bravalin.insait.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fragment_main)
public class LanguageSelectActivity extends BaseActivity {
    /**
     * Used both as the intent extra key and as the fragment argument key, so the activity and the
     * fragment read the same flag.
     */
    protected static String EXTRA_SET_CHANGE = "EXTRA_SET_CHANGE";
    protected Fragment mContent;

    public static void redirectToLogin(Context context) {
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        // The transition override is applied only when the caller is an Activity, since a plain
        // Context has no such method.
        context.startActivity(intent);
        //overridePendingTransition,切换动画,从右划入
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    public static void redirectToChange(Context context) {
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        // Setting the flag puts the fragment in change mode: the back arrow is shown, the next
        // button is hidden, and selecting a language finishes the screen instead of opening login.
        intent.putExtra(EXTRA_SET_CHANGE, true);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are passed on to the current fragment.
        if (mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageListFragment fragment = LanguageListFragment.newInstance(getIntent()
                .getBooleanExtra(EXTRA_SET_CHANGE, false));
        switchFragmentNormal(fragment);
    }

    public void switchFragmentNormal(Fragment fragment) {
        // mContent is recorded before the transaction so that results are forwarded to this
        // fragment. commitAllowingStateLoss lets the replace run even after state has been saved,
        // but the change may then be lost if the activity is restored.
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and always finishes through backAction; other keys fall
            // through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                backAction();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前页面
     */
    protected void backAction() {
        this.finish();
    }

    /**
     * 选择语言
     */
    @ContentView(R.layout.fragment_select_list)
    public static class LanguageListFragment extends BaseNewFragment {
        @ViewInject(R.id.layout_select_top_navigation)
        protected View mTopNavigationLayout;
        @ViewInject(R.id.tv_select_list_title)
        protected TextView mTitleTv;
        @ViewInject(android.R.id.list)
        protected ListView mListView;

        protected LanguageListAdapter mAdapter;

        public static LanguageListFragment newInstance(boolean isEdit) {
            LanguageListFragment fragment = new LanguageListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_SET_CHANGE, isEdit);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            //标题
            mTitleTv.setText(R.string.select_title_language);
            // A null divider with zero height removes the separators between rows.
            mListView.setDivider(null);
            mListView.setDividerHeight(0);

            // Each LanguageType returned by toList becomes one row, in the same order.
            List<LanguageType> sexTypes = LanguageType.toList();
            mAdapter = new LanguageListAdapter(getActivity(), sexTypes);
            mListView.setAdapter(mAdapter);

            // Change mode is read from the activity's intent here but from the fragment arguments
            // in isEdit; both carry the flag set at launch.
            if (getActivity().getIntent().getBooleanExtra(EXTRA_SET_CHANGE,
                    false)) {
                // 显示/隐藏 箭头
                mTopNavigationLayout.setVisibility(View.VISIBLE);
                // The next button is found through the activity's view hierarchy, not the
                // fragment's own view.
                getActivity().findViewById(R.id.tv_select_list_next)
                        .setVisibility(View.INVISIBLE);
            }
        }

        /**
         * xUtils binds this private method to the back image's click, so nothing calls it
         * directly.
         */
        @Event(value = R.id.img_select_top_back)
        private void onClickBackBtn(View v) {
            getActivity().finish();
        }

        protected void onClickItemSelect(LanguageType languageType) {
            DeviceUtil.changeAppLanguage(getActivity(), languageType);
            // In the login flow this screen is not finished here, so the login screen opens on top
            // of it. In change mode the screen just closes once the language is applied.
            if (!isEdit()) {
                LoginActivity.redirectTo(getActivity());
            } else {
                getActivity().finish();
            }
        }

        protected boolean isEdit() {
            // Returns false when no arguments were set, e.g. for a fragment created without
            // newInstance.
            return getArguments() != null && getArguments().getBoolean(EXTRA_SET_CHANGE);
        }

        /**
         * 语言Adapter
         */
        private class LanguageListAdapter extends
                AbsBaseAdapter<LanguageType, AbsBaseAdapter.ViewHolder> {

            public LanguageListAdapter(Context context, List<LanguageType> datas) {
                super(context, datas);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.item_normal_select_list, null);
            }

            @Override
            protected void convert(ViewHolder helper, final LanguageType item,
                                   int position) {
                super.convert(helper, item, position);
                TextView titleTv = (TextView) helper
                        .getView(R.id.tv_normal_select_title);
                titleTv.setText(item.labelRes);
                // The listener is set again on every bind so that the captured item always matches
                // the row currently shown.
                helper.getView(R.id.layout_normal_select_root)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onClickItemSelect(item);
                            }
                        });
            }
        }
    }
}
