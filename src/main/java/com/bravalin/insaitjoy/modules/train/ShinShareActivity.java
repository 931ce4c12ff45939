/*
 * Shows a training result as a scrollable report and turns it into one tall image for sharing or
 * saving. The presenter supplies the training model and its stamina, speed, explosiveness, balance
 * and strength sections. These fill mDataList between a header view (photo, competition details,
 * title text) and a footer, and swiping a row reveals a delete button. The header's camera,
 * location, game type, number and title controls open screens, pickers or dialogs whose results go
 * back into the header or the presenter. Share and save both need the header's competition check
 * to pass, then after a short delay render the header, every list row and the footer off-screen
 * and stitch them into saveBitmap.
 */
package com.bravalin.insaitjoy.modules.train;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bravalin.cropimage.camera.gallery.LruCache;

import com.facebook.CallbackManager;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.picker.MySinglePicker;
import com.bravalin.insait.common.picker.NumberSinglePicker;
import com.bravalin.insait.modules.home.entity.ShareType;
import com.bravalin.insait.modules.home.views.ShareDialog;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.GameType;
import com.bravalin.insaitjoy.modules.train.adapter.ShinShareAdapter;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.ui.ShinShareCompetitionView;
import com.bravalin.insaitjoy.modules.train.ui.ShinShareFootView;
import com.bravalin.insaitjoy.modules.train.ui.ShinShareHeaderView;
import com.bravalin.insaitjoy.modules.train.ui.ShinShareHelperView;
import com.bravalin.insaitjoy.modules.train.ui.ShinShareSoupView;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.common.ShareHelper;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.ImageTools;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.wheelpicker.picker.SinglePicker;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which redirectTo stores the ShinTrainModel parcel and onCreate reads
     * it back.
     */
    public static final String EXTRA_TRAIN_DATA = "train_data";

    /**
     * Rows in display order: the train model, then stamina, speed, explosiveness, balance and
     * strength, as filled by initTrainModelList; swipe deletes remove entries from here.
     */
    private List<Parcelable> mDataList = new ArrayList<>();
    private ShinShareAdapter mShareAdapter;
    private SwipeRecyclerView mRecyclerView;
    private ShinShareHeaderView mHeaderView;
    private ShinShareFootView mFooterView;
    @ViewInject(R.id.view_helper)
    private ShinShareHelperView mHelperView;
    protected ShinSharePresenter mPresenter;

    // Picker Dialog
    protected NumberSinglePicker numberPicker;

    // Social Share
    protected CallbackManager mFbCallBackManager;
    protected ShareHelper mShareHelper;
    /**
     * Gallery path of the last image saved for WhatsApp, Instagram or Twitter sharing; onResume
     * deletes that file when the activity comes back to the front.
     */
    protected String mShareImgPath;
    /**
     * Last stitched screenshot; getScreenShotBitmap recycles the previous one before each new
     * capture.
     */
    private Bitmap saveBitmap;
    protected ShareDialog mShareDialog;

    // Header
    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    @ViewInject(R.id.img_common_titlebar_right)
    protected ImageView mRightImgV;

    /**
     * Builds only a right-side menu holding one delete button, 70dp wide and as tall as the row,
     * so a swipe can only ever offer delete.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.size_70dp);
            /* Add delete menu */
            SwipeMenuItem deleteItem = new SwipeMenuItem(ShinShareActivity.this).setBackground(R.drawable.selector_red)
                    .setText(R.string.button_delete)
                    .setTextColor(Color.WHITE)
                    .setTextSize(12)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before the row is removed, so the open menu is not left on a row
            // that no longer exists.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            // -1: the right-side menu, which holds the delete item
            if (direction == -1) {
                // adapterPosition is used directly as an index into mDataList, so row positions
                // must stay aligned with this list.
                mDataList.remove(adapterPosition);
                mShareAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Entry point: packs the model as a parcelable extra so onCreate can rebuild the presenter
     * from it.
     */
    public static void redirectTo(Context context, ShinTrainModel trainModel) {
        Intent intent = new Intent(context, ShinShareActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shin_activity_share_view);
        // Injection fills the @ViewInject fields; it must run after setContentView and before
        // mTitleTv, mRightImgV or mHelperView are touched.
        x.view().inject(this);

        mTitleTv.setText(R.string.title_share);
        mRightImgV.setImageResource(R.mipmap.ic_help);
        mRightImgV.setVisibility(View.VISIBLE);

        ShinTrainModel mTrainModel = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);
        // The presenter must exist before onRecyclerCreate, because both the list data and the
        // header configuration are read from it.
        mPresenter = new ShinSharePresenter(this, mTrainModel, new ShinSharePresenterCallback() {

            @Override
            public void captureAfterCrop(String imagePath) {
                // The cropped image path is applied through the activity's mHandler, so the
                // header's image is set in a posted task rather than directly inside the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderView.setImageURI(Uri.parse(imagePath));
                    }
                });
            }
        });

        // The help overlay stays visible unless the stored SHOW_SHIN_HELP flag is true; a missing
        // flag counts as false.
        if (SpUtils.getInstance().getBoolean("SHOW_SHIN_HELP", false)) {
            mHelperView.setVisibility(View.GONE);
        }
        mHelperView.setComprehensiveScoreData(mTrainModel);

        onRecyclerCreate();

        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
        findViewById(R.id.img_common_titlebar_right).setOnClickListener(this);

        findViewById(R.id.shin_share_share).setOnClickListener(this);
        findViewById(R.id.shin_share_save).setOnClickListener(this);
    }

    /**
     * Order matters: rows are gathered first, then the header is added and configured, then a
     * footer is added, and only then is the adapter attached and given mDataList.
     */
    private void onRecyclerCreate() {

        initTrainModelList();

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_share_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps are disabled; rows respond only to the swipe menu.
        mRecyclerView.setOnItemClickListener(null);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 越界模式。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        // addheaderView
        mHeaderView = createHeaderView();
        // The header is added to the SwipeRecyclerView and is not one of mDataList's entries;
        // shotRecyclerView draws it separately as the first slice.
        mRecyclerView.addHeaderView(mHeaderView);

        mHeaderView.configData(mPresenter);

        addFooterView();

        mShareAdapter = createAdapter();
        mRecyclerView.setAdapter(mShareAdapter);
        mShareAdapter.notifyDataSetChanged(mDataList);
    }

    /**
     * Replaces any existing footer with a newly built one, so calling it again never stacks two
     * footers; getScreenShotBitmap relies on this after every capture.
     */
    private void addFooterView() {
        if (mFooterView != null) {
            mRecyclerView.removeFooterView(mFooterView);
        }

        mFooterView = createFooterView();
        mRecyclerView.addFooterView(mFooterView);
    }

    private ShinShareAdapter createAdapter() {
        // The adapter is built with a fixed mode argument of 1 and receives its rows later through
        // notifyDataSetChanged(mDataList).
        return new ShinShareAdapter(this, 1);
    }

    private ShinShareHeaderView createHeaderView() {
        ShinShareHeaderView headerView = new ShinShareHeaderView(this);
        // The camera button lives inside the header, so its click is routed to this activity's
        // onClick.
        headerView.findViewById(R.id.btn_share_camera).setOnClickListener(this);
        headerView.setCompetitionListener(new ShinShareCompetitionView.CompetitionListener() {
            @Override
            public void onLocationClick() {
                ShinLocationChooseActivity.redirectTo(ShinShareActivity.this);
            }

            @Override
            public void onGameTypeClick(String gameType) {
                showGameTypeChoise(gameType);
            }

            @Override
            public void onNumberClick(int number) {
                showNumberDialog(number);
            }
        });
        headerView.setSoupListener(new ShinShareSoupView.SoupListener() {
            @Override
            public void onSoupEdit() {
                inputTitleDialog();
            }
        });

        return headerView;
    }

    private ShinShareFootView createFooterView() {
        // The footer is built with the base context rather than the activity.
        ShinShareFootView footView = new ShinShareFootView(getBaseContext());
        return footView;
    }

    /**
     * Does nothing when the presenter has no train model, leaving mDataList empty so only header
     * and footer appear.
     */
    private void initTrainModelList() {
        ShinTrainModel model = mPresenter.getTrainModel();
        if (model != null) {
            StaminaModel staminaModel = mPresenter.getStamina();
            // Derives speed as running distance divided by duration/60, truncated to int; e.g.
            // distance 1200 with duration 300 gives 1200 / 5.0 = 240. A zero duration yields 0
            // instead of dividing by zero.
            staminaModel.setSpeedInMPer((int)(model.getDuration() != 0 ? staminaModel.getRunningDistance() / (model.getDuration() / 60.0) : 0));


            mDataList.add(model);
            mDataList.add(staminaModel);
            mDataList.add(mPresenter.getSpeed());
            mDataList.add(mPresenter.getExplosiveness());
            mDataList.add(mPresenter.getBalance());
            mDataList.add(mPresenter.getStrength());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removes the temporary image written by startShare once the user returns from the sharing
        // app.
        if (mShareImgPath != null) {
            FileUtils.deleteFile(mShareImgPath);
        }

        if (mHeaderView != null) {
            // Null check covers a resume before the header has been created.
            mHeaderView.resumeView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both helpers are created lazily in startShare, so before the first share they are null
        // and results skip them.
        if (mFbCallBackManager != null) {
            mFbCallBackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 10001:
            case 10002:
            case 10003:
                // Only request codes 10001 to 10003 are forwarded to the presenter; any other code
                // is ignored here.
                mPresenter.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 10005 is acted on here; results for the storage requests made with
        // codes 10006 and 1 take no action in this method.
        if (requestCode == 10005) {
            // 摄像头权限
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // A missing entry in grantResults is read as -1, which counts as not granted.
                int result = grantResults.length > i ? grantResults[i] : -1;
                if (permission.equals(Manifest.permission.CAMERA) && result == PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first granted CAMERA entry so the camera opens once.
                    mPresenter.startCamera();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 照相按钮
            case R.id.btn_share_camera:{
                mPresenter.startPictureCapture();
            }break;

            // 返回按钮.
            case R.id.img_common_titlebar_back: {
                finish();
            }break;

            // 帮助按钮
            case R.id.img_common_titlebar_right:{
                mHelperView.setVisibility(View.VISIBLE);
            }break;

            case R.id.shin_share_share: {
                // Share and save both abort when the header's competition check fails, before any
                // dialog or capture starts.
                if (!mHeaderView.checkCompetition()){
                    return;
                }
                onClickShareBtn();
            }break;

            case R.id.shin_share_save: {
                if (!mHeaderView.checkCompetition()){
                    return;
                }
                saveToMediaStore();
            }break;

            default:
                break;
        }
    }

    private void onClickShareBtn() {
        // The dialog is told whether the login area is Chinese.
        mShareDialog = new ShareDialog(this, ELoginArea.isChinese());
        mShareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickShareType(ShareType shareType) {
                // On Android 6.0 and later, sharing needs storage write permission first; without
                // it the request is made and the chosen share is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10006);
                        return;
                    }
                }

                startShare(shareType);
            }

            @Override
            public void onClickCancel() {
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                    mShareDialog = null;
                }
            }
        });
    }

    /**
     * Closes the chooser, shows a progress dialog, then captures after a 500 ms delay on a Handler
     * created on this thread, so the dialog can appear before the heavy drawing starts.
     */
    private void startShare(final ShareType shareType) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no network, the capture is skipped entirely and only a warning is shown.
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.showWarnTip(ShinShareActivity.this, R.string.error_no_network);
                    TipHelper.dismissProgressDialog();
                    return;
                }
                getScreenShotBitmap();
                if (saveBitmap != null) {
                    // The Facebook callback manager and share helper are created once, on first
                    // share, and reused afterwards; onActivityResult forwards to them from then
                    // on.
                    if (mShareHelper == null) {
                        mFbCallBackManager = CallbackManager.Factory.create();
                        mShareHelper = new ShareHelper(ShinShareActivity.this, mFbCallBackManager);
                        mShareHelper.setShareHelperCallback(mShareHelperCallback);
                    }
                    switch (shareType) {
                        // Facebook receives the bitmap directly; the other targets get a copy
                        // saved to the gallery, whose path is kept in mShareImgPath for deletion
                        // in onResume.
                        case Facebook: {
                            mShareHelper.shareImgToFacebook(saveBitmap);
                        }
                        break;
                        case WhatsApp: {
                            mShareImgPath = ImageTools.saveImageToGallery(ShinShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToWhatsApp(ShinShareActivity.this, mShareImgPath);
                        }
                        break;
                        case Instagram: {
                            mShareImgPath = ImageTools.saveImageToGallery(ShinShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToInstagram(mShareImgPath);
                        }
                        break;
                        case Twitter: {
                            mShareImgPath = ImageTools.saveImageToGallery(ShinShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToTwitter(mShareImgPath);
                        }
                        break;
                        default:
                            break;
                    }
                    TipHelper.dismissProgressDialog();
                }
            }
        }, 500);
    }

    /**
     * showTip is a string resource id; a tip appears only when sharing failed and the id is not 0.
     * The progress dialog is dismissed on every result, including cancel.
     */
    protected ShareHelper.ShareHelperCallback mShareHelperCallback = new ShareHelper.ShareHelperCallback() {
        @Override
        public void onSuccess(final boolean isSuccess, final int showTip) {
            TipHelper.dismissProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isSuccess) {
                        if (showTip != 0) {
                            TipHelper.showWarnTip(ShinShareActivity.this, showTip);
                        }
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            TipHelper.dismissProgressDialog();
        }
    };

    private void saveToMediaStore() {
        // Saving needs storage write permission on Android 6.0 and later; without it the
        // permission is requested and nothing is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 保存生成Bitmap，并刷新相册
                getScreenShotBitmap();
                if (saveBitmap != null) {
                    try {
                        // Any exception while writing the image is caught and reported as a save
                        // failure, the same message shown when no bitmap was produced.
                        ImageTools.saveImageToGallery(ShinShareActivity.this, saveBitmap);
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(ShinShareActivity.this, R.string.tip_save_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(ShinShareActivity.this, R.string.tip_save_failure);
                    }
                } else {
                    TipHelper.dismissProgressDialog();
                    TipHelper.showTip(ShinShareActivity.this, R.string.tip_save_failure);
                }
            }
        }, 500);
    }

    @Override
    public void startLocation() {

    }

    /**
     * The header's startScreenshot and endScreenshot wrap the capture; afterwards the footer,
     * which shotRecyclerView measured and laid out by hand, is replaced with a fresh one.
     */
    private void getScreenShotBitmap() {
        if (this.saveBitmap != null && !this.saveBitmap.isRecycled()) {
            this.saveBitmap.recycle();
            this.saveBitmap = null;
        }
        startScreenshot();
        this.saveBitmap = shotRecyclerView();
        endScreenshot();
        addFooterView();
    }

    private void startScreenshot() {
        mHeaderView.startScreenshot();
    }

    private void endScreenshot() {
        mHeaderView.endScreenshot();
    }

    /**
     * Stitches header, one newly bound view per adapter item and footer into one ARGB_8888 bitmap
     * as wide as the list. Slices are keyed "0" for the header, "1" to itemCount for items and
     * itemCount+1 for the footer.
     */
    public Bitmap shotRecyclerView() {
        Bitmap bitmap = null;
        if (mShareAdapter != null) {
            int itemCount = mShareAdapter.getItemCount();
            Paint paint = new Paint();
            // 获取指定大小内存  
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> temp = new LruCache<String, Bitmap>(cacheSize);
            Bitmap bmp = getDrawingCache(mHeaderView);
            if (bmp != null) {
                temp.put(String.valueOf(0), bmp);
            }
            int height = 0 + mHeaderView.getMeasuredHeight();
            for (int i = 0; i < itemCount; i++) {
                int t = mShareAdapter.getItemViewType(i);  //当前一组数据的，itemType
                // Each item gets a new view holder bound off-screen, so rows scrolled out of view
                // are still drawn.
                RecyclerView.ViewHolder holder = mShareAdapter.createViewHolder(mRecyclerView, t);
                mShareAdapter.onBindViewHolder(holder, i);

                Bitmap bmp1 = getDrawingCache(holder.itemView);
                if (bmp1 != null) {
                    temp.put(String.valueOf(i + 1), bmp1);
                }

                // Height sums measured heights; e.g. a 400 px header, three 200 px rows and a 100
                // px footer give a 1100 px bitmap.
                height += holder.itemView.getMeasuredHeight();
            }
            // footer view
            Bitmap bmp2 = getDrawingCache(mFooterView);
            if (bmp2 != null) {
                temp.put(String.valueOf(itemCount + 1), bmp2);
            }
            height += mFooterView.getMeasuredHeight();
            bitmap = Bitmap.createBitmap(mRecyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            int top = 0;
            // Loops itemCount + 2 keys so header and footer are included. A missing or recycled
            // slice is logged and skipped without advancing top, so its share of the height stays
            // transparent at the bottom.
            for (int j = 0; j < (itemCount + 1 + 1); j++) {
                Bitmap bb = temp.get(String.valueOf(j));
                if (bb == null || bb.isRecycled()) {
                    Log.e("", j + " temp bitmap is recycled");
                } else {
                    canvas.drawBitmap(bb, 0, top, paint);
                    top += bb.getHeight();
                    // Every slice except the header's (key 0) is recycled right after drawing.
                    if (j != 0 && !bb.isRecycled()) {
                        bb.recycle();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Measures the view at the list's exact width with unspecified height, so it takes its full
     * natural height, then lays it out at the origin and returns its drawing cache, which may be
     * null.
     */
    private Bitmap getDrawingCache(View view) {
        int dec = View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int unSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(dec, unSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // edit title.
    protected void inputTitleDialog() {
        final EditText inputEdit = new EditText(this);
        inputEdit.setFocusable(true);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setSingleLine(true);
        // Text input uses no capitalization and has auto-text enabled.
        KeyListener keyListener = new TextKeyListener(TextKeyListener.Capitalize.NONE, true);
        inputEdit.setKeyListener(keyListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert_title_edit)).setView(inputEdit)
                .setNegativeButton(getString(R.string.button_cancel), null);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = inputEdit.getText().toString();
                // The typed text goes to the presenter and, when the header has a title view, is
                // shown there too; an empty entry is passed on as is.
                mPresenter.setSoup(name);
                if (mHeaderView.getSoupView() != null) {
                    mHeaderView.getSoupView().setSoup(name);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    protected void showNumberDialog(int selectedNumber) {
        numberPicker = new NumberSinglePicker(this);
        numberPicker.setTitleText(getResources().getString(R.string.share_number));
        // Numbers 0 to 99 are offered, with the current number preselected.
        numberPicker.setRange(0, 99, "");
        numberPicker.setSelectedItem(selectedNumber);
        numberPicker.setOnSinglePickListener(new NumberSinglePicker.OnSinglePickListener() {
            @Override
            public void onSinglePicked(int index, String item) {
                // The picked index, not the item text, is passed on as the number.
                mHeaderView.getCompetitionView().setSelectedNumber(index);
            }

            @Override
            public void onCancel() {}
        });

        numberPicker.show();
    }

    protected void showGameTypeChoise(String selectedGameType) {
        String[] mGameTypes = GameType.getGameTypeLabels(this);
        MySinglePicker gameTypePicker = new MySinglePicker(this);
        gameTypePicker.setTitleText(getResources().getString(R.string.share_system));
        gameTypePicker.setItems(mGameTypes);
        gameTypePicker.setSelectedItem(selectedGameType);
        gameTypePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                mHeaderView.getCompetitionView().setSelectedGameType(item.toString());
            }

            @Override
            public void onCancel() {
                // Cancelling the game type picker clears the selected game type instead of keeping
                // the previous choice.
                mHeaderView.getCompetitionView().setSelectedGameType(null);
            }
        });
        gameTypePicker.show();
    }
}
