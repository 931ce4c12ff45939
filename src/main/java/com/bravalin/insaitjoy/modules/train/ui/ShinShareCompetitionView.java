/*
 * Shows a shareable card with the user's jersey number, position and game type, taken from the
 * user info that BaseApp holds. resumeView copies those three values into fields and refreshes the
 * labels. Tapping the jersey or edit area, the location row or the system row calls a
 * CompetitionListener. The caller then passes choices back through setSelectedNumber or
 * setSelectedGameType, which also write them to the shared user info; position is only ever read,
 * never set here. checkCompetition marks the first missing field with a red line and a warning
 * tip. startScreenshot and endScreenshot hide and then restore the edit controls around a capture.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.GameType;
import com.bravalin.insait.modules.user.entity.Position;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinShareCompetitionView extends LinearLayout implements View.OnClickListener {

    @ViewInject(R.id.img_share_jersey)
    protected ImageView mJerseyImgV;
    @ViewInject(R.id.layout_share_edit)
    protected LinearLayout mEditLayout;
    @ViewInject(R.id.tv_share_number)
    protected AlternateBoldTextView mNumberTv;

    @ViewInject(R.id.layout_share_location)
    protected ConstraintLayout mLocationLayout;
    @ViewInject(R.id.tv_share_location)
    protected TextView mLocationTv;
    @ViewInject(R.id.img_share_location_unfold)
    protected ImageView mLocationImg;
    @ViewInject(R.id.line_share_location)
    protected View mLocationLine;

    @ViewInject(R.id.layout_share_system)
    protected ConstraintLayout mSystemLayout;
    @ViewInject(R.id.tv_share_system)
    protected TextView mSystemTv;
    @ViewInject(R.id.img_share_system_unfold)
    protected ImageView mSystemImg;
    @ViewInject(R.id.line_share_system)
    protected View mSystemLine;

    @ViewInject(R.id.bg_competition)
    protected ImageView mBgView;

    /**
     * Kept for the label lookups and colour resolution done in the update methods and in onClick.
     */
    private Context mContext;
    /**
     * Mirrors the shared user info number; set by resumeView and setSelectedNumber and passed
     * unchanged to onNumberClick.
     */
    private int mNumber;
    private Position mPosition;
    private GameType mGameType;
    private CompetitionListener mListener;

    public ShinShareCompetitionView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShinShareCompetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShinShareCompetitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setBgImageURI(Uri uri) {
        if(mBgView!=null){
            mBgView.setImageURI(uri);
        }
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_share_competition, this, true);
        x.view().inject(this);

        mContext = context;
        mEditLayout.setOnClickListener(this);

        mSystemLayout.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        mJerseyImgV.setOnClickListener(this);
    }

    public void resumeView() {
        // Reads the shared user info again on each call, so changes made on another screen show up
        // when the host resumes.
        mNumber = BaseApp.getInstance().getUserInfo().getNumber();
        mPosition = BaseApp.getInstance().getUserInfo().getPosition();
        mGameType = BaseApp.getInstance().getUserInfo().getGameType();
        updateNubmer();
        updatePosition();
        updateGameType();
    }

    @Override
    public void onClick(View v) {
        // The edit area and the jersey image share one case, so both open number editing with the
        // current number.
        switch (v.getId()) {
            case R.id.layout_share_edit:
            case R.id.img_share_jersey:
                if (mListener != null) {
                    mListener.onNumberClick(mNumber);
                }
                break;
            case R.id.layout_share_location:
                if(mListener != null){
                    mListener.onLocationClick();
                }
                break;
            case R.id.layout_share_system:
                if (mListener != null) {
                    // Falls back to the T5 label while no game type is chosen, so the listener
                    // always gets a non-null label.
                    GameType gameType = mGameType;
                    if (gameType == null) {
                        gameType = GameType.T5;
                    }
                    mListener.onGameTypeClick(gameType.getLabel(mContext));
                }
                break;
        }
    }

    /**
     * With a position, shows its label at full alpha over a white line at 0.8 alpha. Without one,
     * it shows only the placeholder string and leaves alpha and line colour unchanged.
     */
    protected void updatePosition() {
        if (mPosition != null) {
            mLocationTv.setAlpha(1);
            mLocationTv.setText(mPosition.getLabel(mContext));
            mLocationLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            mLocationLine.setAlpha(0.8f);
        } else {
            mLocationTv.setText(getResources().getString(R.string.share_location));
        }
    }

    /**
     * Same pattern as updatePosition, applied to the system row and the game type.
     */
    protected void updateGameType() {
        if (mGameType != null) {
            mSystemTv.setAlpha(1);
            mSystemTv.setText(mGameType.getLabel(mContext));
            mSystemLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            mSystemLine.setAlpha(0.8f);
        } else {
            mSystemTv.setText(getResources().getString(R.string.share_system));
        }
    }

    protected void updateNubmer() {
        mNumberTv.setText(String.valueOf(mNumber));
    }

    public void setShinShareCompetitionListener(CompetitionListener listener) {
        this.mListener = listener;
    }

    /**
     * Writes to the shared user info as well as the field, so the next resumeView reads the same
     * number back.
     */
    public void setSelectedNumber(int number) {
        this.mNumber = number;
        BaseApp.getInstance().getUserInfo().setNumber(number);
        updateNubmer();
    }

    /**
     * Takes a label rather than a GameType and maps it back with getGameTypeByLabel, the reverse
     * of the getLabel call made in onClick.
     */
    public void setSelectedGameType(String gameType) {
        if (TextUtils.isEmpty(gameType)) {
            // An empty label marks the line red only when nothing was chosen before; an earlier
            // choice is kept as it is.
            if (mGameType == null) {
                mSystemLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_f55458));
            }
        } else {
            mGameType = GameType.getGameTypeByLabel(mContext, gameType);
            BaseApp.getInstance().getUserInfo().setGameType(mGameType);
            updateGameType();
        }
    }

    /**
     * Checks position before game type and returns at the first gap. If both are missing, only the
     * location line turns red and only the location tip shows.
     */
    public boolean checkCompetition() {
        if (mPosition == null) {
            mLocationLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_f55458));
            TipHelper.showWarnTip(mContext, R.string.tip_warn_location);
            return false;
        }
        if (mGameType == null) {
            mSystemLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_f55458));
            TipHelper.showWarnTip(mContext, R.string.tip_warn_game_type);
            return false;
        }
        return true;
    }

    /**
     * INVISIBLE keeps each view's space, so the capture has the same arrangement as the screen.
     * Call endScreenshot afterwards to show these five views again.
     */
    public void startScreenshot() {
        mEditLayout.setVisibility(View.INVISIBLE);
        mLocationLine.setVisibility(View.INVISIBLE);
        mSystemLine.setVisibility(View.INVISIBLE);
        mLocationImg.setVisibility(View.INVISIBLE);
        mSystemImg.setVisibility(View.INVISIBLE);
    }

    public void endScreenshot() {
        mEditLayout.setVisibility(View.VISIBLE);
        mLocationLine.setVisibility(View.VISIBLE);
        mSystemLine.setVisibility(View.VISIBLE);
        mLocationImg.setVisibility(View.VISIBLE);
        mSystemImg.setVisibility(View.VISIBLE);
    }


    /**
     * Callbacks for the three tappable areas; onGameTypeClick gets the current label, or the T5
     * label when none is set.
     */
    public interface CompetitionListener {

        void onNumberClick(int number);

        void onLocationClick();

        void onGameTypeClick(String gameType);
    }

}
