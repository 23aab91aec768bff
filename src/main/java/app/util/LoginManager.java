/*
 * Runs account login over the user service and keeps local state in step with the result. Requests
 * that answer with a User (bindWechat, bindGetuiAuthSign, bindMobile) go straight to
 * handleLoginSuccess. Requests that answer with a UserResp (createWechatToken, createGetuiToken,
 * createSmsToken) pass through processLoginResponse, which first stores the JWT, plan code and
 * owned albums. Success sets the current user, reports study time, notifies the caller, records
 * tracking and attribution events and posts EventBus events. Failure notifies the caller, records
 * the reason and posts VisibleHolder(false). Signed requests hash the concatenated fields together
 * with a seconds timestamp.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.OwnAlbumBean;
import com.lorvevia.ergedd.data.TimeReportResp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.UserResp;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.notify.UserTokenStore;
import app.state.AppState;
import app.event.UserInfoUpdateEvent;
import app.event.VisibleHolder;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {

    /**
     * Every UserResp login lands here; the channel tag names the login path in tracking, and this
     * file's calls use "weixin", "phone_0" or "phone_1".
     */
    public static void handleLoginResp(UserResp userResp, ApiCallback apiCallback, String channelTag) {
        LoginManager.processLoginResponse(userResp, apiCallback, channelTag);
    }

    public static void handleLoginFailure(ApiCallback apiCallback, ApiErrorMessage apiErrorMessage,
                                          String channelTag) {
        LoginManager.trackLoginFailure(apiCallback, apiErrorMessage, channelTag);
    }

    /**
     * A null user counts as a failure with a null error, so the caller's onFailure receives null
     * and tracking records "unknown".
     */
    public static void handleLoginSuccess(User user, ApiCallback apiCallback, String channelTag) {
        if (user == null) {
            trackLoginFailure(apiCallback, null, channelTag);
            return;
        }
        LoginManager.onLoginSuccess(user, apiCallback, channelTag);
    }

    public static void loginWeixinToken(String wechatCode, ApiCallback apiCallback) {

        // bindWechat answers with a bare User, so no JWT is stored on this path, unlike
        // loginWeixinCode. Both outcomes share the "weixin" tag, so success and failure are
        // tracked under one label.
        Api.getUserServiceStatic().bindWechat(wechatCode).enqueue(
                new BaseApiListener<User>() {
                    @Override
                    public void onApiSuccess(User user) {
                        LoginManager.handleLoginSuccess(user, apiCallback, "weixin");
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        LoginManager.handleLoginFailure(apiCallback, apiErrorMessage, "weixin");
                    }
                }
        );
    }

    public static void reportServerTime() {
        try {
            // Sends the current time in seconds, so 1500 ms becomes 1; the reply is not used
            // either way.
            Api.getUserServiceStatic().setActive(System.currentTimeMillis() / 1000).enqueue(
                    new BaseApiListener<Void>() {
                        @Override
                        public void onApiSuccess(Void aVoid) {
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                            apiErrorMessage.getMessage();
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preLogin(LoginCallback<String> loginCallback) {
        // A still-valid pre-login result is answered at once on the calling thread; otherwise
        // ePreLogin is started and the callback fires from its result.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            if (loginCallback != null) {
                loginCallback.onSuccess();
            }
        } else {
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    if (loginCallback != null) {
                        loginCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    if (loginCallback != null) {
                        // onFailure receives the SDK's message text, not an ApiErrorMessage.
                        loginCallback.onFailure(gyResponse.getMsg());
                    }
                }
            });
        }
    }

    public static void fetchUserInfo(ApiCallback<User> callback) {

        Api.getUserServiceStatic().getCurrentUser().enqueue(new BaseApiListener<User>() {
            @Override
            public void onApiSuccess(User user) {
                Logger.logInfo("UserInfo", String.valueOf(user));
                // The user is passed to User.setCurrent and UserInfoUpdateEvent is posted before
                // the null check, so a null body reaches setCurrent too.
                User.setCurrent(user);
                EventBus.getDefault().post(new UserInfoUpdateEvent());
                String plan_code;
                if (user != null) {
                    plan_code = user.plan_code;
                    // An empty plan code keeps the stored grade code rather than overwriting it.
                    if (!TextUtils.isEmpty(plan_code)) {
                        AppPrefs.getInstance(AppContextHolder.getApplication()).setGradeCode(plan_code);
                    }
                    int age = user.age;
                    // Only ages 3 to 12 are saved: 3 and 12 are kept, while 2 or 13 are ignored.
                    if (age >= 3 && age <= 12) {
                        Device.saveAge(age);
                    }
                    List<OwnAlbumBean> ownAlbums = user.own_albums;
                    if (ownAlbums != null && ownAlbums.size() > 0) {
                        AppPrefs.getInstance(AppContextHolder.getApplication()).setOwnAlbums(ownAlbums);
                    } else {
                        AppPrefs.getInstance(AppContextHolder.getApplication()).setOwnAlbums(new ArrayList<OwnAlbumBean>());
                    }

                }
                // The callback receives the user even when it is null.
                if (callback != null) {
                    callback.onSuccess(user);
                }

            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                }
            }
        });
    }

    public static void sendSmsCode(Activity context, String mobile, int status, LoginCallback<String> loginCallback) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // Sign example: mobile "123" at time 1000 hashes the string "1231000".
        String sign = Md5Util.md5(mobile + currentTimeMillis);
        // status == 0 sends "1". Any other value sends "2".
        String operationCode = (status == 0) ? "1" : "2";

        Api.getUserServiceStatic().sendSmsCode(operationCode, mobile, currentTimeMillis, sign).enqueue(
                new BaseApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void aVoid) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess();
                        }
                        TrackSdk.onEvent("login", "sms", "success", "phone_0", AppState.getInstance().getCatalogTail());
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        String message = "unknown";
                        if (apiErrorMessage != null) {
                            message = apiErrorMessage.getMessage();
                        }
                        if (loginCallback != null) {
                            loginCallback.onFailure(message);
                        }
                        AppState appState = AppState.getInstance();
                        TrackSdk.onEvent(
                                "login", "sms", "fail",
                                "phone_0" + "_reason{name:" +
                                        appState.truncateTitle(message) + "}",
                                appState.getCatalogTail()
                        );
                        // The toast uses the raw server message, or the verify_code_fail string
                        // when there is no error object, whereas the tracked reason is the
                        // truncated message.
                        ToastUtil.showNonEmptyMessage(apiErrorMessage != null ? apiErrorMessage.getMessage() : context.getString(R.string.verify_code_fail));
                    }
                }
        );
    }

    /**
     * The same signature scheme, but with the caller's Long. A null ts is concatenated as "null".
     */
    public static void loginPhoneCode(String gyuid, String token,
                                      Long ts, ApiCallback<User> apiCallback) {
        String md5 = Md5Util.md5(gyuid + token + ts);

        // This bind call answers with a User, so unlike loginPhoneResp no JWT is stored.
        Api.getUserServiceStatic().bindGetuiAuthSign(gyuid, token, ts, md5)
                .enqueue(new BaseApiListener<User>() {
                    @Override
                    public void onApiSuccess(User user) {
                        LoginManager.handleLoginSuccess(user, apiCallback, "phone_1");
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        LoginManager.handleLoginFailure(apiCallback, apiErrorMessage, "phone_1");
                    }
                });
    }

    public static void loginPhoneResp(String gyuid, String token, Long ts,
                                      final ApiCallback<User> apiCallback) {
        String sign = Md5Util.md5(gyuid + token + ts);

        // createGetuiToken answers with a UserResp, so the token and profile data are stored
        // before success handling.
        Api.getUserServiceStatic().createGetuiToken(gyuid, token, ts, sign)
                .enqueue(new BaseApiListener<UserResp>() {
                    @Override
                    public void onApiSuccess(UserResp userResp) {
                        LoginManager.handleLoginResp(userResp, apiCallback, "phone_1");
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        LoginManager.handleLoginFailure(apiCallback, apiErrorMessage, "phone_1");
                    }
                });
    }

    public static void loginWeixinCode(Context context, String wechatCode, ApiCallback apiCallback) {

        Api.getUserServiceStatic().createWechatToken(wechatCode)
                .enqueue(new BaseApiListener<UserResp>() {
                    @Override
                    public void onApiSuccess(UserResp userResp) {
                        LoginManager.handleLoginResp(userResp, apiCallback, "weixin");
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        LoginManager.handleLoginFailure(apiCallback, apiErrorMessage, "weixin");
                    }
                });

    }

    /**
     * Same WeChat code login as loginWeixinCode, for callers without a Context.
     */
    public static void loginWeixinWithoutContext(String wechatCode, ApiCallback apiCallback) {
        loginWeixinCode(null, wechatCode, apiCallback);
    }

    /**
     * Notifies the caller first, then records tracking, then posts the event. Example: channel
     * "weixin" with a null error gives the label "weixin_reason{name:" plus
     * truncateTitle("unknown") plus "}".
     */
    public static void trackLoginFailure(ApiCallback<?> apiCallback, ApiErrorMessage apiErrorMessage, String channelTag) {
        if (apiCallback != null) {
            apiCallback.onFailure(apiErrorMessage);
        }
        String message = "unknown";
        if (apiErrorMessage != null) {
            message = apiErrorMessage.getMessage();
        }
        AppState appState = AppState.getInstance();
        TrackSdk.onEvent("login", "login_click", "fail", channelTag + "_reason{name:" + appState.truncateTitle(message) + "}", appState.getCatalogTail());
        EventBus.getDefault().post(new VisibleHolder(false));
    }

    /**
     * user must be non-null, since user.id is read; handleLoginSuccess ensures that.
     * User.setCurrent runs first so that syncStudyTime's reply handler and the caller's callback
     * both find the new user as current.
     */
    public static void onLoginSuccess(User user, ApiCallback<User> callback, String channelTag) {
        User.setCurrent(user);
        TrackSdk.setUserId(user.id);
        syncStudyTime(); // 同步用户观看时长
        if (callback != null) {
            callback.onSuccess(user);
        }
        // 记录用户登录信息
        TrackSdk.onEvent("login", "login_click", "success", channelTag, AppState.getInstance().getCatalogTail(), user.id, null);

        // 记录用户注册事件
        AttributionSdk.getAttributionManger().trackOnce("register_callback");
        EventBus.getDefault().post(new VisibleHolder(true));
        EventBus.getDefault().post(new UserInfoUpdateEvent());
    }

    public static void processLoginResponse(UserResp userResp, ApiCallback callback, String channelTag) {
        // userResp must not be null, because it is read before any check.
        User user = userResp.getUser();

        if (user != null) {
            user.jwt_token = userResp.getJwt_token();
            // The token, plan code and albums are stored before handleLoginSuccess, so the
            // caller's success callback already sees them.
            UserTokenStore.setToken(userResp.getJwt_token());
            syncPlanCode(user.age, user.plan_code);

            List<OwnAlbumBean> ownAlbums =  user.own_albums;
            if (ownAlbums != null && ownAlbums.size() > 0) {
                AppPrefs.getInstance(AppContextHolder.getApplication()).setOwnAlbums(ownAlbums);
            } else {
                AppPrefs.getInstance(AppContextHolder.getApplication()).setOwnAlbums(new ArrayList<OwnAlbumBean>());
            }
        }

        // The active-time report is sent even when the response has no user; handleLoginSuccess
        // then reports the failure.
        reportServerTime();
        handleLoginSuccess(user, callback, channelTag);
    }


    public static void loginWithPhoneCode(String phone, String code, final ApiCallback<User> callback) {
        long currentTime = System.currentTimeMillis() / 1000;
        // The sign covers phone, code and seconds timestamp in that order: phone "123", code "45"
        // and time 1000 hash "123451000".
        String sign = Md5Util.md5(phone + code + currentTime);
        Api.getUserServiceStatic().bindMobile(phone, code, currentTime, sign).enqueue(new BaseApiListener<User>() {
            @Override
            public void onApiSuccess(User user) {
                LoginManager.handleLoginSuccess(user, callback, "phone_0");
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                LoginManager.handleLoginFailure(callback, errorMessage, "phone_0");
            }
        });
    }

    public static void loginWithPhoneUserResp(String mobile, String code, final ApiCallback<User> apiCallback) {
        long currentTime = System.currentTimeMillis() / 1000;
        String sign = Md5Util.md5(mobile + code + currentTime);

        Api.getUserServiceStatic().createSmsToken(mobile, code, currentTime, sign).enqueue(new BaseApiListener<UserResp>() {
            @Override
            public void onApiSuccess(UserResp userResp) {
                LoginManager.handleLoginResp(userResp, apiCallback, "phone_0");
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                LoginManager.handleLoginFailure(apiCallback, errorMessage, "phone_0");
            }
        });
    }

    public static void syncStudyTime() {
        long todayStudyDuration = AppPrefs.getInstance(AppContextHolder.getApplication()).getTodayStudyDuration();
        long totalStudyDuration = AppPrefs.getInstance(AppContextHolder.getApplication()).getTotalStudyDuration();
        // Nothing is sent when both counters are 0 or less.
        if (todayStudyDuration > 0 || totalStudyDuration > 0) {
            Api.getUserServiceStatic().reportPlayTime("3", totalStudyDuration + "",
                    todayStudyDuration + "", "0")
                    .enqueue(new BaseApiListener<TimeReportResp>() {

                        @Override
                        public void onApiSuccess(TimeReportResp timeReportResp) {
                            // The reply handler writes the returned texts onto whatever user is
                            // current when the reply arrives.
                            User.getCurrent().today_study_hours_text = timeReportResp.getToday_study_hours_text();
                            User.getCurrent().study_hours_text = timeReportResp.getStudy_hours_text();
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage errorMessage) {

                        }
                    });
            // The counters are reset as soon as the request is queued, without waiting for the
            // reply. onApiFailure does nothing, so a failed report does not restore them.
            AppPrefs.getInstance(AppContextHolder.getApplication()).resetStudyDurations();
        }
    }

    public static void syncPlanCode(int age, String planCode) {
        String gradeFromPrefs = AppPrefs.getInstance(AppContextHolder.getApplication()).getGradeCode();
        // A locally stored grade code wins: it is sent to the server through fetchPlanInfo with 8,
        // and the reply is ignored. Only when no code is stored is the server's planCode saved
        // locally, and only if it is non-empty.
        if (!TextUtils.isEmpty(gradeFromPrefs)) {
            fetchPlanInfo(8, gradeFromPrefs, new BaseApiListener<User>() {
                @Override
                public void onApiSuccess(User user) {
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                }
            });
        } else if (!TextUtils.isEmpty(planCode)) {
            AppPrefs.getInstance(AppContextHolder.getApplication()).setGradeCode(planCode);
        }
    }
    public static void fetchPlanInfo(int onlineTime, String planId, BaseApiListener<User> listener) {
        // onlineTime is sent as a decimal string, so 8 becomes "8".
        Api.getUserServiceStatic().updatePlanInfo(onlineTime + "", planId).enqueue(listener);
    }

    /**
     * Used by preLogin and sendSmsCode; success carries no value and failure carries a plain
     * message.
     */
    public interface LoginCallback<T> {
        void onSuccess();

        void onFailure(String str);
    }

    /**
     * Used by the login and user-info calls; onFailure may receive null, because
     * handleLoginSuccess passes null for a missing user.
     */
    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFailure(ApiErrorMessage e);
    }
}
