/*
 * Shows the user's jersey number, game type and location on a share card and lets each be edited.
 * onResume reloads all three from the app-wide user info and redraws them. The number and
 * game-type pickers write a choice back to that user info, then redraw it. The location row opens
 * a separate chooser activity, and its result appears on the next onResume. checkCompetition
 * reports whether location and game type are both set. startScreenshot and endScreenshot are
 * paired: the first hides the edit row, the underlines and the unfold icons, and the second shows
 * them again.
 */
package com.bravalin.insaitjoy.modules.train.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.picker.MySinglePicker;
import com.bravalin.insait.common.picker.NumberSinglePicker;
import com.bravalin.insait.modules.user.entity.GameType;
import com.bravalin.insait.modules.user.entity.Position;
import com.bravalin.insaitjoy.modules.train.ShinLocationChooseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;
import com.bravalin.wheelpicker.picker.SinglePicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout and views are bound through the xUtils annotations, so the ViewInject fields are null
 * until injection has run.
 */
@ContentView(R.layout.view_share_competition)
public class ShinShareCompetitionFragment extends BaseShinShareTopFragment implements View.OnClickListener {
    @ViewInject(R.id.layout_share_edit)
    protected LinearLayout mEditLayout;

    @ViewInject(R.id.img_share_jersey)
    protected ImageView mJerseyImgV;

    @ViewInject(R.id.tv_share_number)
    protected AlternateBoldTextView mNumberTv;

    @ViewInject(R.id.layout_share_system)
    protected ConstraintLayout mSystemLayout;

    @ViewInject(R.id.line_share_system)
    protected View mSystemLine;

    @ViewInject(R.id.tv_share_system)
    protected TextView mSystemTv;

    @ViewInject(R.id.img_share_system_unfold)
    protected ImageView mSystemImg;

    @ViewInject(R.id.layout_share_location)
    protected ConstraintLayout mLocationLayout;

    @ViewInject(R.id.line_share_location)
    protected View mLocationLine;

    @ViewInject(R.id.tv_share_location)
    protected TextView mLocationTv;

    @ViewInject(R.id.img_share_location_unfold)
    protected ImageView mLocationImg;

    /**
     * Cached copies of the user-info values, refreshed on every onResume; mNumber stays 0 and the
     * other two stay null until the first resume.
     */
    private int mNumber;
    private Position mPosition;
    private GameType mGameType;
    /**
     * Replaced by a new picker each time the number dialog opens.
     */
    protected NumberSinglePicker mNumberPicker;

    public static ShinShareCompetitionFragment newInstance() {
        ShinShareCompetitionFragment fragment = new ShinShareCompetitionFragment();
        return fragment;
    }

    /**
     * The jersey image and the edit row share one handler branch, so tapping either opens the
     * number dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditLayout.setOnClickListener(this);
        mSystemLayout.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        mJerseyImgV.setOnClickListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Re-reading on every resume, rather than once, lets values written to user info elsewhere
        // show when the fragment returns to the front.
        mNumber = BaseApp.getInstance().getUserInfo().getNumber();
        mPosition = BaseApp.getInstance().getUserInfo().getPosition();
        mGameType = BaseApp.getInstance().getUserInfo().getGameType();

        updateNubmer();
        updatePosition();
        updateGameType();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.img_share_jersey:
            case R.id.layout_share_edit:
                showNumberDialog();
                break;
            case R.id.layout_share_location:
                ShinLocationChooseActivity.redirectTo(getActivity());
                break;
            case R.id.layout_share_system:
                showGameTypeChoise();
                break;
        }
    }

    /**
     * A null position shows the placeholder text; the else branch does not reset the alpha or line
     * colour, so earlier styling (for example the red line set by checkCompetition) stays.
     */
    protected void updatePosition(){
        if(mPosition != null){
            mLocationTv.setAlpha(1f);
            mLocationTv.setText(mPosition.getLabel(getContext()));
            mLocationLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            mLocationLine.setAlpha(0.8f);
        } else {
            mLocationTv.setText(getResources().getString(R.string.share_location));
        }
    }

