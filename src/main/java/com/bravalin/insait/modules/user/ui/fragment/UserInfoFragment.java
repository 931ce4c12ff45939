/*
 * Shows and edits the signed-in user's profile: nickname, height, weight, gender, birthday,
 * region, avatar and background image. onActivityCreated builds the presenter and camera tool, and
 * initData then copies the stored UserInfo into working fields and view sections. Click handlers
 * open bottom sheets, number pickers, a date dialog or region pickers; these only rewrite the
 * working fields and refresh the matching section. Cropped images come back through the CameraTool
 * callback, and isChangeHeadIcon decides which image they replace. onSaveUserInfo validates the
 * form, writes the fields into mUserInfo and hands it to UserInfoPresenter, whose callbacks clean
 * up temporary files and navigate on success.
 */
package com.bravalin.insait.modules.user.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.picker.CommonBottomSheet;
import com.bravalin.insait.common.picker.MyAddressPicker;
import com.bravalin.insait.common.picker.MySinglePicker;
import com.bravalin.insait.common.picker.NumberSinglePicker;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.setting.DeviceManagerActivity;
import com.bravalin.insait.modules.user.ClubListActivity;
import com.bravalin.insait.modules.user.entity.CityModel;
import com.bravalin.insait.modules.user.entity.CountryModel;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.Gender;
import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insait.modules.user.entity.ProvinceModel;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.presenter.UserInfoPresenter;
import com.bravalin.insait.modules.user.ui.IModifyUserInfoView;
import com.bravalin.insait.modules.user.ui.PlayerInfoSectionView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.common.IBaseInfoHelperCallback;
import com.bravalin.insaitjoyball.modules.home.helper.QiniuHelper;
import com.bravalin.insaitjoyball.utils.CameraTool;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TextTool;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.fonts.MyriadProRegularTextView;
import com.bravalin.wheelpicker.entity.City;
import com.bravalin.wheelpicker.entity.County;
import com.bravalin.wheelpicker.entity.Province;
import com.bravalin.wheelpicker.picker.AddressPicker;
import com.bravalin.wheelpicker.picker.SinglePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user_info)
public class UserInfoFragment extends BaseNewFragment implements View.OnClickListener {
    /**
     * Picker bounds. The number pickers report a zero-based index, so a chosen value is the index
     * plus the start number. For example, height index 120 gives 170 cm.
     */
    private static final int heightStartNum = 50;
    private static final int heightEndNum = 250;
    private static final int weightStartNum = 10;
    private static final int weightEndNum = 150;

    @ViewInject(R.id.btn_info_save)
    protected Button mSaveBtn;

    @ViewInject(R.id.img_user_info_back)
    protected ImageView mBackImgBtn;
    @ViewInject(R.id.et_user_info_name)
    protected EditText mPlayerNameEt;
    @ViewInject(R.id.tv_user_info_account)
    protected MyriadProRegularTextView mPlayerAccountTv;

    @ViewInject(R.id.section_player_info_height)
    protected PlayerInfoSectionView mHeightPSV;
    @ViewInject(R.id.section_player_info_weight)
    protected PlayerInfoSectionView mWeightPSV;
    @ViewInject(R.id.section_player_info_gender)
    protected PlayerInfoSectionView mPlayerGenderPSV;
    @ViewInject(R.id.section_player_info_birthday)
    protected PlayerInfoSectionView mPlayerBirthdayPSV;
    @ViewInject(R.id.section_player_info_area)
    protected PlayerInfoSectionView mPlayerAreaPSV;

    @ViewInject(R.id.siv_player_icon)
    private ImageView mUserHeadImgV;

    @ViewInject(R.id.img_bg_user_info)
    private SimpleDraweeView mUserBgImgV;

    /**
     * 是否是修改个人资料
     */
    protected boolean mIsInfoChange;
    /**
     * 是否修改头像
     */
    protected boolean isChangeHeadIcon;
    /**
     * Loaded in initData from BaseApp, or a new empty UserInfo when none is stored, so it is not
     * null after initData. onSaveUserInfo writes every edited field back into it before saving.
     */
    protected UserInfo mUserInfo;
    /**
     * Stays null until set from the stored profile or a picker. A null value renders as an empty
     * section, which onSaveUserInfo rejects.
     */
    protected Integer mWeight;
    protected Integer mHeight;
    /**
     * When true, region labels and pickers use name instead of enName.
     */
    protected boolean isLanguageChina;
    private Gender mGender;

