/*
 * Lists the clubs the user belongs to and lets them join one by invitation code. ClubListPresenter
 * owns the club list, and the ListView adapter is built around it. fetchClubs reloads the list on
 * every onStart, copies the presenter's list into the adapter and toggles an empty-state view.
 * Joining opens InvitationCodeDialog, and the presenter checks the entered code: success refetches
 * and closes the dialog, while failure keeps it open with an error tip.
 */
package com.bravalin.insait.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.InvitationCodeDialog;
import com.bravalin.insait.modules.user.adapter.ClubListAdapter;
import com.bravalin.insait.modules.user.presenter.ClubListPresenter;
import com.bravalin.insaitjoyball.BaseActivity;

public class ClubListActivity extends BaseActivity implements View.OnClickListener {
    protected ClubListPresenter mPresenter;
    protected ListView mListView;

    private ClubListAdapter mListAdapter;
    /**
     * Holds the most recently opened dialog; checkCode's callback dismisses or flags whichever
     * dialog this field points to when the result arrives.
     */
    private InvitationCodeDialog mDialog;
    private View                 mTipView;

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, ClubListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_list);
        findViewById(R.id.img_club_back).setOnClickListener(this);
        findViewById(R.id.add_club).setOnClickListener(this);
        mPresenter = new ClubListPresenter(this);
        mListView = (ListView) findViewById(R.id.list_club);
        mListAdapter = new ClubListAdapter(this, mPresenter.mClubs);
        mListView.setAdapter(mListAdapter);
        mTipView = findViewById(R.id.layout_tip_nodata);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, not only on first creation, so the list is
        // refreshed after returning from other screens.
        fetchClubs();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_club) {
            mDialog = new InvitationCodeDialog(this);
            mDialog.setInvitationDialogListener(new InvitationCodeDialog.InvitationDialogListener() {
                @Override
                public void onCheckCode(String code) {
                    checkCode(code);
                }
            });
            mDialog.show();
        } else if (id == R.id.img_club_back) {
            finish();
        }
    }

    private void fetchClubs() {
        mPresenter.fetchClub(new ClubListPresenter.ClubPresenterLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                // The empty tip depends only on the presenter's list, not on success, so a failed
                // fetch that leaves the list null or empty also shows the tip.
                if (mPresenter.mClubs == null || mPresenter.mClubs.size() == 0) {
                    mTipView.setVisibility(View.VISIBLE);
                } else {
                    mTipView.setVisibility(View.GONE);
                }
                // The adapter is refilled from the presenter's list and then told to redraw,
                // whether the fetch succeeded or not.
                mListAdapter.replaceAll(mPresenter.mClubs);
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void checkCode(String code) {
        mPresenter.checkInviteCode(code, new ClubListPresenter.ClubPresenterLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                // On success the list is reloaded before the dialog closes; on failure the dialog
                // stays up so the user can enter another code.
                if (success) {
                    fetchClubs();
                    mDialog.dismiss();
                } else {
                    mDialog.showErrorCodeTip();
                }
            }
        });
    }
}
