/*
 * Holds a context, a view callback and a Handler bound to the constructing thread's looper for the
 * home screen; the constructor sets only the context and view.
 */
package com.bravalin.insaitjoyball.modules.home.presenter;

import android.content.Context;
import android.os.Handler;

import com.bravalin.insaitjoyball.modules.home.ui.inter.IMainView;
import com.bravalin.sdk.ble.SensorManager;

public class MainPresenter {

    protected IMainView mIMainView;
    protected SensorManager mSensorManager;
    protected Handler mHandler = new Handler();
    protected Context mContext;

    public MainPresenter(Context context, IMainView iMainView) {
        mContext = context;
        mIMainView = iMainView;
    }
}
