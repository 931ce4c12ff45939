/*
 * Wraps the app's account-related HTTP calls: several login flows, profile and background-image
 * updates, account existence checks, Facebook binding, token refresh and account deletion. Each
 * login posts to an OAuth token or email endpoint. On success it hands the response to
 * resolveLoginInfo, which stores the tokens in SpUtils, installs them on HttpApiClient, records
 * the login time and persists the parsed UserInfo through updateBaseInfoSaveToLocal. Results come
 * back asynchronously through two listener fields, one for login results and one for profile
 * results, so a caller must set them before issuing requests to receive answers. saveUserInfo
 * re-runs itself after refreshAccessToken succeeds on an expired token, and the static helpers
 * work without an instance by using the application context.
 */
package com.bravalin.insait.modules.user.helper;

import android.app.Activity;
import android.content.Context;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.LoginTimePref;
import com.bravalin.insait.common.callback.DataCallback;
import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.RefreshTokenCallback;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.FBProfile;
import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.JsonUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHelper {
	protected static final String TAG = "UserInfoHelper";
	/**
	 * Receives login outcomes and the instance account-existence result; when null, those results
	 * end at the tips and logs.
	 */
	protected UserLoginHelperCallback mUserLoginHelperCallback;
	/**
	 * Receives profile-save, background-image-save and Facebook bind/unbind outcomes; when null,
	 * those results are dropped.
	 */
	private UserInfoHelperCallback mUserInfoHelperCallback;
	/**
	 * Used for tips and requests, and cast to Activity when an UNAUTHORIZED answer forces logout,
	 * so those paths expect an Activity here.
	 */
	private Context mContext;
	
	public UserInfoHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Password-grant login against the OAuth token endpoint. The reported login type comes from
	 * the current ELoginArea: China gives Phone, any other area gives Email. The error code passed
	 * on is -1 in both outcomes.
	 */
	public void loginByAccount(final String account, String pwd) {
		RequestParams params = new RequestParams();
		params.put("grant_type", "password");
		params.put("scope", ApiBaseUrl.getScore());
		params.put("client_id", ApiBaseUrl.getClientId());
		params.put("client_secret", ApiBaseUrl.getClientSecret());
		params.put("username", account);
		params.put("password", pwd);
		Logger.d(TAG, "登录账号 account => " + account);
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				UserInfo userInfo = null;
				if (isSuccess) {
					// The account is remembered under "login_account" only after the server has
					// accepted it.
					SpUtils.getInstance().putString("login_account", account);
					LoginType loginType = ELoginArea.getCurrent() == ELoginArea.China ? LoginType.Phone : LoginType.Email;
					userInfo = resolveLoginInfo(response, loginType);
					Logger.d(TAG, "登录服务器成功！");
				} else {
					// UNKNOWN maps to the generic login_fail string; any other code shows its own
					// description.
					if(error == ErrorCode.UNKNOWN){
						TipHelper.showWarnTip(mContext,R.string.login_fail);
					}else{
						TipHelper.showWarnTip(mContext,error.getDescription());
					}
					Logger.e(TAG, "登录服务器失败！" + error);
				}
				// Runs on both success and failure; on failure userInfo is still null.
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseLoginResult(ELoginArea.getCurrent() == ELoginArea.China ? LoginType.Phone : LoginType.Email,isSuccess, userInfo, -1);
				}
			}
		};
		HttpApiClient.post(mContext, "joy-football/oauth/token", params, handler);
	}

	public void loginByEmail(final String email, String password) {
		// Sends a JSON body that carries the device identifier, OS version, model and app version
		// along with the credentials.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
			jsonObject.put("password", password);
			jsonObject.put("clientId", ApiBaseUrl.getClientId());
			jsonObject.put("deviceId", DeviceUtil.getDeviceId(BaseApp.getInstance()));
			jsonObject.put("machineVersion", DeviceUtil.getBuildVersion());
			jsonObject.put("machineModel", DeviceUtil.getPhoneModel());
			jsonObject.put("appVersion", DeviceUtil.getVersionName(BaseApp.getInstance()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				UserInfo userInfo = null;
				// Stays -1 unless the body signals a failure, in which case it becomes 1.
				int errorCode = -1;
				if (isSuccess) {
					// A transport-level success can still be a rejected login: if the body has a
					// "code" member, the result is turned into a failure with errorCode 1 and the
					// generic tip. For example, a body containing "code" yields isSuccess false,
					// errorCode 1 and userInfo null. Only bodies without "code" are parsed as
					// tokens.
					JsonElement jsonElement = response.get("code");
					if(jsonElement!=null){
						response.getAsJsonPrimitive("code").getAsInt();
						isSuccess = false;
						errorCode = 1;
						TipHelper.showWarnTip(mContext, R.string.login_fail);
					}else{
						SpUtils.getInstance().putString("login_account", email);
						// The email address is saved as the login account before the tokens are
						// resolved.
						userInfo = resolveLoginInfo(response, LoginType.Email);
					}
				} else {
					if (error == ErrorCode.UNKNOWN) {
						TipHelper.showWarnTip(mContext, R.string.login_fail);
					} else {
						TipHelper.showWarnTip(mContext, error.getDescription());
					}
				}
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseLoginResult(LoginType.Email,isSuccess, userInfo, errorCode);
				}
			}
		};
		HttpApiClient.post(mContext, "joy-football/oauth/email", jsonObject, handler);
	}


	/**
	 * FB联合登录
	 * @param context
	 * @param fbProfile
	 */
	public void loginByFacebook(final Context context, final FBProfile fbProfile) {
		// Facebook grant to the same token endpoint as the password login. Name, gender and
		// birthday go through FBProfile's formatting getters before sending.
		RequestParams params = new RequestParams();
		params.put("grant_type", "facebook");
		params.put("scope", ApiBaseUrl.getScore());
		params.put("client_id", ApiBaseUrl.getClientId());
		params.put("client_secret", ApiBaseUrl.getClientSecret());
		params.put("facebook_id", fbProfile.id);
		params.put("name", fbProfile.getFormatNickName());
		params.put("avatar", fbProfile.getAvatar());
		params.put("gender", fbProfile.getFormatGender());
		params.put("birthday", fbProfile.getFormatBirthday());
		params.put("email",fbProfile.email);
		Logger.d(TAG, "FB授权登录服务器 params => " + params.toString());
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				UserInfo userInfo = null;
				if (isSuccess) {
					userInfo = resolveLoginInfo(response, LoginType.FaceBook);

					// A Facebook-supplied email overrides the one parsed from the principal. The
					// JSON string saved by resolveLoginInfo was serialized before this assignment.
					if (fbProfile.email != null) {
						userInfo.setEmail(fbProfile.email);
					}
					Logger.d(TAG, "fb登录服务器成功！");
				} else {
					// Unlike the account login, every failure here shows the error's description,
					// with no special case for UNKNOWN.
					TipHelper.showWarnTip(context,error.getDescription());
					Logger.e(TAG, "fb登录服务器失败！" + error);
				}
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseLoginResult(LoginType.FaceBook,isSuccess, userInfo, -1);
				}
			}
		};
		HttpApiClient.post(context, "joy-football/oauth/token", params, handler);
	}

	public void loginByGoogle(final Context context, final GoogleSignInAccount account) {
		// Google grant; same flow as the Facebook login, with the Google account's id, name, photo
		// URL and email as the provider fields.
		RequestParams params = new RequestParams();
		params.put("grant_type", "google");
		params.put("scope", ApiBaseUrl.getScore());
		params.put("client_id", ApiBaseUrl.getClientId());
		params.put("client_secret", ApiBaseUrl.getClientSecret());
		params.put("google_id", account.getId());
		params.put("name", account.getDisplayName());
		params.put("avatar", account.getPhotoUrl().toString());
		params.put("email", account.getEmail());
		Logger.d(TAG, "google授权登录服务器 params => " + params.toString());
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				UserInfo userInfo = null;
				if (isSuccess) {
					userInfo = resolveLoginInfo(response, LoginType.Google);

					// The account's email, when present, replaces the one parsed from the
					// response.
					if (account.getEmail() != null) {
						userInfo.setEmail(account.getEmail());
					}
					Logger.d(TAG, "google登录服务器成功！");
				} else {
					TipHelper.showWarnTip(context,error.getDescription());
					Logger.e(TAG, "google登录服务器失败！" + error);
				}
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseLoginResult(LoginType.Google,isSuccess, userInfo, -1);
				}
			}
		};
		HttpApiClient.post(context, "joy-football/oauth/token", params, handler);
	}

	/**
	 * Generic third-party login. The caller supplies params already holding grant_type and the
	 * provider fields; this adds scope and client credentials to that same object. The passed type
	 * is both stored as the login type and reported to the callback.
	 */
	public void loginBySocial(final Context context, final LoginType type, RequestParams params, final String email) {
		params.put("scope", ApiBaseUrl.getScore());
		params.put("client_id", ApiBaseUrl.getClientId());
		params.put("client_secret", ApiBaseUrl.getClientSecret());
		Logger.d(TAG, "第三方授权登录服务器 params => " + params.toString());
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				UserInfo userInfo = null;
				if (isSuccess) {
					userInfo = resolveLoginInfo(response, type);

					// A non-null email from the caller overrides the one in the parsed principal.
					if (email != null) {
						userInfo.setEmail(email);
					}
					Logger.d(TAG, "第三方授权登录服务器成功！");
				} else {
					TipHelper.showWarnTip(context, error.getDescription());
					Logger.e(TAG, "第三方授权登录服务器失败！" + error);
				}
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseLoginResult(type, isSuccess, userInfo, -1);
				}
			}
		};
		HttpApiClient.post(context, "joy-football/oauth/token", params, handler);
	}


	/**
	 * Parses a token response into session state and a UserInfo. It requires a "data" object
	 * holding access_token, refresh_token, expires_in and token_type; these reads are outside the
	 * try, so a missing field throws to the caller. Tokens are stored and installed before the
	 * principal is parsed, so a malformed principal still leaves the session authorized but
	 * returns null.
	 */
	public static UserInfo resolveLoginInfo(JsonObject response, LoginType loginType) {
		JsonObject jResults = response.getAsJsonObject("data");
		// Stores the login type's tag so later code can tell how the user signed in.
		SpUtils.getInstance().putString("login_type", loginType.tag);// 登陆方式
		SpUtils.getInstance().putString("accessToken", jResults.get("access_token").getAsString());
		SpUtils.getInstance().putString("refreshToken", jResults.get("refresh_token").getAsString());
		SpUtils.getInstance().putString("expiredIn", jResults.get("expires_in").getAsString());
		SpUtils.getInstance().putString("tokenType", jResults.get("token_type").getAsString());
		// Installing the token on HttpApiClient lets later authorized requests use it without
		// reading preferences.
		HttpApiClient.setToken(jResults.get("access_token").getAsString());
		HttpApiClient.setTokenType(jResults.get("token_type").getAsString());

		// The login time is recorded only after the tokens are stored.
		LoginTimePref.saveLoginTime();

		UserInfo userInfo = null;
		// Only principal parsing and the isNew flag are guarded; any failure here leaves userInfo
		// null.
		try {
			JsonObject jPrincipal = jResults.getAsJsonObject("principal");// 用户登录信息
			Gson gson = new Gson();
			userInfo = gson.fromJson(jPrincipal, UserInfo.class);
			// isNew is optional; absent or JSON null leaves the UserInfo field at its parsed
			// value.
			JsonElement isNew = jResults.get("isNew");
			if (isNew != null && !isNew.isJsonNull()) {
				userInfo.isNew = isNew.getAsBoolean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 马上尝试保存用户信息等
		updateBaseInfoSaveToLocal(userInfo);
		// The persisting call has run by now, so a null result has already cleared the saved
		// profile.
		return userInfo;
	}

	//保存更新用户信息
	public void saveUserInfo(final Context context,final UserInfo userInfo) {
		// A null profile sends nothing and triggers no callback.
		if (userInfo == null) {
			return;
		}
		// Sends the editable profile fields as a JSON body through an authorized PUT.
		JSONObject params = new JSONObject();
		try {
			params.put("name", userInfo.getNickname());
			params.put("avatar", userInfo.getAvatar());
			params.put("gender", userInfo.getGender());
			params.put("birthday", userInfo.getBirthday());
			params.put("regionId", userInfo.getRegionId());
			params.put("height", userInfo.getHeight());
			params.put("weight", userInfo.getWeight());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "保存更新用户信息 param=>" + params.toString());
		HttpApiClient.putByAccessToken(context, "joy-football/account/profile", params,
				new ApiResponseHandler() {
					@Override
					public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
						super.onResponse(isSuccess, response, error);
                        // Token expiry is checked before the success flag. A refresh is started,
                        // and on success the whole save runs again with the same userInfo. A
                        // failed refresh reports false. The return keeps the expired attempt from
                        // reporting a second result.
                        if (error == ErrorCode.TOKENEXPIRED) {
                            refreshAccessToken(context, new RefreshTokenCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        saveUserInfo(context, userInfo);
                                    } else {
										if(mUserInfoHelperCallback!=null){
											mUserInfoHelperCallback.saveUserInfoResult(false);
										}
                                    }
                                }
                            });
                            return;
                        }
						if (isSuccess) {
							// The local copy is rewritten only once the server has accepted the
							// change.
							updateBaseInfoSaveToLocal(userInfo);
							Logger.d(TAG, "保存更新用户信息成功");
						} else {
							// UNAUTHORIZED ends the session through BaseApp; other failures show
							// the error's description.
							if (error == ErrorCode.UNAUTHORIZED){
								BaseApp.getInstance().logout((Activity) mContext,true);
							}else{
								TipHelper.showWarnTip(mContext,error.getDescription());
							}
							Logger.d(TAG, "保存更新用户信息失败");
						}
						// Reached for success and for every failure other than token expiry.
						if(mUserInfoHelperCallback!=null){
							mUserInfoHelperCallback.saveUserInfoResult(isSuccess);
						}
					}
				});
	}

	//保存用户背景图
	public void uploadWithAvatarBg (final Context context,final String avatarBgUrl) {
		// A null URL sends nothing and triggers no callback.
		if (avatarBgUrl == null) {
			return;
		}
		JSONObject params = new JSONObject();
		try {
			// Only the background image URL goes in the body of the authorized POST.
			params.put("bgImage", avatarBgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postByAccessToken(context, "joy-football/user/extension", params,
				new ApiResponseHandler() {
					@Override
					public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
						super.onResponse(isSuccess, response, error);
						// On an expired token a refresh is started, and the callback receives
						// false once it completes, whatever its result.
						if (error == ErrorCode.TOKENEXPIRED) {
							refreshAccessToken(context, new RefreshTokenCallback() {
								@Override
								public void onResult(boolean isSuccess) {
									if(mUserInfoHelperCallback!=null){
										mUserInfoHelperCallback.saveUserBgImageResult(false);
									}
                                }
                            });
                            return;
                        }
						if (isSuccess) {
							// BaseApp takes the new URL only after the server accepts it.
							BaseApp.getInstance().setAvatarBg(avatarBgUrl);
							Logger.d(TAG, "保存用户背景成功");
						} else {
							if (error == ErrorCode.UNAUTHORIZED){
								BaseApp.getInstance().logout((Activity) mContext,true);
							}else{
								TipHelper.showWarnTip(mContext,error.getDescription());
							}
							Logger.d(TAG, "保存更新用户背景失败");
						}
						if(mUserInfoHelperCallback!=null){
							mUserInfoHelperCallback.saveUserBgImageResult(isSuccess);
						}
					}
				});
	}

	//获取用户个人背景头像
	public static void getAvatarBgImage() {
		// Fetches the stored background image and pushes it into BaseApp; nothing is reported to a
		// caller.
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				if (isSuccess) {
				    // A JSON-null "data" means there is no stored background, and BaseApp keeps
				    // its current value.
				    if(!response.get("data").isJsonNull()){
						JsonObject data = response.getAsJsonObject("data");
						if(data!=null ) {
							String bgImage = data.get("bgImage").getAsString();
							BaseApp.getInstance().setAvatarBg(bgImage);
						}
					}
				} else {
					Logger.e(TAG, "获取用户成就活跃度失败！" + error);
				}
			}
		};
		HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/user/extension", handler);
	}

	//获取用户排行榜状态
	public static void getRankingStatus(UserInfo userInfo) {
		// No request is made without a user id, because both URLs embed it.
		if (userInfo == null || userInfo.getUserId() == null) {
			return;
		}
		// 足球
		String footballUrl = String.format("joy-football/ranking/%s/isClose", userInfo.getUserId());
		// Two independent requests, one for football and one for shin guards, each setting its own
		// device type's ranking flag. They may finish in either order, and a failure in one does
		// not affect the other.
		HttpApiClient.getByAccessToken(BaseApp.getInstance(), footballUrl, new ApiResponseHandler() {

			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				if (isSuccess) {
					JsonObject data = response.getAsJsonObject("data");
					if (data != null) {
						// A successful response is expected to carry a boolean "isClose" inside
						// "data".
						boolean isCloseRank = data.get("isClose").getAsBoolean();
						BaseApp.getInstance().setIsCloseRank(EDeviceType.FOOTBALL, isCloseRank);
					}
				}
			}
		});
		// 护腿
		String stockingUrl = String.format("joy-shinguard/rank/%s/isClose", userInfo.getUserId());
		HttpApiClient.getByAccessToken(BaseApp.getInstance(), stockingUrl, new ApiResponseHandler() {

			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				if (isSuccess) {
					JsonObject data = response.getAsJsonObject("data");
					if (data != null) {
						boolean isCloseRank = data.get("isClose").getAsBoolean();
						BaseApp.getInstance().setIsCloseRank(EDeviceType.SHINGUARD, isCloseRank);
					}
				}
			}
		});
	}


	//保存UserInfo信息到本地
	public static void updateBaseInfoSaveToLocal(UserInfo userInfo) {
		// A non-null profile sets the saved flag, stores its Gson JSON under "select_user_info"
		// and hands it to BaseApp. Null clears the flag and the string but leaves BaseApp's
		// current user untouched.
		if (userInfo != null) {
			SpUtils.getInstance().putBoolean("is_save_userinfo", true);
			Gson gson = new Gson();
			String userInfoString = gson.toJson(userInfo);
			SpUtils.getInstance().putString("select_user_info", userInfoString);
			Logger.d(TAG, "保存用户信息到本地成功！");
			BaseApp.getInstance().setUserInfo(userInfo);
		} else {
			SpUtils.getInstance().putBoolean("is_save_userinfo", false);
			SpUtils.getInstance().putString("select_user_info", "");
			Logger.d(TAG, "保存用户信息到本地失败！userInfo = null");
		}
	}


	//邮箱绑定FB
	public void emailBindFacebookId(final String facebookId, final String facebookNickname) {
		// Links a Facebook id and nickname to the signed-in email account through an authorized
		// form POST.
		RequestParams params = new RequestParams();
		params.put("facebookId", facebookId);
		params.put("facebookNickname", facebookNickname);
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				if (!isSuccess){
					// For UNKNOWN errors the body's "code" is inspected, and only 11008 shows the
					// dedicated bind-error tip. Other codes show nothing.
					if (error == ErrorCode.UNKNOWN){
						JsonElement element = response.get("code");
						if (element != null){
							int code = response.getAsJsonPrimitive("code").getAsInt();
							if (code == 11008)
								TipHelper.showWarnTip(mContext, R.string.email_bind_facebook_error_tip);
						}
					}else
						TipHelper.showWarnTip(mContext, error.getDescription());
				}

				// The second argument true marks this as a bind result; unbinding passes false
				// through the same method.
				if(mUserInfoHelperCallback!=null){
					mUserInfoHelperCallback.onEmailBindFacebookResult(isSuccess,true);
				}
			}
		};
		HttpApiClient.postByAccessToken(mContext, "joy-football/email/bind", params, handler);
	}

	//邮箱解除绑定FB
	public void  emailUnbindFacebookId() {
		// Deletes the binding on the same path; BaseApp's Facebook data is cleared only on
		// success.
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				if (isSuccess) {
					BaseApp.getInstance().clearFacebookData();
				}
				if(mUserInfoHelperCallback!=null){
					mUserInfoHelperCallback.onEmailBindFacebookResult(isSuccess,false);
				}
			}
		};
		HttpApiClient.deleteByAccessToken(mContext, "joy-football/email/bind", handler);
	}

	//刷新token
	public static void refreshAccessToken(Context context, final RefreshTokenCallback callback) {
		// Builds a refresh-token grant from the stored refresh token. If none is stored, an empty
		// string is sent.
		RequestParams params = new RequestParams();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", SpUtils.getInstance().getString("refreshToken", ""));
		params.put("scope", ApiBaseUrl.getScore());
		params.put("client_id", ApiBaseUrl.getClientId());
		params.put("client_secret", ApiBaseUrl.getClientSecret());

		HttpApiClient.postByAccessToken(context, "joy-football/oauth/token", params,
				new ApiResponseHandler() {
					@Override
					public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
						// A successful answer replaces the stored and installed tokens before the
						// callback runs.
						if (isSuccess) {
							setRefreshTokenInfo(response);
							Logger.d(TAG, "刷新token成功");
						} else {
							Logger.e(TAG, "刷新token失败" + error);
							// An expired-token answer to the refresh itself ends the session via
							// logoutRepeat and returns before the callback, so the callback is not
							// invoked in that case.
							if (error == ErrorCode.TOKENEXPIRED){
								BaseApp.getInstance().logoutRepeat();
								return ;
							}
						}
						if (callback != null) {
							callback.onResult(isSuccess);
						}
					}
				});
	}

	//检查账号是否存在
	public void checkAccountExists(String account) {
		// Reports 1 when "exists" is true; 0 when it is false, missing or there is no data; -1
		// when the request fails. UNKNOWN failures show no tip, while other failures show their
		// description.
		RequestParams params = new RequestParams();
		params.put("account", account);

		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				int errorCode = 0;
				if (isSuccess) {
					JsonObject data = response.getAsJsonObject("data");
					if(data!=null){
						JsonElement exists = data.get("exists");
						if(exists!=null && exists.getAsBoolean()){
							errorCode = 1;
						}else{
							errorCode = 0;
						}
					}else{
						errorCode = 0;
					}
				} else {
					if (error != ErrorCode.UNKNOWN){
							TipHelper.showWarnTip(mContext,error.getDescription());
					}
					errorCode =-1;
				}
				if(mUserLoginHelperCallback!=null){
					mUserLoginHelperCallback.onResponseCheckAccount(errorCode);
				}
			}
		};
		// Sent without an access token, so it can run before login.
		HttpApiClient.getNotAccessToken(mContext, "joy-football/account/exists", params, handler);
	}

	//检查账号是否存在
	public static void checkAccountExists(String account, final UserCheckAccountCallback callback) {
		// Static variant with the same 1/0/-1 codes. It shows no tips, only logs, and a missing
		// "data" or "exists" yields 0 after an error log.
		RequestParams params = new RequestParams();
		params.put("account", account);
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
				super.onResponse(isSuccess, response, error);
				int errorCode = 0;
				if (isSuccess) {
					JsonObject data = response.getAsJsonObject("data");
					if(data!=null){
						JsonElement exists = data.get("exists");
						if(exists!=null){
							boolean isExists = exists.getAsBoolean();
							errorCode = isExists ? 1 : 0;
							Logger.e(TAG, "检查账号是否存在成功 isRegister " + isExists);
						}else{
							Logger.e(TAG, "检查账号是否存在错误 exists = null");
						}
					}else{
						Logger.e(TAG, "检查账号是否存在错误 data = null");
					}
				} else {
					errorCode = -1;
					Logger.e(TAG, "检查账号是否存在错误" + error);
				}
				if(callback!=null){
					callback.onResponseCheckAccount(errorCode);
				}
			}
		};
		HttpApiClient.getNotAccessToken(BaseApp.getInstance(), "joy-football/account/exists", params, handler);
	}

	/**
	 * The int follows the 0, 1 and -1 convention produced by both checkAccountExists methods.
	 */
	public interface UserCheckAccountCallback {
		//0-不存在 1-存在 -1错误
		void onResponseCheckAccount(int isExists);
	}

	/**
	 * Replacing the listener affects responses still in flight, since handlers read the field when
	 * they complete.
	 */
	public void setUserInfoHelperCallback(UserInfoHelperCallback userInfoHelperCallback) {
		this.mUserInfoHelperCallback = userInfoHelperCallback;
	}

	public void setUserLoginHelperCallback(UserLoginHelperCallback userLoginHelperCallback) {
		this.mUserLoginHelperCallback = userLoginHelperCallback;
	}

	/**
	 * Deletes the user through an authorized DELETE. Any 2xx status counts as success without
	 * parsing the body. Otherwise a body that is not JSON is a failure and any JSON body counts as
	 * success. For example, status 204 gives true. The callback receives only the flag, with null
	 * data.
	 */
	public static void deleteAccount(String userId, final DataCallback<Boolean> callback){
		String url = String.format("user-info/users/%s",userId);
		HttpApiClient.deleteByAccessToken(BaseApp.getInstance(), url, new ApiResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode >= 200 && statusCode < 300){
					onResponse(true,null,null);
					return;
				}

				JsonObject jResponse = JsonUtils.byteToJsonObject(responseBody);
				if (jResponse == null){
					onResponse(false,null,null);
					return;
				}
				onResponse(true,jResponse,null);
			}

			@Override
			public void onResponse(boolean isSuccess, JsonObject jResponse, ErrorCode errorCode) {
				super.onResponse(isSuccess, jResponse, errorCode);
				if (callback != null)
					callback.onComplete(isSuccess, null);
			}
		});
	}

	/**
	 * Applies a refresh response the same way resolveLoginInfo applies a login, but without
	 * touching the login type, login time or profile. If "data" is missing, it only logs, and the
	 * old tokens stay in place.
	 */
	public static void setRefreshTokenInfo(JsonObject response) {
		JsonObject data = response.getAsJsonObject("data");
		if (data != null) {
			SpUtils.getInstance().putString("accessToken", data.get("access_token").getAsString());
			SpUtils.getInstance().putString("refreshToken", data.get("refresh_token").getAsString());
			SpUtils.getInstance().putString("expiredIn", data.get("expires_in").getAsString());
			SpUtils.getInstance().putString("tokenType", data.get("token_type").getAsString());
			HttpApiClient.setToken(data.get("access_token").getAsString());
			HttpApiClient.setTokenType(data.get("token_type").getAsString());
		} else {
			Logger.e(TAG, "设置token失败 data=null");
		}
	}
}
