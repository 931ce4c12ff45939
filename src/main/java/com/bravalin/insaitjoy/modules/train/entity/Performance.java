/*
 * Groups the six training sub-models of one session, computes a weighted overall score from five
 * of them, and parcels all six as nested Parcelables. A new instance has every sub-model null
 * until initData or the setters fill them in. getScore needs stamina, speed, strength,
 * explosiveness and balance to be non-null.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Performance implements Parcelable {
    protected StaminaModel stamina;
    protected SpeedModel speed;
    protected StrengthModel strength;
    protected ExplosivenessModel explosiveness;
    protected DexterityModel dexterity;
    protected BalanceModel balance;

    /**
     * 初始化
     */
    public void initData() {
        // Each new sub-model starts with zero scores and unset Double fields, so getScore on a
        // freshly initialised instance returns 0.
        stamina = new StaminaModel();
        speed = new SpeedModel();
        strength = new StrengthModel();
        explosiveness = new ExplosivenessModel();
        dexterity = new DexterityModel();
        balance = new BalanceModel();
    }

    public StaminaModel getStamina() {
        return stamina;
    }

    public void setStamina(StaminaModel stamina) {
        this.stamina = stamina;
    }

    public SpeedModel getSpeed() {
        return speed;
    }

    public void setSpeed(SpeedModel speed) {
        this.speed = speed;
    }

    public StrengthModel getStrength() {
        return strength;
    }

    public void setStrength(StrengthModel strength) {
        this.strength = strength;
    }

    public ExplosivenessModel getExplosiveness() {
        return explosiveness;
    }

    public void setExplosiveness(ExplosivenessModel explosiveness) {
        this.explosiveness = explosiveness;
    }

    public DexterityModel getDexterity() {
        return dexterity;
    }

    public void setDexterity(DexterityModel dexterity) {
        this.dexterity = dexterity;
    }

    public BalanceModel getBalance() {
        return balance;
    }

    public void setBalance(BalanceModel balance) {
        this.balance = balance;
    }

    public int getScore() {
        // The weights 0.35, 0.25, 0.05, 0.25 and 0.10 sum to 1, so the result stays between the
        // lowest and highest of the five scores; dexterity carries no weight. For example, stamina
        // 81, speed 60, strength 40, explosiveness 80 and balance 50 give 28.35 + 15 + 2 + 20 + 5
        // = 70.35, which rounds to 70.
        return Math.round(0.35f * stamina.getScore()
                + 0.25f * speed.getScore()
                + 0.05f * strength.getScore()
                + 0.25f * explosiveness.getScore()
                + 0.10f * balance.getScore());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each sub-model's class along with its data, and the Parcel
        // constructor reads them back in the same six-step order using each class's loader.
        dest.writeParcelable(this.stamina, flags);
        dest.writeParcelable(this.speed, flags);
        dest.writeParcelable(this.strength, flags);
        dest.writeParcelable(this.explosiveness, flags);
        dest.writeParcelable(this.dexterity, flags);
        dest.writeParcelable(this.balance, flags);
    }

    public Performance() {
    }

    protected Performance(Parcel in) {
        this.stamina = in.readParcelable(StaminaModel.class.getClassLoader());
        this.speed = in.readParcelable(SpeedModel.class.getClassLoader());
        this.strength = in.readParcelable(StrengthModel.class.getClassLoader());
        this.explosiveness = in.readParcelable(ExplosivenessModel.class.getClassLoader());
        this.dexterity = in.readParcelable(DexterityModel.class.getClassLoader());
        this.balance = in.readParcelable(BalanceModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<Performance> CREATOR = new Parcelable.Creator<Performance>() {
        @Override
        public Performance createFromParcel(Parcel source) {
            return new Performance(source);
        }

        @Override
        public Performance[] newArray(int size) {
            return new Performance[size];
        }
    };
}
