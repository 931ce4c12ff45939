/*
 * Header widget that shows the signed-in user's avatar, nickname, achievement badge and the
 * currently chosen device. On construction, initData inflates the shared header layout into this
 * view, binds fields and click handlers through xUtils, and loads the avatar. refreshView later
 * reloads the avatar, and through mUpdateRunnable it also reloads the name, badge and device row.
 * View updates are posted to mHandler on the main looper, and avatar and device taps go to an
 * optional OnHeaderClickListener.
 */
package com.bravalin.insait.modules.home.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.view.ButtonFrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserHeaderView extends LinearLayout {

    @ViewInject(R.id.siv_header_player_icon)
    ImageView mAvatarSivImg;

    @ViewInject(R.id.tv_header_user_name)
    protected TextView mUserNameTv;
    @ViewInject(R.id.img_header_active_ico)
    protected ImageView mActiveImg;
    @ViewInject(R.id.tv_header_active_name)
    protected TextView mActiveName;

    @ViewInject(R.id.img_choose_ico)
    protected ImageView mChooseImg;

    /**
     * Cached pool created for each header in initData; it runs only mUpdateRunnable, which hands
     * the work back to mHandler.
     */
    protected ExecutorService mExecutorService;

    /**
     * Bound to the main looper, so runnables posted here may touch views whatever thread posted
     * them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected int mDefaultHeadImgResId;
    /**
     * Achievement names from R.array.attainments; updateActiveInfo indexes this array by level
     * minus one.
     */
    protected String[] mAttainmentTypes;

    private OnHeaderClickListener mHeaderClickListener;

    public UserHeaderView(Context context) {
        super(context);

        initData();

    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener)
    {
        this.mHeaderClickListener = headerClickListener;
    }

    public void refreshView()
    {
        resetHeadImg(BaseApp.getInstance().getUserAvatar());

        mExecutorService.execute(mUpdateRunnable);
    }

    public Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                    // With no user info the nickname keeps its previous text, but the badge and
                    // device row are still updated.
                    if (userInfo != null) {
                        mUserNameTv.setText(userInfo.getNickname());
                    }

                    updateActiveInfo();
                }
            });
        }
    };

    protected void initData() {

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.common_incl_header, this, true);

        // Must follow inflation, because xUtils resolves the @ViewInject ids and @Event handlers
        // against the views just added to this layout.
        x.view().inject(this);

        mExecutorService = Executors.newCachedThreadPool();
        mDefaultHeadImgResId = R.mipmap.avatar_r;

        mAttainmentTypes = getResources().getStringArray(R.array.attainments);

        resetHeadImg(BaseApp.getInstance().getUserAvatar());

        // When BaseApp.isJoyBasketball() is true the chooser icon is hidden, and onClickSelectBtn
        // drops taps on the device area.
        if(BaseApp.isJoyBasketball())
        {
            mChooseImg.setVisibility(INVISIBLE);
        }
    }

    @Event(value = {R.id.siv_header_player_icon})
    private void onClickAvatarBtn(View view) {
        if(mHeaderClickListener != null)
        {
            mHeaderClickListener.onAvatarClick();
        }
    }

    @Event(value = {R.id.layout_choose_device_content})
    private void onClickSelectBtn(View view) {

        // Same mode check as in initData, so the device cannot be changed from the header in that
        // mode.
        if (mHeaderClickListener != null && !BaseApp.isJoyBasketball()) {
            mHeaderClickListener.onDeviceClick();
        }
    }


    /**
     * 更新头像
     */
    protected void resetHeadImg(final String imgUrl) {
        // Posted so resetHeadImg may be called from any thread. A null or empty URL, or a null
        // context, shows mDefaultHeadImgResId. Otherwise Glide loads the proxied URL with the
        // default avatar as placeholder, caches it on disk and crops it to a circle.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(imgUrl) && getContext() != null) {

                    Glide.with(getContext())
                            .load(BaseApp.getProxy().getProxyUrl(imgUrl))
                            .placeholder(R.mipmap.avatar_r)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .circleCrop()
                            .into(mAvatarSivImg);
                } else {
                    mAvatarSivImg.setImageResource(mDefaultHeadImgResId);
                }
            }
        });
    }


    /**
     * Touches views directly on the caller's thread, so it must run on the main thread, as it does
     * when called from mUpdateRunnable.
     */
    public void updateActiveInfo() {
        UserInfo userInfo = BaseApp.getInstance().getUserInfo();
        UserActiveModel model = userInfo != null ? userInfo.getUserActiveModel() : null;
        if (model != null) {
            int activeLevel;
            // A set attainment wins. Otherwise index ends on the last entry of the leading run of
            // achieved items. Example: flags [true, true, false, true] give index 1, and [false,
            // true] leave index 0, the first entry.
            if (model.attainment != null) {
                activeLevel = model.attainment.level;
            } else {
                int index = 0;
                for (int i = 0; i < model.attainments.size(); i++) {
                    if (model.attainments.get(i).achieved) {
                        index = i;
                    } else {
                        break;
                    }
                }
                if (model.attainments.size() > 0) {
                    activeLevel = model.attainments.get(index).level;
                } else {
                    // An empty list yields level 1, the first badge.
                    activeLevel = 1;
                }
            }
            mActiveImg.setVisibility(VISIBLE);
            mActiveImg.setImageResource(BaseTrainHelper.getUserActiveLevelResId(activeLevel));

            mActiveName.setVisibility(VISIBLE);
            // Levels 1 to mAttainmentTypes.length map to entry level-1, and anything else shows
            // the first name. Example: with five names, level 3 shows entry 2, and level 0 or 7
            // shows entry 0.
            if (activeLevel - 1 >= 0 && activeLevel - 1 < mAttainmentTypes.length) {
                mActiveName.setText(mAttainmentTypes[activeLevel - 1]);
            } else {
                mActiveName.setText(mAttainmentTypes[0]);
            }
        } else {
            mActiveImg.setVisibility(INVISIBLE);

            mActiveName.setVisibility(INVISIBLE);

        }

        // The device row is refreshed on both branches, even without user info.
        selectedDevice(DeviceModuleHelper.getCurrentDeviceType());
    }

    public void selectedDevice(EDeviceType eDeviceType) {

        // Posted to the main thread. The icon uses the type's disconnected image. The
        // active-achievement area shows only for FOOTBALL and is otherwise INVISIBLE, so it keeps
        // its space.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) UserHeaderView.this.findViewById(R.id.img_device_icon)).setImageResource(eDeviceType.disConnectIcon);
                ((TextView) UserHeaderView.this.findViewById(R.id.tv_device_name)).setText(eDeviceType.titleResId);

                ButtonFrameLayout activeLayout = findViewById(R.id.layout_header_active_content);
                activeLayout.setVisibility(eDeviceType == EDeviceType.FOOTBALL ? VISIBLE : INVISIBLE);
            }
        });
    }

    public interface OnHeaderClickListener
    {
        void onDeviceClick();

        void onAvatarClick();
    }
}