    /**
     * Used only to format the birthday for display; saving converts it through TimeUtil instead.
     */
    private DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Null until a birthday is known. In that case updateBirthday shows an empty value and
     * onSaveUserInfo saves a null birthday.
     */
    private Calendar mBirthdayCalendar;

    /**
     * Each show method dismisses the other kind of sheet, mBottomSheet or mNumberPicker, before
     * opening its own, so only one is up at a time.
     */
    private CommonBottomSheet mBottomSheet;
    protected UserInfoPresenter mUserInfoPresenter;

    /**
     * Current region choice. China mode sets city, province and country together from the region
     * tree; other areas use only mSelectCountryModel. updateAddress and onSaveUserInfo prefer
     * mSelectCity when it is set.
     */
    protected ProvinceModel mSelectProvince;
    protected CityModel mSelectCity;
    protected CountryModel mSelectCountryModel;
    /**
     * The region tree converted by changeToProvince into the wheel picker's types: country becomes
     * Province, province becomes City, city becomes County.
     */
    protected ArrayList<Province> mSelectAreaList;
    protected List<CountryModel> mCountryModels;
    /**
     * Cropped image files waiting to go out with the next save. The presenter callbacks delete
     * them and reset these fields to null once the upload returns.
     */
    protected File mAvatarFile;
    protected File mUserBgFile;
    protected NumberSinglePicker mNumberPicker;


    protected int mDefaultHeadImgResId;
    protected int mDefaultBgImgResId;
    /**
     * Remote image URLs. Upload results replace them, and onSaveUserInfo writes the avatar URL
     * back into UserInfo.
     */
    private String mHeadImgUrl;
    private String mBgImgUrl;

    private CameraTool mCameraTool;

