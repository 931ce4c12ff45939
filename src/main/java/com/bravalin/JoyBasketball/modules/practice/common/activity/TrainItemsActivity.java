/*
 * Shows the training items of one GameType as pages in a ViewPager. TrainItemsPresenter loads the
 * items and calls showItems, which swaps them into the adapter, sets the page indicator's page
 * count and shows page 0. After that, each page selection writes the item's instruction text,
 * indicator position and footer content. Each page's play button carries its TrainItem as its tag,
 * and one shared listener opens that item's teaching video.
 */
package com.bravalin.JoyBasketball.modules.practice.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.base.BaseFragmentActivity;
import com.bravalin.JoyBasketball.dialog.VideoPlayDialog;
import com.bravalin.JoyBasketball.type.VideoCategory;
import com.bravalin.JoyBasketball.fragment.FooterFragment;
import com.bravalin.JoyBasketball.model.GameType;
import com.bravalin.JoyBasketball.logic.practice.common.model.entity.TrainItem;
import com.bravalin.JoyBasketball.logic.practice.common.presenter.TrainItemsPresenter;
import com.bravalin.JoyBasketball.logic.practice.common.view.TrainItemsView;
import com.bravalin.JoyBasketball.views.AchievementRatingBar;
import com.bravalin.JoyBasketball.views.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainItemsActivity extends BaseFragmentActivity implements TrainItemsView, ViewPager.OnPageChangeListener {

    /**
     * Read from the "gametype" extra that start() serializes, then passed to the presenter.
     */
    protected GameType gameType;
    protected FooterFragment footer;
    private Map<String, Integer> itemVideoMap;
    private TextView instructionText;
    private PageIndicator pageIndicator;
    private TrainItemAdapter adapter;
    private TrainItemsPresenter presenter;

    /**
     * Inflates a new page view for every position it is asked for; it keeps no cache of pages.
     */
    private class TrainItemAdapter extends PagerAdapter implements View.OnClickListener {
        private List<TrainItem> items;

        public TrainItemAdapter(List<TrainItem> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // so a list swapped in by setItems shows up on the visible pages too.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_vp_train_item, collection, false);
            TextView nameText = (TextView) view.findViewById(R.id.tv_trainItem_name);
            TextView scoreText = (TextView) view.findViewById(R.id.tv_trainItem_score);
            AchievementRatingBar ratingBar = (AchievementRatingBar) view.findViewById(R.id.rbar_trainItem_achievement);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_trainItem_image);
            View fullLink = view.findViewById(R.id.iBtn_trainItem_playVideo);

            TrainItem item = items.get(position);
            nameText.setText(item.getName());
            imageView.setImageResource(item.getImageRes());
            fullLink.setOnClickListener(this);
            // The tag lets the one listener shared by all pages find out which item was tapped.
            fullLink.setTag(item);
            // A negative score counts as unscored and shows "0" with 0 stars. A score of 0 or more
            // shows its value with 3 stars, so a score of 0 also gets 3 stars.
            if (item.getScore() >= 0){
                scoreText.setText(item.getScore() + "");
                ratingBar.setRating(3);
            } else {
                scoreText.setText("0");
                ratingBar.setRating(0);
            }

            // The inflated view is itself the page key, matching the identity check in
            // isViewFromObject.
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setItems(List<TrainItem> trainItems){
            items = trainItems;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns null only past the end; a negative index still goes to List.get and throws.
         */
        public TrainItem getItem(int index){
            if (index < items.size()){
                return items.get(index);
            } else {
                return null;
            }
        }

        @Override
        public void onClick(View v) {
            TrainItem item = (TrainItem) v.getTag();
            // Plays the item's video file as teaching-category content.
            VideoPlayDialog.launchFromPath(context, item.getVideoPath(), VideoCategory.TEACHING);
        }
    }

    public static void start(Context context, GameType gameType) {
        Intent intent = new Intent(context, TrainItemsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gametype", gameType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Positions at or past the item count are ignored, so an empty list leaves the instruction
     * text, indicator and footer unchanged.
     */
    private void showItem(int position){
        if (position < adapter.getCount()){
            TrainItem item = adapter.getItem(position);
            instructionText.setText(item.getInstruction());
            pageIndicator.check(position);
            footer.setContent(item.getFooterContent());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void showItems(List<TrainItem> trainItems) {
        adapter.setItems(trainItems);
        // The indicator gets its page count before showItem marks page 0 on it.
        pageIndicator.setPageNumber(adapter.getCount());
        showItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        showItem(position);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_items);

        gameType = (GameType) getIntent().getSerializableExtra("gametype");
        // The footer has to be bound before any showItems call, because showItem writes each
        // item's footer content into it.
        footer = (FooterFragment) q().a(R.id.frag_trainItems_footer);
        itemVideoMap = new HashMap<>();
        // Starts empty, so the pager has zero pages until the presenter delivers items.
        adapter = new TrainItemAdapter(new ArrayList<TrainItem>());
        ViewPager vp = (ViewPager) findViewById(R.id.vp_trainItems_items);
        vp.a(this);
        vp.setAdapter(adapter);
        pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator1);
        // Starts with zero pages; showItems sets the real count.
        pageIndicator.initPages(0);
        instructionText = (TextView) findViewById(R.id.tv_trainItems_instruction);
        // Lets instructions longer than the TextView scroll inside it.
        instructionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Created last, after the adapter, indicator, instruction text and footer are bound,
        // because showItems uses all of them.
        presenter = new TrainItemsPresenter(this, this, gameType);
        presenter.loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