    /**
     * Same pattern as updatePosition, applied to the game-type row.
     */
    protected void updateGameType(){
        if(mGameType != null){
            mSystemTv.setAlpha(1f);
            mSystemTv.setText(mGameType.getLabel(getContext()));
            mSystemLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            mSystemLine.setAlpha(0.8f);
        } else {
            mSystemTv.setText(getResources().getString(R.string.share_system));
        }
    }

    /**
     * Shown as a plain decimal with no padding, so 7 appears as "7".
     */
    protected void updateNubmer(){
        mNumberTv.setText(String.valueOf(mNumber));
    }

    protected void showNumberDialog(){
        mNumberPicker = new NumberSinglePicker(getActivity());
        mNumberPicker.setTitleText(getResources().getString(R.string.share_number));
        // Bounds the choices by 0 and 99, and the wheel opens on the current number.
        mNumberPicker.setRange(0, 99, "");
        mNumberPicker.setSelectedItem(mNumber);
        mNumberPicker.setOnSinglePickListener(new NumberSinglePicker.OnSinglePickListener() {
            @Override
            public void onSinglePicked(int number, String label) {
                // Order matters: field first, then user info, then the view, so the view shows the
                // stored value.
                ShinShareCompetitionFragment.this.mNumber = number;
                BaseApp.getInstance().getUserInfo().setNumber(mNumber);
                updateNubmer();
            }

            // Cancelling leaves the number, the user info and the display unchanged.
            @Override
            public void onCancel() {

            }
        });

        mNumberPicker.show();
    }

    protected void showGameTypeChoise(){
        String[] gameTypes = GameType.getGameTypeLabels(getContext());
        MySinglePicker picker = new MySinglePicker(getActivity());
        picker.setTitleText(getResources().getString(R.string.share_system));
        picker.setItems(gameTypes);
        // With no game type chosen yet, the wheel starts on T5's label.
        picker.setSelectedItem((mGameType == null ? GameType.T5 : mGameType).getLabel(getContext()));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                // The picked label is turned back into a GameType by label lookup, so it relies on
                // getGameTypeByLabel matching the strings from getGameTypeLabels.
                mGameType = GameType.getGameTypeByLabel(getContext(), item.toString());
                BaseApp.getInstance().getUserInfo().setGameType(mGameType);
                updateGameType();
            }

            @Override
            public void onCancel() {
                // Cancelling without any game type turns the underline red as a prompt; cancelling
                // when one is already set changes nothing.
                if(mGameType == null) {
                    mSystemLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_f55458));
                }
            }
        });
        picker.show();
    }

    /**
     * Location is checked before game type, so when both are missing only the location line turns
     * red and only the location warning shows.
     */
    public boolean checkCompetition() {
        if(mPosition == null){
            mLocationLine.setBackgroundColor(ContextCompat.getColor(mSystemLine.getContext(), R.color.red_f55458));
            TipHelper.showWarnTip(getActivity(), R.string.tip_warn_location);
            return false;
        }
        if(mGameType == null) {
            mSystemLine.setBackgroundColor(ContextCompat.getColor(mSystemLine.getContext(), R.color.red_f55458));
            TipHelper.showWarnTip(getActivity(), R.string.tip_warn_game_type);
            return false;
        }
        return true;
    }

    @Override
    public void startScreenshot() {
        mEditLayout.setVisibility(View.INVISIBLE);
        mLocationLine.setVisibility(View.INVISIBLE);
        mSystemLine.setVisibility(View.INVISIBLE);
        mLocationImg.setVisibility(View.INVISIBLE);
        mSystemImg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void endScreenshot() {
        mEditLayout.setVisibility(View.VISIBLE);
        mLocationLine.setVisibility(View.VISIBLE);
        mSystemLine.setVisibility(View.VISIBLE);
        mLocationImg.setVisibility(View.VISIBLE);
        mSystemImg.setVisibility(View.VISIBLE);
    }
}
