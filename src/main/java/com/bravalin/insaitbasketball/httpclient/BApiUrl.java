/*
 * Builds the relative REST paths for the basketball backend, with one switch per endpoint that
 * maps difficulty 4, 5, 6 and 7 to the skilltraining, shooting, rhythmtraining and staraction
 * segments. Per-user paths embed the current user id from BaseApp. The history paths take no
 * difficulty, and the rank-list and training paths take no user id. Any other difficulty yields an
 * empty string, which BHttpHelper and BRankHelper treat as "no endpoint" and skip.
 */
package com.bravalin.insaitbasketball.httpclient;

import com.bravalin.insaitjoyball.BaseApp;

public class BApiUrl {

    /**
     * Path for the days in a month that have training; BRecordHelper adds the month as a query
     * parameter.
     */
    public static String getHistoryDates() {
        return String.format("joy-basketball/%s/history/trainingdates",
                BaseApp.getInstance().getUserId_2());
    }

    /**
     * Path for the trainings of a single day; BRecordHelper adds the day as a query parameter.
     */
    public static String getHistoryDays() {
        return String.format("joy-basketball/%s/history/daytrainings",
                BaseApp.getInstance().getUserId_2());
    }

    /**
     * Target of the upload POST in BDataUploadHelper. For difficulty 5 and user id "u1" the result
     * is "joy-basketball/u1/shooting".
     */
    public static String getUploadUrl(byte difficulty) {
        String url = "";
        String userId = BaseApp.getInstance().getUserId_2();
        switch (difficulty) {
            case 4:
                url = String.format("joy-basketball/%s/skilltraining",
                        userId);
                break;
            case 5:
                url = String.format("joy-basketball/%s/shooting",
                        userId);
                break;
            case 6:
                url = String.format("joy-basketball/%s/rhythmtraining",
                        userId);
                break;
            case 7:
                url = String.format("joy-basketball/%s/staraction",
                        userId);
                break;
        }

        return url;
    }

    /**
     * Uses the same segment mapping as getUploadUrl with "/count" appended. The data.count in its
     * response replaces the locally stored count for that mode.
     */
    public static String getCountUrl(byte difficulty) {
        String url = "";
        String userId = BaseApp.getInstance().getUserId_2();
        switch (difficulty) {
            case 4:
                url = String.format("joy-basketball/%s/skilltraining/count",
                        userId);
                break;
            case 5:
                url = String.format("joy-basketball/%s/shooting/count",
                        userId);
                break;
            case 6:
                url = String.format("joy-basketball/%s/rhythmtraining/count",
                        userId);
                break;
            case 7:
                url = String.format("joy-basketball/%s/staraction/count",
                        userId);
                break;
        }

        return url;
    }

    /**
     * Path for the user's best score in a mode, which fetchBestValue reads from data.top.
     */
    public static String getBestUrl(byte difficulty) {
        String url = "";
        String userId = BaseApp.getInstance().getUserId_2();
        switch (difficulty) {
            case 4:
                url = String.format("joy-basketball/%s/skilltraining/top",
                        userId);
                break;
            case 5:
                url = String.format("joy-basketball/%s/shooting/top",
                        userId);
                break;
            case 6:
                url = String.format("joy-basketball/%s/rhythmtraining/top",
                        userId);
                break;
            case 7:
                url = String.format("joy-basketball/%s/staraction/top",
                        userId);
                break;
        }

        return url;
    }

    /**
     * The rank list is not scoped to a user, so this path has no user segment; BRankHelper parses
     * data.list from its response.
     */
    public static String getRankListUrl(byte difficulty) {
        String url = "";
        BaseApp.getInstance().getUserId_2();
        switch (difficulty) {
            case 4:
                url = "joy-basketball/skilltraining/rankList";
                break;
            case 5:
                url = "joy-basketball/shooting/rankList";
                break;
            case 6:
                url = "joy-basketball/rhythmtraining/rankList";
                break;
            case 7:
                url = "joy-basketball/staraction/rankList";
                break;
        }

        return url;
    }

    /**
     * Path for the caller's own rank entry, which BRankHelper parses into a single BRankModel.
     */
    public static String getPlayerRankUrl(byte difficulty) {
        String url = "";
        String userId = BaseApp.getInstance().getUserId_2();
        switch (difficulty) {
            case 4:
                url = String.format("joy-basketball/%s/skilltraining/rank",
                        userId);
                break;
            case 5:
                url = String.format("joy-basketball/%s/shooting/rank",
                        userId);
                break;
            case 6:
                url = String.format("joy-basketball/%s/rhythmtraining/rank",
                        userId);
                break;
            case 7:
                url = String.format("joy-basketball/%s/staraction/rank",
                        userId);
                break;
        }

        return url;
    }

    /**
     * Appends the caller-supplied topUrl after the mode segment, with no user id. For example,
     * difficulty 6 and "x" give "joy-basketball/rhythmtraining/x". topUrl is inserted as is,
     * without encoding.
     */
    public static String getTrainingUrl(byte difficulty, String topUrl) {
        String url = "";
        switch (difficulty) {
            case 4:
                url = String.format("joy-basketball/skilltraining/%s",
                        topUrl);
                break;
            case 5:
                url = String.format("joy-basketball/shooting/%s",
                        topUrl);
                break;
            case 6:
                url = String.format("joy-basketball/rhythmtraining/%s",
                        topUrl);
                break;
            case 7:
                url = String.format("joy-basketball/staraction/%s",
                        topUrl);
                break;
        }

        return url;
    }
}
