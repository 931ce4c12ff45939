/*
 * Lists recorded challenge videos in a swipe-menu list whose rows reveal action buttons.
 * ChallengeVideoListPresenter loads the videos and hands them back through showVideos, which
 * passes them to the adapter. ChallengeMenuCreator builds each row's menu. Menu clicks go through
 * handleMenuItemClick, which uses the menu's view type and the clicked button's index to choose
 * upload, video share or score share on the presenter. The presenter confirms each action through
 * the toast callbacks.
 */
package com.bravalin.JoyBasketball.modules.fun.star.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.SettingsActivity;
import com.bravalin.JoyBasketball.base.BaseFragmentActivity;
import com.bravalin.JoyBasketball.logic.fun.star.model.ChallengeVideo;
import com.bravalin.JoyBasketball.logic.fun.star.presenter.ChallengeVideoListPresenter;
import com.bravalin.JoyBasketball.modules.fun.star.swipeMenu.SwipeMenu;
import com.bravalin.JoyBasketball.modules.fun.star.swipeMenu.SwipeMenuAdapter;
import com.bravalin.JoyBasketball.modules.fun.star.swipeMenu.SwipeMenuItem;
import com.bravalin.JoyBasketball.modules.fun.star.swipeMenu.SwipeMenuListView;
import com.bravalin.JoyBasketball.modules.fun.star.ui.view.ChallengeVideoListView;

import java.util.List;

public class ChallengeVideoListActivity extends BaseFragmentActivity implements ChallengeVideoListView {

    /**
     * View types compared with SwipeMenu.getViewType() to tell which button layout a row's menu
     * has.
     */
    private final int ACTION_FIRST = 0;
    private final int ACTION_SECOND = 1;
    private final int ACTION_THIRD = 2;


    private ChallengeVideoListPresenter presenter;
    private SwipeMenuListView menuListView;
    private SwipeMenuAdapter adapter;

    /**
     * Every button shares the upload background color and a 70 dp width, converted to pixels; only
     * the icon resource differs.
     */
    private void addMenuItem(int id, SwipeMenu menu){
        SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
        item.setBackground(R.color.video_upload);
        item.setWidth(dpToPx(70));
        item.setIcon(id);
        menu.addItem(item);
    }

    /**
     * With view type 0, index 0 shares the video, 1 uploads and 2 shares the score. With type 1,
     * index 0 uploads and any other index shares the score. With type 2, every index shares the
     * score. Any other type does nothing.
     */
    private void handleMenuItemClick(SwipeMenu menu, int index){
        switch (menu.getViewType()){
            case ACTION_FIRST: {
                switch (index){
                    case 0:
                        shareVideo();
                        return;
                    case 1:
                        uploadVideo();
                        return;
                    case 2:
                        shareScore();
                        return;
                }
                // Indices outside 0 to 2 leave type 0 without any action.
                break;
            }
            case ACTION_SECOND:
                switch (index){
                    case 0:
                        uploadVideo();
                        return;
                }
                // any other item of this menu falls through to sharing the score
            case ACTION_THIRD:
                shareScore();
                break;
        }
    }

    private int dpToPx(int dp)
    {
        // The cast truncates, so 70 dp at a display density of 1.5 gives 105 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void setupMenuCreator(){
        ChallengeMenuCreator creator = new ChallengeMenuCreator(this);
        menuListView.setMenuCreator(creator);
    }

    private void initViews(){
        // The view is attached before loadVideos, so results from the presenter have a view to
        // reach.
        this.presenter = new ChallengeVideoListPresenter(this);
        this.presenter.setView(this);

        menuListView = (SwipeMenuListView) findViewById(R.id.listView);

        this.presenter.loadVideos();

        setupMenuCreator();
        // The adapter starts with a null list; showVideos supplies the data later.
        this.adapter = new SwipeMenuAdapter(this, null);
        this.menuListView.setAdapter(adapter);
        menuListView.setOnMenuItemClickListener(new ChallengeMenuItemClickListener(this));
        menuListView.setOnItemClickListener(new ChallengeItemClickListener(this));
    }

    private void uploadVideo(){
        presenter.uploadVideo();
    }

    private void shareScore(){
        presenter.shareScore();
    }

    private void shareVideo(){
        presenter.shareVideo();
    }

    @Override
    public void showVideos(List<ChallengeVideo> videos) {
        // Replaces whatever the adapter held with the newly loaded list.
        adapter.setVideos(videos);
    }

    @Override
    public void showUploadToast() {
        Toast.makeText(this, "上传视频", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShareScoreToast() {
        Toast.makeText(this, "分享成绩", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShareVideoToast() {
        Toast.makeText(this, "分享视频", Toast.LENGTH_SHORT).show();
    }

    /**
     * The public View-parameter signature fits a layout onClick handler; it closes this screen.
     */
    public void onClickBack(View view){
        this.finish();
    }

    public void onClickSettings(View view){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_video_list);
        initViews();
    }
}
