/*
 * Header showing the current user's avatar, name and level, plus power info from the BLE
 * controller in a PowerView and a text label. Power starts as 0 and "--". While the fragment is
 * resumed it listens to the controller and pushes the current PowerInfo when connected, or a zero
 * reading otherwise. Every power update, from the listener or from onResume, goes through
 * postPowerUpdate, which runs a PowerUpdateTask on the activity's UI thread.
 */
package com.bravalin.JoyBasketball.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ble.sdk.power.api.callback.PowerListener;
import ble.sdk.power.api.model.PowerInfo;
import c.b.a.b.d_2;
import c.b.a.b.e_2;
import cn.bravalin.wicore.ble.core.BleController;
import cn.bravalin.wicore.ble.core.BleManager;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.entity.UserInfo;
import com.bravalin.JoyBasketball.util.ImageOptionsUtils;
import com.bravalin.JoyBasketball.util.UserManager;
import com.bravalin.JoyBasketball.views.PowerView;

public class HeaderFragment extends Fragment implements PowerListener {

    /**
     * Held statically, so one instance is shared by every HeaderFragment.
     */
    private static e_2 imageLoader = e_2.a();
    PowerView powerView;
    TextView powerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_header, container, false);
        ImageView avatarImage = (ImageView) view.findViewById(R.id.riv_header_avatar);
        TextView userName = (TextView) view.findViewById(R.id.tv_header_userName);
        TextView userLevel = (TextView) view.findViewById(R.id.tv_header_level);
        powerView = (PowerView) view.findViewById(R.id.powerView_frag_header);
        powerText = (TextView) view.findViewById(R.id.tv_frag_header_power);
        powerView.setProgress(0);
        powerText.setText("--");

        // With no current user, the avatar, name and level views keep their layout defaults.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            d_2 options = ImageOptionsUtils.defaultOptions(R.drawable.icon_user_default);
            imageLoader.a(user.avatarUrl, avatarImage, options);
            userName.setText(user.name);
            userLevel.setText("等级 " + user.level);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BleController ble = BleManager.getInstance();
        // The listener is added only while connected, so a connection made later is not heard
        // until the next onResume.
        if (ble.isConnected()) {
            ble.addPowerListener(this);
            postPowerUpdate(ble.getPowerInfo());
        } else {
            showDefaultPower();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BleController ble = BleManager.getInstance();
        // Runs on every pause to pair with the registration made in onResume.
        ble.removePowerListener(this);
    }

    /**
     * Zero level and status represent the disconnected state and take the same UI-thread path as
     * real readings.
     */
    public void showDefaultPower() {
        PowerInfo powerInfo = new PowerInfo();
        powerInfo.setLevel(0);
        powerInfo.setStatus(0);
        postPowerUpdate(powerInfo);
    }

    @Override
    public void onPowerChanged(PowerInfo powerInfo) {
        postPowerUpdate(powerInfo);
    }

    private void postPowerUpdate(PowerInfo powerInfo) {
        // getActivity() must be non-null here, so updates need the fragment to be attached.
        getActivity().runOnUiThread(new PowerUpdateTask(this, powerInfo));
    }
}
