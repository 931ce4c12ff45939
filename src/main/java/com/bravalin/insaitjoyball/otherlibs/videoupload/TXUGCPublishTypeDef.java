package com.bravalin.insaitjoyball.otherlibs.videoupload;

/**
 * Types of the video uploader {@link TXUGCPublish} (the app's own stand-in for the Tencent VOD
 * client, which this build cannot reach).
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        /** upload signature handed out by the server (joy-football/vod/signature) */
        public String signature;
        /** local path of the video file */
        public String videoPath;
    }

    public static class TXPublishResult {
        /** 0 on success, -1 when the upload failed */
        public int retCode;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
