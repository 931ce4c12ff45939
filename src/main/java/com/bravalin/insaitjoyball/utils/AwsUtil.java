/*
 * Builds one shared TransferUtility on first use, backed by an S3 client whose credentials come
 * from a caching Cognito provider in the configured region. Every later call returns that same
 * instance, whatever context is passed.
 */
package com.bravalin.insaitjoyball.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bravalin.insaitjoyball.R;

/**
 * S3 access through a Cognito identity pool. Pool id and region come from the resources
 * h4_aws_identity_pool_id / h4_aws_region.
 */
public class AwsUtil {
    private static TransferUtility sTransferUtility;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null) {
            // The application context is held instead of the caller's, so the long-lived singleton
            // keeps no activity alive.
            Context appContext = context.getApplicationContext();
            // Regions.fromName throws for a name it does not know; the field then stays null and
            // the next call tries again.
            Regions region = Regions.fromName(appContext.getString(R.string.h4_aws_region));
            CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                    appContext, appContext.getString(R.string.h4_aws_identity_pool_id), region);
            AmazonS3Client s3 = new AmazonS3Client(credentials, Region.getRegion(region));
            sTransferUtility = TransferUtility.builder().context(appContext).s3Client(s3).build();
        }
        return sTransferUtility;
    }
}
