/*
 * Draws one leaderboard row: it inflates item_rank_basketball into itself and binds avatar,
 * nickname, score and rank from a BRankModel. The same view serves list rows and the pinned
 * current-user row. The currentUser flag decides whether top-three ranks get medal images or plain
 * numbers.
 */
package com.bravalin.insaitbasketball.modules.rank;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

public class BasketballRankItemView extends LinearLayout {

    private AlternateBoldTextView mRankTv;
    private SimpleDraweeView  mAvatarSiv;
    private TextView mNameTv, mValueTv;

    public BasketballRankItemView(Context context) {
        super(context);
        initView();
    }

    public BasketballRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BasketballRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater            inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, the layout is added to this LinearLayout and inflate returns
        // this view, so the lookups search its own children.
        View                      rootView = inflater.inflate(R.layout.item_rank_basketball, this, true);
        mRankTv = rootView.findViewById(R.id.tv_rank_list_rank);
        mAvatarSiv = rootView.findViewById(R.id.siv_rank_list_icon);
        mNameTv = rootView.findViewById(R.id.tv_rank_list_name);
        mValueTv = rootView.findViewById(R.id.tv_rank_value);
    }

    public void setData(BRankModel entity, boolean currentUser) {
        // A null entity leaves whatever the view showed before.
        if (entity == null) {
            return;
        }

        // An empty avatar clears the image with a null URI; otherwise the URL goes through the
        // app's caching proxy.
        mAvatarSiv.setImageURI(TextUtils.isEmpty(entity.getAvatar()) ? null : BaseApp.getProxy().getProxyUrl(entity.getAvatar()));
        mNameTv.setText(entity.getNickName());
        mValueTv.setText(String.format("%d", entity.getScore()));
        displayRankIco(mRankTv, entity.getRank(), currentUser);
    }

    /**
     * For other users, ranks 1, 2 and 3 show a medal background with no text. Every other rank,
     * and every rank of the current user, shows as text with the background cleared. Ranks of 100
     * or more show as "99+", so 57 shows "57" and 120 shows "99+". Each branch sets both text and
     * background, so a view that is set again keeps no earlier medal or number.
     */
    protected void displayRankIco(TextView textView, int rank, boolean isMine) {
        if (!isMine) {
            switch (rank) {
                case 1: {
                    textView.setText(null);
                    textView.setBackgroundResource(R.mipmap.ic_1st);
                }
                    break;
                case 2: {
                    textView.setText(null);
                    textView.setBackgroundResource(R.mipmap.ic_2nd);
                }
                    break;
                case 3: {
                    textView.setText(null);
                    textView.setBackgroundResource(R.mipmap.ic_3rd);
                }
                    break;
                default:
                    if (rank >= 100) {
                        textView.setText("99+");
                    }
                    else {
                        textView.setText(String.valueOf(rank));
                    }
                    textView.setBackground(null);
                    break;
            }
        }
        else {
            if (rank >= 100) {
                textView.setText("99+");
            }
            else {
                textView.setText(String.valueOf(rank));
            }
            textView.setBackground(null);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against this view's context.
     */
    public void setRankTvColor(int colorId) {
        mRankTv.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }
}
