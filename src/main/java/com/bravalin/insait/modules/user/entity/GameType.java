/*
 * Lists match formats, each with a type string and a label resource, and converts between formats
 * and their localized labels. getGameTypeLabels builds the picker entries. getGameTypeByLabel maps
 * a chosen entry back to a format.
 */
package com.bravalin.insait.modules.user.entity;

import android.content.Context;

import com.bravalin.JoyBasketball.R;

public enum GameType {
    Train("Train", R.string.game_type_train),
    T5("T5", R.string.game_type_5),
    T7("T7", R.string.game_type_7),
    T8("T8", R.string.game_type_8),
    T11("T11", R.string.game_type_11);

    private String type;
    private int labelRes;

    GameType(String type, int labelRes) {
        this.type = type;
        this.labelRes = labelRes;
    }

    public String getLabel(Context context) {
        return context.getResources().getString(labelRes);
    }

    public String getType() {
        return type;
    }

    public static String[] getGameTypeLabels(Context context) {
        // The array is sized from values() but filled at fixed indexes 0 to 4. Adding a constant
        // leaves a null slot, and removing one makes a fixed index overflow, so this list must be
        // edited with the enum.
        String nGametLabels[] = new String[GameType.values().length];
              GameType gym0 = GameType.Train;
            nGametLabels[0] = gym0.getLabel(context);
              GameType gym1 = GameType.T5;
            nGametLabels[1] = gym1.getLabel(context);

               GameType gym2 = GameType.T7;
            nGametLabels[2] = gym2.getLabel(context);

             GameType gym3 = GameType.T8;
            nGametLabels[3] = gym3.getLabel(context);

                  GameType gym4 = GameType.T11;
            nGametLabels[4] = gym4.getLabel(context);
        return nGametLabels;
    }
    public static GameType getGameTypeByLabel(Context context, String label) {
        GameType[] gyms = GameType.values();
        // Each constant's label is resolved from the resources and compared exactly. A label that
        // matches nothing, including null, falls back to T5.
        for (int i = 0; i < gyms.length; i++) {
            if (context.getResources().getString(gyms[i].labelRes).equals(label)) {
                return gyms[i];
            }
        }
        return GameType.T5;
    }

}
