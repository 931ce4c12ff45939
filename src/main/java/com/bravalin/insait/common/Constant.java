package com.bravalin.insait.common;

import com.bravalin.insait.httpclient.ApiBaseUrl;

/**
 * Shared constants of the common module.
 */
public class Constant {
    /**
     * Address prefix of uploaded images: the uploaded key is appended to it.
     */
    public static final String IMAGE_FILE_PRE = "https://" + ApiBaseUrl.getAWSBucketName() + ".s3.amazonaws.com/";

    /**
     * Ball name prefixes shown in front of the short name ("<prefix> <short name>").
     */
    public static final String[] PREFIX_BLE_LIST = {"BII-INSAIT", "JOY-INSAIT"};

    /**
     * The same for basketballs.
     */
    public static final String[] PREFIX_BLE_LIST_B = {"JB-INSAIT", "JOY-INSAIT"};
}
