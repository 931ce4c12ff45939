/*
 * A compound view that shows one training metric as a title, a value text and an animated GIF, all
 * inflated from one layout. Static factories create an instance placed by left and top margins
 * given in dp, set a metric title and animation, and start it playing. Callers then pass in
 * numbers through the value setters. getTitle builds a "title(unit)" label from two string
 * resources.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class TrainValueView extends FrameLayout {

    private static final String TAG = "TrainValueView";

    /**
     * Public so the factories and callers can set text directly. initialize assigns these fields,
     * and every constructor calls it.
     */
    public TextView mTitleView;
    public TextView mValueView;

    public GifView mAnimationView;

    public TrainValueView(Context context) {
        super(context);

        initialize(context);
    }

    public TrainValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public TrainValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context);
    }

    private void initialize(Context context) {

        LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(R.layout.view_train_value, this);

        mTitleView = (TextView)findViewById(R.id.trainvalueview_title);

        mValueView = (TextView)findViewById(R.id.trainvalueview_value);

        mAnimationView = (GifView)findViewById(R.id.trainvalueview_animation);

    }

    private static String getString(Context context, int resId)
    {
        return context.getResources().getString(resId);
    }

    /**
     * The view is positioned only through margins, which ScreenUtil.dip2px converts from dp.
     * FrameLayout.LayoutParams are used, which suits a FrameLayout parent.
     */
    private static TrainValueView createValueView(Context context, int x, int y)
    {
        TrainValueView v = new TrainValueView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lp.leftMargin = ScreenUtil.dip2px(context, x);
        lp.topMargin = ScreenUtil.dip2px(context,y);

        v.setLayoutParams(lp);

        return v;
    }

    public static TrainValueView createFrequencyView(Context context, int x, int y)
    {
        TrainValueView v = createValueView(context, x, y);
        v.mTitleView.setText(R.string.score_type_frequency);
        v.mAnimationView.setGifResource(R.mipmap.gif_ani_frequency);
        v.mAnimationView.play();

        return v;
    }

    public static TrainValueView createFluencyView(Context context, int x, int y)
    {
        TrainValueView v = createValueView(context, x, y);
        v.mTitleView.setText(getString(context, R.string.score_type_fluency));
        v.mAnimationView.setGifResource(R.mipmap.gif_ani_fluency);
        v.mAnimationView.play();

        return v;
    }

    public static TrainValueView createRotateView(Context context, int x, int y)
    {
        TrainValueView v = createValueView(context, x, y);
        v.mTitleView.setText(R.string.score_type_revolution);
        v.mAnimationView.setGifResource(R.mipmap.gif_ani_rotate);
        v.mAnimationView.play();

        return v;
    }

    public static TrainValueView createDropView(Context context, int x, int y)
    {
        TrainValueView v = createValueView(context, x, y);
        v.mTitleView.setText(R.string.score_type_drops);
        v.mAnimationView.setGifResource(R.mipmap.gif_ani_drop);
        v.mAnimationView.play();

        return v;
    }

    /**
     * Uses the rotation GIF, the same one as createRotateView, with the force title.
     */
    public static TrainValueView createStrengthView(Context context, int x, int y)
    {
        TrainValueView v = createValueView(context, x, y);
        v.mTitleView.setText(R.string.score_type_force);
        v.mAnimationView.setGifResource(R.mipmap.gif_ani_rotate);
        v.mAnimationView.play();

        return v;
    }

    /**
     * An empty or missing unit returns the bare title. Otherwise a title "Speed" and a unit "m/s"
     * give "Speed(m/s)".
     */
    public static String getTitle(Context context, int titleResId, int unitResId)
    {
        String unit = getString(context, unitResId);

        if (!TextUtils.isEmpty(unit) && unit.length() > 0) {
            return String.format("%s(%s)", getString(context, titleResId),
                    getString(context, unitResId));
        }

        return getString(context, titleResId);

    }


    public  void setIntValue(int value)
    {
        // String.format uses the default locale, so digits follow the device's locale settings.
        mValueView.setText(String.format("%d", value));
    }

    public void setFloatValue(float value)
    {
        // Rounds to one decimal place, so 2.96 shows "3.0". With the default locale the decimal
        // separator may be a comma.
        mValueView.setText(String.format("%.1f", value));
    }

    public void setValue(String value)
    {
        mValueView.setText(value);
    }

}
