/*
 * Shows the results of a finished shooting drill. start() passes the drill's TrainEvent list and
 * shooting type as extras. onCreate picks a set-shot or three-point result presenter from the
 * type, hands it the events and fills the headline figure from that presenter. Through the
 * ResultView callback onResult, the computed ShootingResult drives the score widget, the hit-rate
 * text and a per-shot list built by the inner adapter. Back and "play again" both leave through
 * explicit navigation and finish this screen.
 */
package com.bravalin.JoyBasketball.modules.practice.shoot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.base.BaseResultActivity;
import com.bravalin.JoyBasketball.event.TrainEvent;
import com.bravalin.JoyBasketball.game.GameType;
import com.bravalin.JoyBasketball.game.ResultInfo;
import com.bravalin.JoyBasketball.listener.ResultListener;
import com.bravalin.JoyBasketball.modules.practice.common.activity.TrainItemsActivity;
import com.bravalin.JoyBasketball.training.practice.common.model.TrainResult;
import com.bravalin.JoyBasketball.training.practice.common.presenter.ResultPresenter;
import com.bravalin.JoyBasketball.training.practice.common.view.ResultView;
import com.bravalin.JoyBasketball.training.practice.shoot.model.entity.ShotData;
import com.bravalin.JoyBasketball.training.practice.shoot.model.result.ShootingResult;
import com.bravalin.JoyBasketball.training.practice.shoot.presenter.SetShotResultPresenter;
import com.bravalin.JoyBasketball.training.practice.shoot.presenter.ThreePointResultPresenter;
import com.bravalin.JoyBasketball.types.ShootingType;
import com.bravalin.JoyBasketball.views.CurveView;
import com.bravalin.JoyBasketball.views.ScoreView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SpotShootingResultActivity extends BaseResultActivity implements ResultView, ResultListener
{
    private ScoreView scoreView;
    private ListView listView;
    private ResultAdapter adapter;
    /**
     * The "##0" pattern gives whole numbers with at least one digit, using DecimalFormat's default
     * half-even rounding; it is used for the headline and the hit rate.
     */
    private DecimalFormat formatter;
    /**
     * Result presenter chosen from the shooting type; it also supplies the ResultInfo for
     * ResultListener.
     */
    private ResultPresenter strategy;

    //以下是静态方法
    public static void start(Context context, ArrayList<TrainEvent> events, ShootingType shootingType)
    {
        Intent intent = new Intent(context, SpotShootingResultActivity.class);
        // The ArrayList is passed as a Serializable extra, so each TrainEvent in it must also be
        // serializable for the intent to be built; onCreate reads it back under the same key.
        intent.putExtra("result_events", events);
        intent.putExtra("shootingType", shootingType);
        context.startActivity(intent);
    }

    //以下是非静态方法
    private ResultPresenter createStrategy()
    {
        // Same selection as the drill screen: a missing type throws in the switch, and an unlisted
        // type yields null.
        ShootingType shootingType = (ShootingType) getIntent().getSerializableExtra("shootingType");
        ResultPresenter strategy = null;
        switch (shootingType)
        {
            case SET:
                strategy = new SetShotResultPresenter(this, this);
                break;
            case THREE_POINT:
                strategy = new ThreePointResultPresenter(this, this);
                break;
        }
        return strategy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed to goBack, so it opens the training items list and finishes this screen
        // instead of using the default back behaviour.
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_shooting_result);

        formatter = new DecimalFormat("##0");

        //获取上个页面传递的数据
        ArrayList<TrainEvent> events = (ArrayList<TrainEvent>) getIntent().getSerializableExtra("result_events");
        //用于计算得分以及各种数据
        strategy = createStrategy();
        // A missing extra is replaced with an empty list, so calculate always receives a non-null
        // list.
        strategy.calculate(events == null ? new ArrayList<TrainEvent>() : events);

        scoreView = new ScoreView(findViewById(R.id.scoreView1));
        // Runs after calculate, so the presenter already holds its figures when the headline is
        // read.
        setScoreText((TextView) findViewById(R.id.tv_shootingResult_rate));
        listView = (ListView) findViewById(R.id.lv_spotShootingResult);
        // Starts empty; onResult later swaps in the real shot list.
        adapter = new ResultAdapter(new ArrayList<ShotData>());

        listView.setAdapter(adapter);
    }

    @Override
    public void goBack()
    {
        //返回训练项目页面
        TrainItemsActivity.start(this, GameType.categoryOf((ShootingType) getIntent().getSerializableExtra("shootingType")));
        finish();
    }

    @Override
    public void playAgain()
    {
        // 再来一局,并释放本页面
        SpotShootingActivity.start(this, (ShootingType) getIntent().getSerializableExtra("shootingType"));
        finish();
    }

    private void setScoreText(TextView view)
    {
        String text = null;
        // Set shots show the consistency figure and three-point shots the score; any other
        // presenter leaves the text unchanged.
        if (strategy instanceof SetShotResultPresenter)
        {
            int consistency = ((SetShotResultPresenter) strategy).getConsistency();
            text = formatter.format(consistency);
        }
        else if (strategy instanceof ThreePointResultPresenter)
        {
            text = "" + ((ThreePointResultPresenter) strategy).getScore();
        }
        else
        {
            return;
        }
        view.setText(text);
    }

    private int computeScore(List<ShotData> events)
    {
        return 0;
    }

    private String getHintMessage(List<ShotData> events)
    {
        return "力量太小，继续努力！";
    }

    //实现ResultView接口
    @Override
    public void onResult(TrainResult result)
    {
        // The cast assumes that both result presenters deliver a ShootingResult.
        ShootingResult data = (ShootingResult) result;
        // 更新页面
        scoreView.setLevel(computeScore(data.getShots()));
        // 成绩
        scoreView.setScore(data.score);
        // 横向的字符串显示
        scoreView.setHint(getHintMessage(data.getShots()));
        // listview列表显示
        adapter.setItems(data.getShots());

        // This is the same view that setScoreText wrote in onCreate, so the hit rate replaces that
        // figure once a result arrives. For example, a hitRate of 0.456 becomes 45.6 and shows as
        // "46".
        TextView accuracyView = (TextView) findViewById(R.id.tv_shootingResult_rate);
        accuracyView.setText(formatter.format(data.hitRate * 100.0));
    }

    //实现ResultListener接口
    @Override
    public ResultInfo getResultInfo()
    {
        // Delegates entirely to the presenter that did the calculation.
        return strategy.buildResultInfo();
    }

    //以下是内部类，listview适配器和View, ResultViewHolder
    private class ResultAdapter extends BaseAdapter
    {
        /**
         * Replaced as a whole by setItems and never edited in place.
         */
        private List<ShotData> items;
        /**
         * Row backgrounds alternate between these two colours, which are read once when the
         * adapter is built.
         */
        private int lightColor = getResources().getColor(R.color.bg_shooting_item_light);
        private int darkColor = getResources().getColor(R.color.bg_shooting_item_dark);
        //数据精度
        private DecimalFormat formatter = new DecimalFormat("##0");


        public ResultAdapter(List<ShotData> items)
        {
            this.items = items;
        }

        public void setItems(List<ShotData> items)
        {
            // notifyDataSetChanged makes the ListView rebuild its rows from the new list.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public ShotData getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ResultViewHolder holder;
            // Rows are recycled: a new row is inflated, and its child views cached in a holder,
            // only when no old row is offered.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_spotshooting_result, parent, false);
                holder = new ResultViewHolder();
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_item_lv_num);
                holder.angleText = (TextView) convertView.findViewById(R.id.tv_item_lv_angle);
                holder.strengthText = (TextView) convertView.findViewById(R.id.tv_item_lv_strength);
                holder.rSpeedText = (TextView) convertView.findViewById(R.id.tv_item_lv_rSpeed);
                holder.curveView = (CurveView) convertView.findViewById(R.id.iv_item_lv_curve);
                holder.goalCheckBox = (CheckBox) convertView.findViewById(R.id.chkbox_item_lv_goal);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ResultViewHolder) convertView.getTag();
            }
            ShotData item = items.get(position);
            // Numbering is one-based, so position 0 shows "1".
            holder.numberText.setText(position + 1 + "");
            // Values are rounded to whole numbers, so an angle of 47.6 shows as "48°".
            holder.angleText.setText(formatter.format(item.angle) + "°");
            holder.strengthText.setText(formatter.format(item.strength));
            holder.rSpeedText.setText(formatter.format(item.spinSpeed));
            holder.curveView.setAngle((float) item.angle);
            holder.goalCheckBox.setChecked(item.goal);
            // Even positions get the light colour and odd ones the dark. The colour is set every
            // time because recycled rows keep their old colour.
            convertView.setBackgroundColor(position % 2 == 0 ? lightColor : darkColor);
            return convertView;
        }
    }

    /**
     * Plain holder stored in each row's tag, so getView can skip findViewById on reused rows.
     */
    private class ResultViewHolder
    {
        public TextView numberText;
        public TextView angleText;
        public TextView strengthText;
        public TextView rSpeedText;
        public CurveView curveView;
        public CheckBox goalCheckBox;
    }
}
