/*
 * Holds a UserInfoFragment as either a create-profile or an edit-profile screen, picked by which
 * redirect method started it. Create mode is passed into the fragment, while edit mode only
 * changes the back key: pressing back there opens HomeActivity before closing. Activity results
 * and permission results are passed on to the fragment, which handles them.
 */
package com.bravalin.insait.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.user.ui.fragment.UserInfoFragment;
import com.bravalin.insaitjoyball.BaseActivity;

/**
 * 编辑资料界面
 */
public class ModifyUserInfoActivity extends BaseActivity {
    /**
     * Read only in backAction, not passed to the fragment.
     */
    public static final String EXTRA_IS_EDIT = "is_edit";
    public static final String EXTRA_IS_CREATE = "is_create";

    protected Fragment mContentFragment;
    /**
     * Only this entry point sets intent flags; edit mode starts with the default flags.
     */
    public static void redirectToCreate(Context context) {
        Intent intent = new Intent(context, ModifyUserInfoActivity.class);
        intent.putExtra(EXTRA_IS_CREATE, true);
        intent.setFlags(343965696);
        context.startActivity(intent);
    }
    public static void redirectToEdit(Context context) {
        Intent intent = new Intent(context, ModifyUserInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        // Only the create flag reaches the fragment; when neither extra is set it is created with
        // false.
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_IS_CREATE, false);
        mContentFragment = UserInfoFragment.newInstance(isCreate);

        // Allows committing after state has been saved, so a late onCreate does not throw; the
        // fragment may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_content, mContentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through backAction instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void backAction() {
        boolean isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
        // Edit mode opens HomeActivity before this screen closes; create mode just closes.
        if (isEdit) {
            HomeActivity.redirectTo(ModifyUserInfoActivity.this);
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so the fragment's own result handling runs.
        if (mContentFragment != null) {
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the fragment without calling super.
        if (mContentFragment != null) {
            mContentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
