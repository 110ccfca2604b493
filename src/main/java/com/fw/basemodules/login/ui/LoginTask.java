/*
 * Sends login parameters through LoginLoader on a background thread while a progress dialog is
 * shown, and on a 0 code marks the stored SmartUser as valid before reporting. The steps run in
 * order: onPreExecute shows the dialog, doInBackground sends the request and updates the user, and
 * onPostExecute dismisses the dialog, shows a toast and notifies the listener. A null or nonzero
 * result leaves the stored user unchanged and is passed on as its code, or as -1 for null.
 */
package com.fw.basemodules.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.fw.basemodules.R;
import com.fw.basemodules.device.BackgroundTask;
import com.fw.basemodules.login.UserStore;
import com.fw.basemodules.login.users.SmartUser;
import com.fw.basemodules.verify.LoginLoader;

public class LoginTask extends BackgroundTask<Void, Void, Integer> {
    public static interface LoginListener {
        public void onLoginFinished(int result);
    }

    private Context context;
    private LoginLoader.LoginParamsBuilder builder;
    private LoginListener listener;
    private ProgressDialog progressDialog;

    public LoginTask(Context ctx, LoginLoader.LoginParamsBuilder builder) {
        context = ctx;
        this.builder = builder;
    }

    public void setListener(LoginListener l) {
        listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String msg = context.getString(R.string.logging_holder);
        // The dialog is created here and dismissed in onPostExecute, so it must exist before
        // any result arrives.
        progressDialog = ProgressDialog.show(context, "", msg, true);
    }

    @Override
    protected Integer doInBackground(Void... param) {
        LoginLoader loader = new LoginLoader(context, builder);
        Integer result = (Integer) loader.fetch();
        // The user is saved on the background thread, so it is already stored as valid when
        // onPostExecute reports success.
        if(result != null && result.intValue() == 0){
            SmartUser user = UserStore.getUser(context);
            user.setValid(true);
            UserStore.saveUser(context, user);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();
        if (result != null && result.intValue() == 0) {
            Toast.makeText(context, "Login Success!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Login Fail!", Toast.LENGTH_LONG).show();
        }
        if (listener != null) {
            // A null result is reported as -1, the same as in CheckTask.
            int ret = result == null ? -1 : result.intValue();
            listener.onLoginFinished(ret);
        }
    }
}
