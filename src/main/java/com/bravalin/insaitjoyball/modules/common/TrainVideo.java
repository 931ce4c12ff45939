/*
 * Groups a type string with its videos, each a thumbnail and a URL.
 */
package com.bravalin.insaitjoyball.modules.common;

import java.util.List;

public class TrainVideo {
    public String type;
    public List<VideoModel> videos;

    public static class VideoModel {
        public String thumb;
        public String url;
    }
}
