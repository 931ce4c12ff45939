/*
 * Holds a creation timestamp, its display string, and the video entries under it.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import java.util.List;

public class ExpandVideoInfo {
    public long createTime;
    public  String createTimeStr;
    public List<VideoInfoEntity> mVideoInfoEntities;
}
