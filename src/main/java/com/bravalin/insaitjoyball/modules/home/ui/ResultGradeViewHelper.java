/*
 * Shows a result grade as three star images. The constructor finds the stars in a given view and
 * picks blank and filled icons, then setResultGrade fills the leading stars.
 */
package com.bravalin.insaitjoyball.modules.home.ui;

import android.view.View;
import android.widget.ImageView;

import com.bravalin.insaitjoyball.R;

public class ResultGradeViewHelper {

    protected ImageView mStar1Img;
    protected ImageView mStar2Img;
    protected ImageView mStar3Img;

    protected int startNormResId;
    protected int startFullResId;

    public ResultGradeViewHelper(View view) {

        mStar1Img = (ImageView) view.findViewById(R.id.img_train_result_star1);
        mStar2Img = (ImageView) view.findViewById(R.id.img_train_result_star2);
        mStar3Img = (ImageView) view.findViewById(R.id.img_train_result_star3);

        startNormResId = R.mipmap.ic_star_blank;
        startFullResId = R.mipmap.ic_star;
    }

    public void setResultGrade(int grade) {

        int img1Res = startNormResId;
        int img2Res = startNormResId;
        int img3Res = startNormResId;

        // Grades 1 to 3 fill that many stars from the left. Every star starts as the blank icon,
        // so any other value (0, a negative number or anything above 3) leaves all three blank.
        switch (grade) {
            case 1:
                img1Res = startFullResId;
                break;
            case 2:
                img1Res = startFullResId;
                img2Res = startFullResId;
                break;
            case 3:
                img1Res = startFullResId;
                img2Res = startFullResId;
                img3Res = startFullResId;
                break;
        }

        mStar1Img.setImageResource(img1Res);
        mStar2Img.setImageResource(img2Res);
        mStar3Img.setImageResource(img3Res);
    }
}
