/*
 * Sends every REST call through one shared AsyncHttpClient, turning each path into a full address
 * with url() and, for the "ByAccessToken" calls, adding the header built by tokenHeaders() from
 * the static token fields. Those fields are shared by all callers and read when each request is
 * made, so setToken and setTokenType must be called before a request for it to carry the header.
 * JSON bodies are sent as UTF-8 text with type "application/json". Form bodies go as
 * RequestParams. Requests are tied to the Context passed in, which cancelRequest uses to stop them
 * as a group.
 */
package com.bravalin.insait.httpclient;

import android.content.Context;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Static access to the REST server. Paths are relative to {@link ApiBaseUrl#getBaseUrl()}. The
 * "ByAccessToken" calls send "Authorization: &lt;tokenType&gt; &lt;token&gt;". Results reach the
 * handler on the thread that made the call.
 */
public class HttpApiClient {
    private static final String JSON = "application/json";
    /**
     * Static, so every caller shares one client and its settings, and cancelRequest can reach
     * requests started from any screen.
     */
    private static final AsyncHttpClient sClient = new AsyncHttpClient() {
        // The client's one context is shared by all requests; over it, each request keeps its own
        // connection, which would else be read by another request running at the same time.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext built on the shared one looks up missing attributes in it, so
            // values kept in the shared context are still seen.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * Read by tokenHeaders on each request; while null or empty, token calls go out with no
     * Authorization header at all.
     */
    private static String sToken;
    /**
     * The first word of the header value: type "Bearer" and token "abc" give "Authorization:
     * Bearer abc".
     */
    private static String sTokenType;

    public static void setToken(String token) {
        sToken = token;
    }

    public static void setTokenType(String tokenType) {
        sTokenType = tokenType;
    }

    private static String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : ApiBaseUrl.getBaseUrl() + path;
    }

    private static Header[] tokenHeaders() {
        if (TextUtils.isEmpty(sToken)) {
            // An empty array rather than null, so the client gets a valid, empty header list.
            return new Header[0];
        }
        return new Header[]{new BasicHeader("Authorization", sTokenType + " " + sToken)};
    }

    private static StringEntity jsonEntity(String body) {
        // A null body gives no entity, so the request is sent without a body.
        return body == null ? null : new StringEntity(body, "UTF-8");
    }

    public static void post(Context context, String path, RequestParams params, ApiResponseHandler handler) {
        sClient.post(context, url(path), params, handler);
    }

    public static void post(Context context, String path, JSONObject body, ApiResponseHandler handler) {
        sClient.post(context, url(path), jsonEntity(body == null ? null : body.toString()), JSON, handler);
    }

    public static void postByAccessToken(Context context, String path, String jsonBody, ApiResponseHandler handler) {
        sClient.post(context, url(path), tokenHeaders(), jsonEntity(jsonBody), JSON, handler);
    }

    public static void postByAccessToken(Context context, String path, JSONObject body, ApiResponseHandler handler) {
        postByAccessToken(context, path, body == null ? null : body.toString(), handler);
    }

    public static void postByAccessToken(Context context, String path, RequestParams params, ApiResponseHandler handler) {
        // No content type is given here, so the body's type comes from the form entity the client
        // builds from params.
        sClient.post(context, url(path), tokenHeaders(), params, null, handler);
    }

    /**
     * Like postByAccessToken with a JSON body, for an address that may be complete (given by the
     * server) rather than relative.
     */
    public static void postByAccessTokenComplete(Context context, String url, String jsonBody, ApiResponseHandler handler) {
        // Delegating is enough because url() leaves complete addresses untouched.
        postByAccessToken(context, url, jsonBody, handler);
    }

    public static void getByAccessToken(Context context, String path, ApiResponseHandler handler) {
        // Null params means no query string is added.
        getByAccessToken(context, path, null, handler);
    }

    public static void getByAccessToken(Context context, String path, RequestParams params, ApiResponseHandler handler) {
        sClient.get(context, url(path), tokenHeaders(), params, handler);
    }

    public static void getNotAccessToken(Context context, String path, RequestParams params, ApiResponseHandler handler) {
        // Never adds the Authorization header, even while a token is set.
        sClient.get(context, url(path), params, handler);
    }

    public static void putByAccessToken(Context context, String path, JSONObject body, ApiResponseHandler handler) {
        sClient.put(context, url(path), tokenHeaders(), jsonEntity(body == null ? null : body.toString()), JSON, handler);
    }

    public static void deleteByAccessToken(Context context, String path, ApiResponseHandler handler) {
        sClient.delete(context, url(path), tokenHeaders(), handler);
    }

    /**
     * Cancels every request still running for this context.
     */
    public static void cancelRequest(Context context) {
        // Passing true lets requests that are already running be interrupted as well as those not
        // yet started.
        sClient.cancelRequests(context, true);
    }
}
