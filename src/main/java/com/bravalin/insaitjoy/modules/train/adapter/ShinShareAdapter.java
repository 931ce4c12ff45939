/*
 * Shows training results in a RecyclerView, one row per Parcelable model. getItemViewType maps
 * each model's class to a view-type constant, and onCreateViewHolder inflates the matching layout
 * and wraps it in a holder. onBindViewHolder then casts the model at that position to the type its
 * holder expects. The attributeType given at construction decides which holder a ShinTrainModel
 * row gets and is passed to every attribute holder. Data arrives only through
 * notifyDataSetChanged(List), which replaces the list and refreshes all rows.
 */
package com.bravalin.insaitjoy.modules.train.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.RecyclerBaseAdapter;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.insaitjoy.modules.train.ui.BalanceView;
import com.bravalin.insaitjoy.modules.train.ui.CompositeView;
import com.bravalin.insaitjoy.modules.train.ui.ComprehensiveScoreView;
import com.bravalin.insaitjoy.modules.train.ui.ExplosivenessView;
import com.bravalin.insaitjoy.modules.train.ui.SpeedView;
import com.bravalin.insaitjoy.modules.train.ui.StaminaView;
import com.bravalin.insaitjoy.modules.train.ui.StrengthView;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import java.util.List;

public class ShinShareAdapter extends RecyclerBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct.
     */
    private final int EMPTY_VIEW = 1;
    private final int COMPOSITE_VIEW = 2;
    private final int STAMINA_VIEW = 3;
    private final int SPEED_VIEW = 4;
    private final int STRENGTH_VIEW = 5;
    private final int EXPLOSIVENESS_VIEW = 6;
    private final int BALANCE_VIEW = 7;


    private Context mContext;
    /**
     * Held by reference, not copied; it is null until the first notifyDataSetChanged call, and
     * getItemCount treats null as zero rows.
     */
    private List<Parcelable> mDataList;
    /**
     * A value of 0 gives the composite layout for a ShinTrainModel row and 1 gives the
     * comprehensive-score layout; the value is also handed to each attribute holder.
     */
    private int mAttributeType;

    public ShinShareAdapter(Context context, int attributeType) {
        super(context);
        mContext = context;
        mAttributeType = attributeType;
    }

    @Override
    public void notifyDataSetChanged(List<Parcelable> dataList) {
        // The list must be stored before the super refresh, because the refresh makes RecyclerView
        // query getItemCount and getItemViewType, which both read mDataList.
        mDataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.size() == 0) {
            return EMPTY_VIEW;
        }
        // A chain of instanceof checks picks the type from the model's runtime class; for example,
        // a SpeedModel at position 2 yields SPEED_VIEW. Classes not listed fall back to the base
        // adapter's type.
        if (mDataList.get(position) instanceof ShinTrainModel) {
            return COMPOSITE_VIEW;
        } else if (mDataList.get(position) instanceof StaminaModel) {
            return STAMINA_VIEW;
        } else if (mDataList.get(position) instanceof SpeedModel) {
            return SPEED_VIEW;
        } else if (mDataList.get(position) instanceof StrengthModel) {
            return STRENGTH_VIEW;
        } else if (mDataList.get(position) instanceof ExplosivenessModel) {
            return EXPLOSIVENESS_VIEW;
        } else if (mDataList.get(position) instanceof BalanceModel) {
            return BALANCE_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case COMPOSITE_VIEW:
                // For a ShinTrainModel row, attributeType 0 inflates the composite layout and sets
                // the comprehensive-score title with false as the second argument, while 1 uses
                // the comprehensive-score layout instead.
                if (mAttributeType == 0) {
                    view = getInflater().inflate(R.layout.shin_view_attribute_composite, parent, false);
                    CompositeView compositeView = new CompositeView(mContext, view);
                    compositeView.setTitle(mContext.getString(R.string.performance_comprehensive_score),
                            false);
                    return compositeView;
                } else if (mAttributeType == 1) {
                    view = getInflater().inflate(R.layout.shin_view_comprehensive_score, parent, false);
                    return new ComprehensiveScoreView(mContext, view);
                }
                // other attribute types fall through to the stamina view
            case STAMINA_VIEW:
                // Stamina has two layouts: the default one when DeviceUtil reports a Chinese
                // locale, and the _en variant for any other locale.
                int layoutId = R.layout.shin_view_attribute_stamina;
                if (!DeviceUtil.isChineseLocale()) {
                    layoutId = R.layout.shin_view_attribute_stamina_en;
                }
                view = getInflater().inflate(layoutId, parent, false);
                return new StaminaView(mContext, view, mAttributeType);
            case SPEED_VIEW:
                view = getInflater().inflate(R.layout.shin_view_attribute_speed, parent, false);
                return new SpeedView(mContext, view, mAttributeType);
            case STRENGTH_VIEW:
                view = getInflater().inflate(R.layout.shin_view_attribute_strength, parent, false);
                return new StrengthView(mContext, view, mAttributeType);
            case EXPLOSIVENESS_VIEW:
                view = getInflater().inflate(R.layout.shin_view_attribute_explosiveness, parent, false);
                return new ExplosivenessView(mContext, view, mAttributeType);
            case BALANCE_VIEW:
                view = getInflater().inflate(R.layout.shin_view_attribute_balance, parent, false);
                return new BalanceView(mContext, view, mAttributeType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class and casts the model to match, so it relies on
        // getItemViewType having paired this position's model class with that holder.
        Parcelable model = mDataList.get(position);
        if (holder instanceof CompositeView) {
            ((CompositeView) holder).initData((ShinTrainModel) model);
        } else if (holder instanceof ComprehensiveScoreView) {
            ((ComprehensiveScoreView) holder).initData((ShinTrainModel) model);
        } else if (holder instanceof StaminaView) {
            ((StaminaView) holder).setInitData((StaminaModel) model);
        } else if (holder instanceof SpeedView) {
            ((SpeedView) holder).initData((SpeedModel) model);
        } else if (holder instanceof StrengthView) {
            ((StrengthView) holder).initData((StrengthModel) model);
        } else if (holder instanceof ExplosivenessView) {
            ((ExplosivenessView) holder).initData((ExplosivenessModel) model);
        } else if (holder instanceof BalanceView) {
            ((BalanceView) holder).initData((BalanceModel) model);
        }
    }
}
