/*
 * Signs the user out by clearing the stored token, logging out the User, resetting the VIP video
 * play count and posting UserLogoutEvent. logout then posts LogoutDoneEvent, while logoutAndTrack
 * posts LogoutClickEvent instead and records a tracking event.
 */
package app.util;

import com.lorvevia.ergedd.data.User;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.notify.UserTokenStore;
import app.event.UserLogoutEvent;
import app.event.LogoutDoneEvent;
import app.event.LogoutClickEvent;

public class LogoutManager {

    public static void logout() {
        UserTokenStore.setToken("");
        User.logout();
        AppPrefs.getInstance(AppContextHolder.getApplication()).resetVipVideoPlayCount();
        EventBus.getDefault().post(new UserLogoutEvent());
        EventBus.getDefault().post(new LogoutDoneEvent());
    }

    public static void logoutAndTrack() {
        // Does nothing without a current user; the id_nickname label is built before User.logout
        // runs.
        if (User.current == null) {
            return;
        }

        String userInfo = User.current.id + "_" + User.current.nick_name;
        UserTokenStore.setToken("");
        User.logout();
        AppPrefs.getInstance(AppContextHolder.getApplication()).resetVipVideoPlayCount();
        EventBus.getDefault().post(new UserLogoutEvent());
        EventBus.getDefault().post(new LogoutClickEvent());

        TrackSdk.onEvent("login", "logout_click", null, "wexin", null, userInfo, null);
    }
}
