/*
 * A lazily created singleton. Construction fetches user info when a valid stored user exists, then
 * always starts a server-time sync. The sync clears ServerClock's flag and runs a TimeTask whose
 * callback records the server time, which TimeWindow needs to test the stored window. Other
 * methods open the login screen, run a CheckTask on demand or set the static login key.
 */
package com.fw.basemodules.session;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.login.LoginKeyHolder;
import com.fw.basemodules.login.UserStore;
import com.fw.basemodules.login.activity.LoginActivity;
import com.fw.basemodules.login.users.SmartUser;
import com.fw.basemodules.login.ui.CheckTask;
import com.fw.basemodules.login.ui.TimeTask;

public class LoginManager {

    private Context context;

    private static LoginManager instance;

    /**
     * Not synchronized. The first call builds the instance from the AdSettings app context, while
     * peekInstance returns null until then.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager(AdSettings.getAppContext());
        }
        return instance;
    }

    public static LoginManager peekInstance() {
        return instance;
    }

    private LoginManager(Context context) {
        this.context = context;
        initSession();
    }

    private void initSession() {
        // ServerClock.isAvailable returns true, so this depends only on the stored user.
        if (isLoggedIn() && ServerClock.isAvailable()) {
            fetchUserInfo(null);
        }
        // Runs on every construction, after the optional user fetch.
        syncServerTime();
    }

    public boolean isLoggedIn() {
        SmartUser user = UserStore.loadUser(context);
        return user != null && user.isValid();
    }

    public boolean openLogin(boolean withSubscription) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because the stored context is the application context, which can
        // start an activity only with this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("WITH_VIP_SUBSCRIBE", withSubscription);
        context.startActivity(intent);
        return true;
    }

    public void fetchUserInfo(CheckTask.CheckListener listener) {
        CheckTask task = new CheckTask(context);
        // The wrapper lets a null listener through, as initSession passes, and forwards the status
        // unchanged.
        task.setListener(new CheckTask.CheckListener() {
            @Override
            public void onCheckFinished(int status) {
                if (listener != null) {
                    listener.onCheckFinished(status);
                }
            }
        });
        task.execute();
    }

    public boolean isTimeWindowActive() {
        // Returns false until a time sync completes, because currentServerTime reports 0 before
        // then.
        return TimeWindow.isInTimeWindow();
    }
    public void setLoginKey(String loginKey) {
        LoginKeyHolder.loginKey = loginKey;
    }
    private void syncServerTime() {
        // Clearing first makes currentServerTime report 0 while the new request runs, instead of
        // extrapolating from an older sync.
        ServerClock.clearSync();
        TimeTask timeTask = new TimeTask(context, new TimeTask.TimeListener() {
            @Override
            public void onTimeReceived(long epochSeconds) {
                ServerClock.markSynced(epochSeconds);
            }
        });
        timeTask.execute();
    }
}
