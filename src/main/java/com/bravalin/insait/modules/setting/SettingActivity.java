/*
 * Settings screen that shows the current language and a sound switch, and handles store rating,
 * language change, logout and account deletion. The sound flag and the language name are kept in
 * SpUtils under "is_close_sound" and "LOGIN_LANGUAGE". onCreate and the switch click both read the
 * sound flag. onResume redraws every visible label, so a language chosen on another screen shows
 * up on return. The logout and deletion dialogs share mMessageAlert, so neither opens while the
 * other is still showing.
 */
package com.bravalin.insait.modules.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.picker.MySinglePicker;
import com.bravalin.insait.modules.user.LanguageSelectActivity;
import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.bravalin.wheelpicker.picker.SinglePicker;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";

    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    @ViewInject(R.id.tv_setting_language)
    protected TextView mLanguageTv;
    @ViewInject(R.id.switchBtn_setting_m)
    protected SwitchView mSwitchView;
    private MessageAlert mMessageAlert;
    /**
     * Bundle passed to onCreate, kept so the language picker can pass it to onCreate again.
     */
    public Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // A missing key reads as false, meaning sound on, so the switch starts in the on position.
        updateSoundState(SpUtils.getInstance().getBoolean("is_close_sound", false));
        setClickListener();
    }

    private void setClickListener() {
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
        findViewById(R.id.layout_setting_about_score).setOnClickListener(this);
        findViewById(R.id.layout_setting_language).setOnClickListener(this);
        findViewById(R.id.layout_setting_logout).setOnClickListener(this);
        findViewById(R.id.switchBtn_setting_m).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_titlebar_back:
                finish();
                break;
            case R.id.layout_setting_about_score:
                // 跳转应用市场
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles market: links.
                // Calling startActivity then would throw ActivityNotFoundException, so the tap is
                // only logged.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Log.d(TAG, "onClick: no app handles store links");
                }
                break;
            case R.id.layout_setting_language:
                LanguageSelectActivity.redirectToChange(SettingActivity.this);
                break;
            case R.id.layout_setting_logout:
                // Ignores the tap while either dialog of this screen is open, so repeated taps
                // don't stack dialogs.
                if (mMessageAlert != null && mMessageAlert.isShowing()) {
                    return;
                }
                mMessageAlert = new MessageAlert(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs from the confirm button, before the dialog is dismissed.
                        BaseApp.getInstance().logout(SettingActivity.this, false);
                        dialog.dismiss();
                    }
                });
                mMessageAlert.setMessage(R.string.logout_tip);
                mMessageAlert.setTitle(R.string.logout_title);
                mMessageAlert.show();
                break;
            case R.id.switchBtn_setting_m:
                // Reads the flag, stores its inverse and redraws the switch. For example, a stored
                // false (sound on) becomes true, and updateSoundState(true) turns the switch off.
                boolean isSoundClosed = SpUtils.getInstance().getBoolean("is_close_sound", false);
                SpUtils.getInstance().putBoolean("is_close_sound", !isSoundClosed);
                updateSoundState(!isSoundClosed);
                break;
        }
    }

    //注销用户操作
    public void onCancellationClick(View view) {
        if (mMessageAlert != null && mMessageAlert.isShowing()) {
            return;
        }
        // The button set by setConfirmText shows the Cancel label and the one set by setCancelText
        // shows OK. The listener given to setCancelListener is the one that deletes the account.
        mMessageAlert = new MessageAlert(this);
        mMessageAlert.setCancelable(true);
        mMessageAlert.setConfirmText(R.string.button_cancel);
        mMessageAlert.setCancelText(R.string.button_ok);
        mMessageAlert.setMessage(R.string.message_cancellation);
        mMessageAlert.setTitle(R.string.title_cancellation);
        mMessageAlert.setCancelListener((dialog, which) -> {
            TipHelper.showProgressDialog(SettingActivity.this);
            // The account to delete is taken from BaseApp's getUserId_2. The deleteAccount
            // callback ends the progress dialog on both outcomes.
            String userId = BaseApp.getInstance().getUserId_2();
            UserInfoHelper.deleteAccount(userId, (success, message) -> {
                // The progress dialog is dismissed after logout on success, and before the tip otherwise.
                if (success) {
                    BaseApp.getInstance().logout(SettingActivity.this, false);
                    TipHelper.dismissProgressDialog();
                } else {
                    TipHelper.dismissProgressDialog();
                    TipHelper.showWarnTip(SettingActivity.this, "注销失败，请检查网络");
                }
                // Runs on both outcomes, so the confirmation dialog closes whether or not deletion
                // succeeded.
                dialog.dismiss();
            });
        });
        mMessageAlert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up a language chosen in LanguageSelectActivity.
        updateLanguage();
    }

    protected void updateSoundState(boolean isClosed) {
        mSwitchView.toggleSwitch(!isClosed);
    }

    protected void updateLanguage() {
        String languageType = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");
        // Maps the stored name to a LanguageType. The null check covers a stored value with no
        // match, including the empty default.
        LanguageType languageType_2 = LanguageType.getByTypeName(languageType);
        mLanguageTv.setText(languageType_2 == null ? null : languageType_2.labelRes);

        // The fixed titles are set again from resources so they are re-read in the locale active
        // at each resume.
        mTitleTv.setText(R.string.title_setting);
        ((TextView)findViewById(R.id.title_item_language)).setText(R.string.setting_title_language);
        ((TextView)findViewById(R.id.title_item_sound)).setText(R.string.setting_title_sound);
        ((TextView)findViewById(R.id.title_item_logout)).setText(R.string.setting_title_logout);
    }

    protected void showLanguagePicker() {
        String selectedItem = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");
        // The picker lists each LanguageType's labelRes, and the stored LOGIN_LANGUAGE value is
        // passed as the preselected item.
        List<LanguageType> types = LanguageType.toList();
        List data = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            data.add(types.get(i).labelRes);
        }
        MySinglePicker picker = new MySinglePicker(this);
        picker.setTitleText(getResources().getString(R.string.select_title_language));
        picker.setItems(data);
        picker.setSelectedItem(selectedItem);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                // The picked item becomes the new LOGIN_LANGUAGE. The app locale is then reset and
                // the labels redrawn.
                SpUtils.getInstance().putString("LOGIN_LANGUAGE", (String)item);
                DeviceUtil.resetAppLanguage(SettingActivity.this);
                updateLanguage();
                // Posting through the inherited mHandler defers the onCreate call until after this
                // pick callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCreate(savedState);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        picker.show();
    }

}