    /**
     * Stores the mode in the arguments bundle so it survives fragment re-creation. isCreate reads
     * it back and returns false when there are no arguments.
     */
    public static UserInfoFragment newInstance(boolean isCreate) {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_create", isCreate);
        userInfoFragment.setArguments(args);
        return userInfoFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        boolean isCreate = isCreate();

        if (isCreate) {
            mBackImgBtn.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.VISIBLE);
        } else {
            mBackImgBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.GONE);
        }

        isLanguageChina = LanguageType.getCurrent() == LanguageType.China;

        mDefaultHeadImgResId = R.mipmap.avatar_r;
        mDefaultBgImgResId = R.mipmap.bg_user_info;

        mUserInfoPresenter = new UserInfoPresenter(getActivity(), mIModifyUserInfoView);
        mCameraTool = new CameraTool(getActivity());
        mCameraTool.setCameraToolCallback(mCameraToolCallback);
        QiniuHelper.getQiniuToken(BaseApp.getInstance());

        initData();
        initClickLinstener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUserInfoPresenter = null;
        mCameraTool.setCameraToolCallback(null);
        mCameraTool = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCameraTool.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10005) {
            boolean per = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    per = false;
                    break;
                }
            }
            if (per) {
                mCameraTool.startCamera();
            } else {
                TipHelper.showWarnTip(getActivity(), R.string.error_open_camera);
            }
        } else if (requestCode == 10006) {
            boolean per = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    per = false;
                    break;
                }
            }
            if (per) {
                mCameraTool.startAlbum();
            } else {
                TipHelper.showWarnTip(getActivity(), R.string.error_open_album);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected boolean isCreate() {
        return getArguments() != null ? getArguments().getBoolean("is_create") : false;
    }

    /**
     * Only afterCrop does any work here. It shows the cropped file at once and keeps it for
     * upload.
     */
    private CameraTool.CameraToolCallback mCameraToolCallback = new CameraTool.CameraToolCallback() {
        @Override
        public void afterCamera(File tempFile) {

        }

        @Override
        public void afterCrop(final File imgFile) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A file larger than 2097152 bytes triggers a warning and leaves both the
                    // current image and the pending file unchanged.
                    long fileSize = CameraTool.getFileSize(imgFile);
                    if (fileSize > 2097152L) {
                        //请选择小于2M的图片
                        TipHelper.showWarnTip(getActivity(), R.string.error_avatar_too_big);
                    } else {
                        // onClickHeadAction or onClickBackgroundAction set isChangeHeadIcon just
                        // before the picker opened. It chooses which pending file this crop
                        // replaces.
                        if (isChangeHeadIcon) {
                            mAvatarFile = imgFile;
                            // Shows the local file at once as a circle crop. mHeadImgUrl changes
                            // only after the upload returns.
                            String uri = "file://" + imgFile.getAbsolutePath();
                            Glide.with(UserInfoFragment.this).load(uri)
                                    .circleCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserHeadImgV);
                        } else {
                            mUserBgFile = imgFile;
                            Fresco.newDraweeControllerBuilder().setUri("file://" + imgFile.getAbsolutePath()).build();
                            String uri = String.format("file://%s", imgFile.getAbsolutePath());
                            if (uri != null) {
                                mUserBgImgV.setImageURI(Uri.parse(uri));
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void afterAlbum(File imgFile) {

        }
    };

    /**
     * Callbacks from UserInfoPresenter. The upload callbacks swap a pending file for its returned
     * URL, and onSaveResult ends the flow.
     */
    private IModifyUserInfoView mIModifyUserInfoView = new IModifyUserInfoView() {

        @Override
        public void onResponseSaveAvatar(String avatarUrl) {
            // The temp file is deleted once its upload has returned a URL. Clearing mAvatarFile
            // means a later save passes no temporary avatar.
            FileUtils.delete(mAvatarFile.getAbsolutePath());
            mAvatarFile = null;
            mHeadImgUrl = avatarUrl;
            if (mUserInfo != null) {
                mUserInfo.setAvatar(avatarUrl);
                mUserInfo.setTempAvatar(null);
            }
        }

        @Override
        public void onResponseSaveUserBg(String avatarBgUrl) {
            FileUtils.delete(mUserBgFile.getAbsolutePath());
            mUserBgFile = null;
            // BaseApp stores the background URL apart from UserInfo, and initData reads it from
            // there.
            mBgImgUrl = avatarBgUrl;
            if (avatarBgUrl != null) {
                BaseApp.getInstance().setAvatarBg(avatarBgUrl);
            }
        }

        @Override
        public void onSaveResult(final boolean isSuccess) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TipHelper.dismissProgressDialog();
                    if (isSuccess) {
                        Activity activity = getActivity();
                        if (activity == null)
                            return;

                        //进入首页
                        if (isCreate()) {
                            if (DeviceModuleHelper.getCurrentDeviceType() != EDeviceType.BASKETBALL) {
                                if (DeviceModuleHelper.getModules().size() == 0) {
                                    DeviceManagerActivity.redirectToLogin(activity);
                                } else {
                                    HomeActivity.redirectToResume(activity, 0);
                                }
                            } else {
                                HomeActivity.redirectToResume(activity, 0);
                            }
                        }

                        activity.finish();
                    }
                }
            });
        }

        @Override
        public void onBindFacebookResult(boolean b, boolean b1) {

        }

        @Override
        public void setCountries(List<CountryModel> countries) {

        }

        @Override
        public void saveHeadImageResult(String url) {
            if (!TextUtils.isEmpty(url)) {
                mHeadImgUrl = url;
                resetHeadImg(mHeadImgUrl);
                mIsInfoChange = true;
                setEditState();
            }
            TipHelper.dismissProgressDialog();

        }

        @Override
        public void saveUserBgImageResult(String url) {
            if (!TextUtils.isEmpty(url)) {
                mBgImgUrl = url;
                resetBgImg(mBgImgUrl);
                mIsInfoChange = true;
                setEditState();
            }
            TipHelper.dismissProgressDialog();
        }

        @Override
        public void onSaveBgImageResult(boolean isSuccess) {
        }
    };

    /**
     * Loads through BaseApp's proxy URL, with the default avatar as placeholder. View.post queues
     * the load on the UI thread. An empty URL keeps whatever is shown.
     */
    protected void resetHeadImg(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mUserHeadImgV.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(UserInfoFragment.this).load(BaseApp.getProxy().getProxyUrl(url))
                        .placeholder(R.mipmap.avatar_r)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .circleCrop()
                        .into(mUserHeadImgV);
            }
        });
    }

    /**
     * Uses the URL as given, without the proxy that resetHeadImg applies. An empty URL keeps the
     * layout's default image.
     */
    protected void resetBgImg(final String bgImgUrl) {
        if (TextUtils.isEmpty(bgImgUrl)) {
            return;
        }

        mUserBgImgV.post(new Runnable() {
            @Override
            public void run() {
                mUserBgImgV.setImageURI(Uri.parse(bgImgUrl));
            }
        });
    }

    /**
     * Fills the working fields, renders every section, then starts loading region data; that
     * callback fills the area section later. China mode loads a locally saved region tree and
     * shows the phone number, while other areas load a country list and show the email.
     */
    private void initData() {
        mUserInfo = BaseApp.getInstance().getUserInfo();
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        // 按字节进行过滤，中文等于2个字节
        mPlayerNameEt.setFilters(new InputFilter[]{new NameLengthFilter(24)});
        mWeight = mUserInfo.getWeight();
        mHeight = mUserInfo.getHeight();
        mPlayerNameEt.setText(mUserInfo.getNickname());
        if (!TextUtils.isEmpty(mUserInfo.getNickname())) {
            // Places the cursor after the loaded nickname.
            mPlayerNameEt.setSelection(mUserInfo.getNickname().length());
        }
        mGender = mUserInfo.getGender();
        mHeadImgUrl = mUserInfo.getAvatar();
        mBgImgUrl = BaseApp.getInstance().getAvatarBg();
        if (!TextUtils.isEmpty(mUserInfo.getBirthday())) {
            if (mBirthdayCalendar == null) {
                mBirthdayCalendar = Calendar.getInstance(Locale.getDefault());
            }
            // TimeUtil parses the stored birthday string. A missing birthday leaves
            // mBirthdayCalendar null.
            mBirthdayCalendar.setTime(TimeUtil.stringToDateByBirthday(mUserInfo.getBirthday()));
        }
        resetHeadImg(mHeadImgUrl);
        resetBgImg(mBgImgUrl);

        updateHeight();
        updateWeight();
        updateBirthday();
        updateGender();

        setEditState();

        if (ELoginArea.getCurrent() == ELoginArea.China) {
            BaseInfoHelper.getLocalSaveCountries(new IBaseInfoHelperCallback() {
                @Override
                public void onResponseCities(List<CountryModel> countries) {
                    mCountryModels = countries;
                    // The region id is looked up as a city id in the tree, and the tree is then
                    // converted for the address picker.
                    setSelectAreaByUserCityId(mUserInfo.getRegionId());
                    changeToProvince(mCountryModels);
                }
            });
            mPlayerAccountTv.setText(mUserInfo.getPhone());
        } else {
            BaseInfoHelper.getCounties(new IBaseInfoHelperCallback() {
                @Override
                public void onResponseCities(List<CountryModel> countries) {
                    mCountryModels = countries;
                    // Outside China the region id is matched against country ids only.
                    setCountry(mUserInfo.getRegionId());
                }
            });
            mPlayerAccountTv.setText(mUserInfo.getEmail());
        }
    }

    /**
     * Views are looked up in the activity's view tree, so each id here resolves to the first
     * matching view in the hosting activity.
     */
    protected void initClickLinstener() {

        getActivity().findViewById(R.id.section_player_info_height).setOnClickListener(this);
        getActivity().findViewById(R.id.section_player_info_weight).setOnClickListener(this);
        getActivity().findViewById(R.id.section_player_info_birthday).setOnClickListener(this);
        getActivity().findViewById(R.id.section_player_info_gender).setOnClickListener(this);
        getActivity().findViewById(R.id.section_player_info_area).setOnClickListener(this);
        getActivity().findViewById(R.id.siv_player_icon).setOnClickListener(this);
        getActivity().findViewById(R.id.img_user_info_back).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_user_info_bg).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_info_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.section_player_info_height:
                onClickHeightBtn();
                break;
            case R.id.section_player_info_weight:
                onClickWeightBtn();
                break;
            case R.id.section_player_info_birthday:
                onClickBirthDateBtn();
                break;
            case R.id.section_player_info_gender:
                onClickGenderTvBtn();
                break;
            case R.id.section_player_info_area:
                onClickAreaBtn();
                break;
            case R.id.siv_player_icon:
                onClickHeadAction();
                break;
            case R.id.img_user_info_back:
                onClickBackAction();
                break;
            case R.id.btn_user_info_bg:
                onClickBackgroundAction();
                break;
            case R.id.btn_info_save:
                onSaveUserInfo();
                break;
        }
    }

    protected void updateWeight() {
        // Null gives an empty section, which onSaveUserInfo treats as missing. For example, 70
        // shows as "70kg".
        mWeightPSV.setTextValue(mWeight != null ? String.format("%dkg", mWeight) : "");
    }

    protected void updateHeight() {
        mHeightPSV.setTextValue(mHeight != null ? String.format("%dcm", mHeight) : "");
    }

    private void onClickHeightBtn() {
        showHeightDialog();
    }

    private void onClickWeightBtn() {
        showWeightDialog();
    }

    private void onClickBirthDateBtn() {
        onClickBirthDateAction();
    }

    private void onClickGenderTvBtn() {
        onClickGenderTvAction();
    }

    private void onClickAreaBtn() {
        // China mode uses the three-level address picker; other areas use a flat country list.
        if (ELoginArea.getCurrent() == ELoginArea.China) {
            showCitysChoise();
        } else {
            showNationChoice();
        }

    }

    private void onClickClubBtn() {
        ClubListActivity.redirectTo(getActivity());
    }

    protected void updateBirthday() {
        if (mBirthdayCalendar != null) {
            mPlayerBirthdayPSV.setTextValue(fmtDate.format(mBirthdayCalendar.getTime()));
        } else {
            mPlayerBirthdayPSV.setTextValue("");
        }
    }

    protected void updateGender() {
        // Both UNKNOWN and null render as empty. Other values use the label resolved through the
        // context.
        mPlayerGenderPSV.setTextValue(mGender != null && mGender != Gender.UNKNOWN
                ? mGender.getLabel(getContext()) : "");
    }

    protected void updateAddress() {
        // A selected city takes priority over the country. enName is shown only when the language
        // is not Chinese and enName is non-empty; otherwise name is shown. With neither selection
        // the section is cleared.
        if (mSelectCity != null) {
            mPlayerAreaPSV.setTextValue(isLanguageChina || TextUtils.isEmpty(mSelectCity.enName)
                    ? mSelectCity.name : mSelectCity.enName);
        } else if (mSelectCountryModel != null) {
            mPlayerAreaPSV.setTextValue(isLanguageChina || TextUtils.isEmpty(mSelectCountryModel.enName)
                    ? mSelectCountryModel.name : mSelectCountryModel.enName);
        } else {
            mPlayerAreaPSV.setTextValue(null);
        }
    }

    protected void onClickHeadAction() {
        isChangeHeadIcon = true;
        showAvatarPickerDialog();
    }

    protected void onClickBackgroundAction() {
        isChangeHeadIcon = false;
        showAvatarPickerDialog();
    }

    protected void onClickBirthDateAction() {
        // The form is marked changed before the dialog opens, so the flag is set even if the
        // dialog is cancelled.
        mIsInfoChange = true;
        setEditState();
        showDatePickerDialog();
    }

    public void onClickGenderTvAction() {
        mIsInfoChange = true;
        setEditState();
        showGenderChoise();
    }

    /**
     * Empty hook, called whenever mIsInfoChange is set and after initData renders. It is public
     * and non-final, so a subclass can override it.
     */
    public void setEditState() {

    }

    /**
     * Saving doubles as the back action. The activity finishes only when onSaveUserInfo passed
     * validation and handed the data to the presenter; it does not wait for onSaveResult. After a
     * validation failure the screen stays with the warning.
     */
    protected void onClickBackAction() {
        boolean success = onSaveUserInfo();
        if (success) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns false with a warning if the nickname fails TextTool.checkNickName or if height or
     * weight is empty. The check uses the displayed section text, which is empty exactly when
     * mHeight or mWeight is null. Otherwise it copies every working field into mUserInfo, calls
     * the presenter and returns true; the outcome arrives later through onSaveResult.
     */
    protected boolean onSaveUserInfo() {

        String nickName = mPlayerNameEt.getText().toString();
        if (!TextTool.checkNickName(getActivity(), nickName)) {
            return false;
        }

        if (TextUtils.isEmpty(mHeightPSV.getTextValue())) {
            TipHelper.showWarnTip(getActivity(), R.string.player_info_height_hint);
            return false;
        }
        if (TextUtils.isEmpty(mWeightPSV.getTextValue())) {
            TipHelper.showWarnTip(getActivity(), R.string.player_info_weight_hint);
            return false;
        }

        mUserInfo.setHeight(mHeight);
        mUserInfo.setWeight(mWeight);
        mUserInfo.setTempAvatar(mAvatarFile);
        mUserInfo.setAvatar(mHeadImgUrl);
        mUserInfo.setTempAvatarBg(mUserBgFile);
        // TimeUtil formats the birthday from its epoch milliseconds. A null calendar saves a null
        // birthday.
        mUserInfo.setBirthday(mBirthdayCalendar != null
                ? TimeUtil.dateToStringByBirthday(mBirthdayCalendar.getTime().getTime()) : null);
        mUserInfo.setGender(mGender);
        // 去掉首尾空格
        mUserInfo.setNickname(nickName.trim());

        // With no selection the region id keeps its previous value.
        if (mSelectCity != null) {
            mUserInfo.setRegionId(mSelectCity.id);
        } else if (mSelectCountryModel != null) {
            mUserInfo.setRegionId(mSelectCountryModel.id);
        }

        mUserInfoPresenter.onSaveUserInfo(mUserInfo);

        return true;
    }

    /**
     * Position 1 starts the camera; any other position opens the album. From Android 6.0 the
     * camera needs camera and read-storage permission, and the album needs only read-storage.
     * Missing permissions are requested under code 10005 or 10006, and the fragment's
     * onRequestPermissionsResult handles both codes.
     */
    protected void showAvatarPickerDialog() {
        Activity activity = getActivity();

        String[] items = getResources().getStringArray(R.array.file_select_item);
        // Closes any open number picker before this sheet appears.
        if (mNumberPicker != null) {
            mNumberPicker.dismiss();
        }
        mBottomSheet = new CommonBottomSheet(getActivity(), items[0], items[1]);
        mBottomSheet.setCommonBottomSheetListener(new CommonBottomSheet.CommonBottomSheetListener() {
            @Override
            public void onClickItem(int position, String pickValue) {
                if (position == 1) {
                    // 拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            mCameraTool.startCamera();
                        } else {
                            getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 10005);
                        }
                    } else {
                        mCameraTool.startCamera();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10006);
                        } else {
                            mCameraTool.startAlbum();
                        }
                    } else {
                        mCameraTool.startAlbum();
                    }
                }
            }
        });
        mBottomSheet.show();
    }

    protected void showWeightDialog() {
        if (mBottomSheet != null) {
            mBottomSheet.dismiss();
        }
        mNumberPicker = new NumberSinglePicker(getActivity());
        mNumberPicker.setTitleText(getResources().getString(R.string.select_title_weight));
        mNumberPicker.setRange(weightStartNum, weightEndNum, "kg");
        // Defaults to 40 kg when no weight is known. Picking index i sets the weight to i + 10, so
        // index 60 gives 70 kg.
        mNumberPicker.setSelectedItem(mWeight != null ? mWeight : 40);
        mNumberPicker.setOnSinglePickListener(new NumberSinglePicker.OnSinglePickListener() {
            @Override
            public void onSinglePicked(int index, String item) {
                mWeight = index + weightStartNum;
                updateWeight();
            }

            @Override
            public void onCancel() {

            }
        });
        mNumberPicker.show();
    }

    protected void showHeightDialog() {
        if (mBottomSheet != null) {
            mBottomSheet.dismiss();
        }
        mNumberPicker = new NumberSinglePicker(getActivity());
        mNumberPicker.setTitleText(getResources().getString(R.string.select_title_height));
        mNumberPicker.setRange(heightStartNum, heightEndNum, "cm");
        // Defaults to 140 cm when no height is known. Picking index i sets the height to i + 50,
        // so index 120 gives 170 cm.
        mNumberPicker.setSelectedItem(mHeight != null ? mHeight : 140);
        mNumberPicker.setOnSinglePickListener(new NumberSinglePicker.OnSinglePickListener() {
            @Override
            public void onSinglePicked(int index, String item) {
                mHeight = index + heightStartNum;
                updateHeight();
            }

            @Override
            public void onCancel() {

            }
        });
        mNumberPicker.show();
    }

    protected void showGenderChoise() {
        if (mNumberPicker != null) {
            mNumberPicker.dismiss();
        }
        mBottomSheet = new CommonBottomSheet(getActivity(), Gender.MALE.getLabel(getContext()),
                Gender.FEMALE.getLabel(getContext()));
        mBottomSheet.setCommonBottomSheetListener(new CommonBottomSheet.CommonBottomSheetListener() {
            @Override
            public void onClickItem(int position, String pickValue) {
                // The gender is found again from the picked label text, so these labels have to be
                // the ones Gender.getGenderByLabel compares against.
                mGender = Gender.getGenderByLabel(getContext(), pickValue);
                updateGender();
            }
        });
        mBottomSheet.show();
    }

    protected void showDatePickerDialog() {
        FragmentActivity activity = getActivity();
        // The dialog opens at 1 January 2000 whatever mBirthdayCalendar holds. On confirm it
        // creates the calendar if needed and sets only year, month and day, so the time-of-day
        // fields keep their values. monthOfYear is zero-based like Calendar.MONTH and is set
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (mBirthdayCalendar == null) {
                    mBirthdayCalendar = Calendar.getInstance(Locale.getDefault());
                }
                mBirthdayCalendar.set(Calendar.YEAR, year);
                mBirthdayCalendar.set(Calendar.MONTH, monthOfYear);
                mBirthdayCalendar.set(Calendar.DATE, dayOfMonth);
                updateBirthday();
            }
        }, 2000, Calendar.JANUARY, 1);
        dialog.show();
    }

    /**
     * If no tree is loaded yet, falls back to the country list cached as JSON under
     * "select_nation". It searches every country, province and city for a city whose id equals
     * cityId. On a match it sets city, province and country together, using isFind to break out of
     * each loop level. With no match the earlier selections stay, and updateAddress shows them.
     */
    public void setSelectAreaByUserCityId(String cityId) {
        if (mCountryModels == null) {
            String str = SpUtils.getInstance().getString("select_nation", null);
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                mCountryModels = gson.fromJson(str, new TypeToken<List<CountryModel>>() {
                }.getType());
            }
        }
        boolean isFind = false;
        if (mCountryModels != null) {
            for (CountryModel countryModel : mCountryModels) {
                if (countryModel.provinces != null) {
                    for (ProvinceModel provinceModel : countryModel.provinces) {
                        if (provinceModel.cities != null) {
                            for (CityModel cityModel : provinceModel.cities) {
                                if (cityModel.id.equals(cityId)) {
                                    isFind = true;
                                    mSelectCity = cityModel;
                                    break;
                                }
                            }
                        }
                        if (isFind) {
                            mSelectProvince = provinceModel;
                            break;
                        }
                    }
                }
                if (isFind) {
                    mSelectCountryModel = countryModel;
                    break;
                }
            }
        }
        updateAddress();
    }


    /**
     * Matches the id against country ids only. With no match mSelectCountryModel keeps its value.
     */
    protected void setCountry(String cityId) {
        if (mCountryModels != null) {
            for (CountryModel countryModel : mCountryModels) {
                if (countryModel.id.equals(cityId)) {
                    mSelectCountryModel = countryModel;
                    break;
                }
            }
        }
        updateAddress();
    }

    /**
     * Does nothing until the country list has loaded. The picked index maps straight into
     * mCountryModels because getCountiesStr builds the items in list order.
     */
    protected void showNationChoice() {
        String[] items = getCountiesStr();
        if (items == null) {
            return;
        }

        MySinglePicker picker = new MySinglePicker(getActivity());

        picker.setItems(items);

        // Preselects the first country, or the current country's name in the display language.
        String selectedStr = items[0];
        if (mSelectCountryModel != null) {
            selectedStr = isLanguageChina ? mSelectCountryModel.name
                    : mSelectCountryModel.enName;
        }
        picker.setSelectedItem(selectedStr);

        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                mSelectCountryModel = mCountryModels.get(index);
                updateAddress();

            }

            @Override
            public void onCancel() {

            }
        });
        picker.show();
    }

    /**
     * Returns null for a missing or empty list so showNationChoice can skip the picker. Each entry
     * uses name or enName depending on the language.
     */
    protected String[] getCountiesStr() {
        if (mCountryModels == null || mCountryModels.size() == 0) {
            return null;
        } else {
            String[] str = new String[mCountryModels.size()];
            for (int i = 0; i < mCountryModels.size(); i++) {
                str[i] = isLanguageChina ? mCountryModels.get(i).name
                        : mCountryModels.get(i).enName;
            }
            return str;
        }

    }

    /**
     * Returns until changeToProvince has built a non-empty tree. Without a complete province and
     * city selection, the wheel opens on a fixed default province and city.
     */
    protected void showCitysChoise() {
        if (mSelectAreaList == null || mSelectAreaList.size() == 0) {
            return;
        }
        MyAddressPicker picker = new MyAddressPicker(getActivity(), mSelectAreaList);

        if (mSelectProvince != null && !TextUtils.isEmpty(mSelectProvince.name)
                && mSelectCity != null && !TextUtils.isEmpty(mSelectCity.name)) {
            picker.setSelectedItem("中国", mSelectProvince.name, mSelectCity.name);
        } else {
            picker.setSelectedItem("中国", "福建", "厦门");
        }
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {

                // Fresh objects are filled, so the entries held in mCountryModels are never
                // overwritten; setSelectAreaByUserCityId then picks the matching entries.
                mSelectProvince = new ProvinceModel();
                // The picker's City level holds province entries and its County level holds city
                // entries, as built in changeToProvince. That is why city feeds mSelectProvince
                // and county feeds mSelectCity.
                mSelectProvince.id = city.getAreaId();
                mSelectProvince.name = city.getName();

                mSelectCity = new CityModel();
                mSelectCity.id = county.getAreaId();
                mSelectCity.name = county.getAreaName();
                setSelectAreaByUserCityId(mSelectCity.id);

                updateAddress();
            }
        });
        picker.show();
    }

    /**
     * Always replaces mSelectAreaList and leaves it empty for null or empty input. Each country
     * becomes a Province, each province a City whose parent id is the country id, and each city a
     * County whose parent id is the province id. A null child list leaves that level's children
     * unset.
     */
    protected void changeToProvince(List<CountryModel> countries) {
        mSelectAreaList = new ArrayList<>();
        if (countries == null || countries.size() == 0) {
            return;
        }
        for (CountryModel countryModel : countries) {
            Province province = new Province();
            province.setAreaName(countryModel.name);
            province.setAreaId(countryModel.id);

            if (countryModel.provinces != null) {
                List<City> cityList = new ArrayList<>();
                for (ProvinceModel provinceModel : countryModel.provinces) {
                    City city = new City();
                    city.setProvinceId(countryModel.id);
                    city.setAreaId(provinceModel.id);
                    city.setAreaName(provinceModel.name);

                    if (provinceModel.cities != null) {
                        List<County> countyList = new ArrayList<>();
                        for (CityModel cityModel : provinceModel.cities) {
                            County county = new County();
                            county.setCityId(provinceModel.id);
                            county.setAreaName(cityModel.name);
                            county.setAreaId(cityModel.id);
                            countyList.add(county);
                        }
                        city.setCounties(countyList);
                    }
                    cityList.add(city);
                }
                province.setCities(cityList);
            }
            mSelectAreaList.add(province);
        }

    }

    /**
     * Limits the nickname to a weighted length. Each character counts one, plus one more for each
     * character that matches regEx. With 24 this allows 24 unmatched characters, 12 matched ones,
     * or a mix such as 10 matched plus 4 others.
     */
    private class NameLengthFilter implements InputFilter {
        /**
         * 中文正则表达式
         */
        String regEx = "[\\u4e00-\\u9fa5]";
        int MAX_EN;

        public NameLengthFilter(int mAX_EN) {
            super();
            MAX_EN = mAX_EN;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int destCount = dest.toString().length() + getChineseCount(dest.toString());
            int sourceCount = source.toString().length() + getChineseCount(source.toString());
            // If the insert would go over the limit, only a prefix of the source that fits the
            // remaining budget is kept. A matched character needs two units, so with one unit left
            // it is dropped and the loop ends. For example, with a destination weight of 23 and
            // source "ab", only "a" is kept.
            if (destCount + sourceCount > MAX_EN) {
                int keep = MAX_EN - destCount;// 实际可输入的字符
                StringBuilder sb = new StringBuilder();

                int i = 0;
                while (keep > 0) {
                    char c = source.charAt(i);
                    String k = String.valueOf(c);
                    if (isChinest(k)) {
                        if (keep >= 2) {
                            sb.append(c);
                        }
                        keep -= 2;
                    } else {
                        sb.append(c);
                        keep -= 1;
                    }
                    i++;
                }

                return sb.toString();
            } else {
                return source;
            }
        }

        /**
         * 获取字符串中中文字符的长度
         */
        private int getChineseCount(String str) {
            // The pattern has no groups, so groupCount is zero and each match adds exactly one.
            int count = 0;

            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);

            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * 判断str是否匹配正则表达式（用于判断是否是中文）
         *
         * @param str 待匹配的字符
         */
        private boolean isChinest(String str) {
            // Pattern.matches needs the whole string to match, so it is true only for a single
            // matching character.
            return Pattern.matches(regEx, str);
        }
    }
}
