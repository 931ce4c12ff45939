/*
 * Shows a status icon, a title and an optional spinning overlay for the scan, connect, sync,
 * upgrade and disconnect phases. The public changeType maps each ShinStepType to an icon, a spin
 * flag and a title string. It passes them to the private overload, which posts the change to a
 * Handler on the main looper, so a phase can be reported from any thread. The spin comes from the
 * RotateAnimation built by getAnimation, and clear stops it. setUpdatingTitle writes the title
 * text directly on the caller's thread.
 */
package com.bravalin.insaitjoy.modules.ble.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.JoyBasketball.R;

import org.xutils.x;

public class ShinSyncStepAnimView extends ConstraintLayout {
    /**
     * Base unit in milliseconds; getAnimation multiplies it by 60 to get a 60-second rotation.
     */
    private static final long DURATION_TIME = 1000;
    protected Handler mHandler;
    protected ImageView mTypeImgV;
    protected ImageView mRotateImgV;
    protected TextView mTitleTv;

    public ShinSyncStepAnimView(Context context) {
        this(context, null);
    }

    public ShinSyncStepAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShinSyncStepAnimView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        // Posting through a main-looper Handler makes the view updates in changeType run on the UI
        // thread, whatever thread calls it.
        mHandler = new Handler(Looper.getMainLooper());
        // Attaching to this layout puts the icon, loader and title views inside it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(ctx).inflate(R.layout.view_shin_connect_type, this, true);
        x.view().inject(this);
        mTypeImgV = findViewById(R.id.img_connect_type);
        mRotateImgV = findViewById(R.id.img_loading);
        mTitleTv = findViewById(R.id.tv_type_title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void changeType(ShinStepType type) {
        // All eleven constants have a case. The in-progress phases and DISCONNECT spin the loader;
        // the failure phases and the two end phases do not. A null type throws a
        // NullPointerException from the switch itself.
        switch (type) {
            case SCANNING:
                changeType(R.mipmap.ic_search_shin, true, R.string.title_shin_scanning);
                break;
            case SCAN_FAIL:
                changeType(R.mipmap.ic_search_shin_fail, false, R.string.title_shin_scan_fail);
                break;
            case CONNECTING:
                changeType(R.mipmap.ic_line, true, R.string.title_shin_connecting);
                break;
            case CONNECT_FAIL:
                changeType(R.mipmap.ic_line_fail, false, R.string.title_shin_connect_fail);
                break;
            case SYNC:
                changeType(R.mipmap.ic_sync, true, R.string.title_shin_sync);
                break;
            case SYNC_FAIL:
                changeType(R.mipmap.ic_sync_fail, false, R.string.title_shin_sync_fail);
                break;
            case UPDATE:
                changeType(R.mipmap.ic_upgrade, true, R.string.title_shin_update);
                break;
            case UPDATE_FAIL:
                changeType(R.mipmap.ic_upgrade_fail, false, R.string.title_shin_update_fail);
                break;
            case DISCONNECT:
                changeType(R.mipmap.ic_disconnect, true, R.string.title_shin_disconnect);
                break;
            case SYNC_END:
                changeType(R.mipmap.ic_success_shin, false, R.string.title_shin_sync_done);
                break;
            case UPDATE_END:
                changeType(R.mipmap.ic_success_shin, false, R.string.title_shin_upgrade_done);
                break;

        }
    }

    public void setUpdatingTitle(String title){
        // Unlike changeType, this runs immediately on the calling thread, so it must be called on
        // the UI thread. A changeType posted earlier but not yet run will overwrite this text with
        // its own title when it runs.
        mTitleTv.setText(title);
    }

    public void setUpdatingTitle(@StringRes int titleRes) {
        mTitleTv.setText(titleRes);
    }

    public void clear() {
        // The loader is hidden only by a changeType that has already cleared its animation, so
        // clearing is needed only while it is visible.
        if (mRotateImgV.getVisibility() == VISIBLE) {
            mRotateImgV.clearAnimation();
        }
    }

    private void changeType(@DrawableRes final int imgRes, final boolean rotate, @StringRes final int titleRes) {
        // The update is posted rather than run inline, so the icon, loader and title change
        // together on the main thread, in the order the calls were made.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTypeImgV.setImageResource(imgRes);
                // Clearing first means a phase that does not spin leaves no animation running on
                // the hidden loader. A phase that does spin starts over from 0 degrees.
                mRotateImgV.clearAnimation();
                if (rotate) {
                    mRotateImgV.setVisibility(VISIBLE);
                    // getAnimation builds a new RotateAnimation on every call, so each spinning
                    // phase gets its own animation.
                    mRotateImgV.startAnimation(getAnimation());
                } else {
                    mRotateImgV.setVisibility(INVISIBLE);
                }
                mTitleTv.setText(titleRes);
            }
        });
    }

    @Override
    public RotateAnimation getAnimation() {
        // A turn of 21600 degrees is 60 full turns over 60 seconds, which is one turn per second.
        // The pivot is the view's own centre (0.5, 0.5). A repeat count of -1 repeats forever, and
        // the linear interpolator keeps the speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 21600, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(60 * DURATION_TIME);//设置动画持续时间
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    public enum ShinStepType {
        /**
         * 扫描
         */
        SCANNING,
        /**
         * 扫描失败
         */
        SCAN_FAIL,
        /**
         * 连接
         */
        CONNECTING,
        /**
         * 连接失败
         */
        CONNECT_FAIL,
        /**
         * 同步
         */
        SYNC,
        /**
         * 同步失败
         */
        SYNC_FAIL,
        /**
         * 升级
         */
        UPDATE,
        /**
         * 升级失败
         */
        UPDATE_FAIL,
        /**
         * 断开链接
         */
        DISCONNECT,
        /**
         * 同步完成
         */
        SYNC_END,
        /**
         * 升级完成
         */
        UPDATE_END
    }
}
