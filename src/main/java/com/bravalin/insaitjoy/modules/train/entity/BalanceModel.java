/*
 * Parcelable holder for a balance score and the left and right foot ratios, written to and read
 * from a Parcel in a fixed field order through CREATOR.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceModel extends BaseTrainModel {
    protected int score;
    /**
     * The ratios are boxed so an unset value stays null; the getters report null as 0.
     */
    protected Double leftFootRatio;
    protected Double rightFootRatio;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Double getLeftFootRatio() {
        // The ternary unboxes the field, so callers always get a non-null Double, which is 0.0
        // when the ratio was never set.
        return leftFootRatio != null ? leftFootRatio : 0;
    }

    public void setLeftFootRatio(Double leftFootRatio) {
        this.leftFootRatio = leftFootRatio;
    }

    public Double getRightFootRatio() {
        return rightFootRatio != null ? rightFootRatio : 0;
    }

    public void setRightFootRatio(Double rightFootRatio) {
        this.rightFootRatio = rightFootRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        // writeValue tags each entry with its type, so a null ratio survives the round trip as
        // null rather than 0.
        dest.writeValue(this.leftFootRatio);
        dest.writeValue(this.rightFootRatio);
    }

    public BalanceModel() {
    }

    protected BalanceModel(Parcel in) {
        // Reads must follow the exact order of writeToParcel (score, left, right); nothing is read
        // for BaseTrainModel because its writeToParcel writes nothing.
        this.score = in.readInt();
        this.leftFootRatio = (Double) in.readValue(Double.class.getClassLoader());
        this.rightFootRatio = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<BalanceModel> CREATOR = new Parcelable.Creator<BalanceModel>() {
        @Override
        public BalanceModel createFromParcel(Parcel source) {
            return new BalanceModel(source);
        }

        @Override
        public BalanceModel[] newArray(int size) {
            return new BalanceModel[size];
        }
    };
}
