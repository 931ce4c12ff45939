/*
 * Fills a shot-by-shot result list from ShootTrainEntity records: round number, angle, strength,
 * spin speed, a hit or miss ball icon, and a CurveView that draws the shot arc. The curve setup
 * waits until the view is laid out, since its start and end points come from the view's measured
 * size.
 */
package com.bravalin.insaitbasketball.modules.train.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.modules.train.ui.view.CurveView;

import java.util.List;

/**
 * @d 训练详情列表
 */

public class ShootResultAdapter extends AbsBaseAdapter<ShootTrainEntity, AbsBaseAdapter.ViewHolder> {

    public ShootResultAdapter(Context context, List<ShootTrainEntity> objects) {
        super(context, objects);
    }

    @Override protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.item_shoot_result_list, null);
    }

    @Override protected void convert(ViewHolder holder, ShootTrainEntity shootResultEntity, int position) {
        super.convert(holder, shootResultEntity, position);

        TextView tvNumber = (TextView) holder.getView(R.id.tv_serial_number);
        TextView tvAngle = (TextView) holder.getView(R.id.tv_shoot_angle);
        TextView tvStrength = (TextView) holder.getView(R.id.tv_shoot_strength);
        TextView tvSpinSpeed = (TextView) holder.getView(R.id.tv_spin_speed);
        CurveView curveView = (CurveView) holder.getView(R.id.view_curve);
        final float angle = shootResultEntity.getAngle();
        // post defers the setup until after layout; run directly here, getWidth and getHeight
        // could still be 0 for a freshly inflated row.
        curveView.post(new Runnable() {
            @Override
            public void run() {
                // The start is passed as the view's width and height and the end as x 0; below 45
                // the end y is three quarters of the height, otherwise half, so a height of 200
                // gives y 150 or y 100.
                if (angle < 45) {
                    curveView.setStartAndEndCoor(curveView.getWidth(), curveView.getHeight(), 0, (float) (curveView.getHeight() * 3.0 / 4.0));

                } else {
                    curveView.setStartAndEndCoor(curveView.getWidth(), curveView.getHeight(), 0, (float) (curveView.getHeight() / 2.0));
                }
                curveView.setAngle(angle);
            }
        });
        ImageView img = (ImageView) holder.getView(R.id.img_result_shoot);
        tvNumber.setText(String.format("%d", shootResultEntity.getRound()));
        // The angle shows with no decimals, so 44.6 displays as "45" even though the curve above
        // took the below-45 branch; strength and spin speed keep one decimal.
        tvAngle.setText(String.format("%.0f", shootResultEntity.getAngle()));
        tvStrength.setText(String.format("%.1f",shootResultEntity.getStrength()));
        tvSpinSpeed.setText(String.format("%.1f", shootResultEntity.getSpinSpeed()));
        if (shootResultEntity.getHit()) {
            img.setImageResource(R.mipmap.ic_basketball_hit);
        } else {
            img.setImageResource(R.mipmap.ic_basketball_lose);
        }
    }
}
