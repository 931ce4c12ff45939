/*
 * Hosts one device-information fragment inside a shared title-bar layout, chosen by the device
 * type passed through redirectTo. onCreate reads the type from the intent extra, sets the title
 * text, and routes the title bar's back-button clicks to the chosen fragment. It then shows that
 * fragment through switchFragmentNormal, which also records it in mContent so activity results can
 * be forwarded.
 */
package com.bravalin.insait.modules.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.info.BasketballInfoFragment;
import com.bravalin.insaitjoy.modules.MyShinFragment;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.ble.ui.fragment.SensorInfoFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_activity)
public class DeviceInfoActivity extends BaseActivity {
    private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";

    @ViewInject(R.id.tv_common_titlebar_title)      protected TextView mTitleTv;

    /**
     * The fragment last passed to switchFragmentNormal. onActivityResult checks it to decide where
     * results go.
     */
    protected Fragment mContent;

    public static void redirectTo(Context context, EDeviceType deviceType) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EDeviceType deviceType = EDeviceType.typeForString(getIntent().getStringExtra(EXTRA_DEVICE_TYPE));

        // A type with no case here leaves the title unset and the content frame empty.
        switch (deviceType) {
            case FOOTBALL: {
                mTitleTv.setText(R.string.sensor_my_ball);

                SensorInfoFragment mSensorInfoFragment = SensorInfoFragment.newInstance();
                // The fragment itself is the back button's click listener, so the fragment, not
                // the activity, decides what back does.
                findViewById(R.id.img_common_titlebar_back).setOnClickListener(mSensorInfoFragment);
                switchFragmentNormal(mSensorInfoFragment);
            }
            break;
            case SHINGUARD: {
                mTitleTv.setText(R.string.sensor_my_shinguard);

                MyShinFragment myShinsFragment = MyShinFragment.newInstance();
                findViewById(R.id.img_common_titlebar_back).setOnClickListener(myShinsFragment);
                switchFragmentNormal(myShinsFragment);
            }
            break ;
            case BASKETBALL: {
                mTitleTv.setText(R.string.sensor_my_basketball);

                BasketballInfoFragment mBasketballInfoFragment = BasketballInfoFragment.newInstance();
                findViewById(R.id.img_common_titlebar_back).setOnClickListener(mBasketballInfoFragment);
                switchFragmentNormal(mBasketballInfoFragment);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on only when the shown fragment is a MyShinFragment; the other
        // fragments get none from here.
        if (mContent instanceof MyShinFragment) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Records the fragment, then replaces the content frame with it. commitAllowingStateLoss lets
     * the commit go ahead even after state has been saved, at the cost that the change may be lost
     * if the activity is restored.
     */
    public void switchFragmentNormal(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame_common_activity_main, fragment)
                .commitAllowingStateLoss();
    }
}
