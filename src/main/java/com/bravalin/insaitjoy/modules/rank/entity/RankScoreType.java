/*
 * Lists the score categories a ranking can be shown by, each paired with a display label read from
 * the app's string resources, and maps a label back to its category.
 */
package com.bravalin.insaitjoy.modules.rank.entity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;

public enum  RankScoreType {
    /**
     * Labels are resolved once, when the enum class is first initialized. BaseApp must already
     * have an instance at that point, and the labels keep the language in effect at that moment.
     */
    COMPOSITE(BaseApp.getInstance().getResources().getString(R.string.rank_score_type_all)),

    STAMINA(BaseApp.getInstance().getResources().getString(R.string.rank_score_stamina)),
    SPEED(BaseApp.getInstance().getResources().getString(R.string.rank_score_speed)),
    STRENGTH(BaseApp.getInstance().getResources().getString(R.string.rank_score_strength)),
    EXPLOSIVENESS(BaseApp.getInstance().getResources().getString(R.string.rank_score_explosiveness)),
    DEXTERITY(BaseApp.getInstance().getResources().getString(R.string.rank_score_dexterity));


    public String label;

    RankScoreType(String label) {
        this.label = label;
    }

    /**
     * Matches labels by exact string equality, and an unknown label yields COMPOSITE. A null label
     * throws NullPointerException because equals is called on it.
     */
    public static RankScoreType getTypeByLabel(String label) {
        for(RankScoreType type : values()) {
            if(label.equals(type.label)) {
                return type;
            }
        }

        return COMPOSITE;
    }
}
