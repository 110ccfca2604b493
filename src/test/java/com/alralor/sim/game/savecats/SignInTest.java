/*
 * Signs in through the login dialog that UnityPlayerActivity opens when an action needs an
 * account, either uploadVideo or posting a comment. FacebookAccounts and GoogleAccounts set who
 * the sign-in will find. After a sign-in, each test checks three places: the profile kept through
 * PreferenceHelper, the user record the server created (found by user), and the pending action
 * reaching the server under the same userId. The last test checks the toasts and that nothing was
 * kept. signOut clears both account sources after every test.
 */
package com.alralor.sim.game.savecats;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.facebook.FacebookAccounts;
import com.google.android.gms.auth.api.signin.GoogleAccounts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Facebook and Google buttons of the login dialog (FacebookLoginHelper,
 * GoogleLoginHelper, onActivityResult), and what the sign-in was asked for going through after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @After
    public void signOut() {
        // Each test sets its own account, so both are cleared afterwards and no signed-in account
        // carries over to the next test.
        FacebookAccounts.signIn(null);
        GoogleAccounts.signOut();
    }

    @Test
    public void facebookSignInKeepsTheProfileAndTheUserIdThenUploads() throws Exception {
        GameServer server = TestSupport.server();
        // The profile is set before the app starts, so the login button finds it when pressed
        // below.
        FacebookAccounts.signIn(new JSONObject().put("id", "fb-601").put("name", "Fay Bee")
                .put("first_name", "Fay").put("last_name", "Bee"));
        UnityPlayerActivity activity = TestSupport.startApp();
        File video = VideoUploadTest.record(new byte[]{5, 6});
        // With nobody signed in, uploadVideo opens the login dialog instead of uploading; the
        // click below signs in, and the upload then continues without another call.
        UnityPlayerActivity.uploadVideo(video.getPath(), "9601", "1", "7", "2");

        activity.mChooseLoginDialog.findViewById(R.id.login_button).performClick();
        // The upload is only sent after the sign-in, so waiting for OnVideoUploaded also waits for
        // the sign-in requests.
        VideoUploadTest.awaitUploaded();
        assertFalse(activity.mChooseLoginDialog.isShowing());
        // The picture address is derived from the Facebook id at a fixed 100 by 100 size; it is
        // kept locally and sent to the server as profileUrl.
        String picture = "https://graph.facebook.com/fb-601/picture?width=100&height=100";
        assertEquals("fb-601", PreferenceHelper.getString(activity, "fb_user_id"));
        assertEquals("Fay Bee", PreferenceHelper.getString(activity, "fb_user_name"));
        assertEquals(picture, PreferenceHelper.getString(activity, "fb_user_profile_pic"));
        Map<String, Object> user = user(server, "fb-601");
        // authType is 1 for this Facebook sign-in and 2 for the Google one below.
        assertEquals(1, user.get("authType"));
        assertEquals("Fay", user.get("firstName"));
        assertEquals("Bee", user.get("lastName"));
        assertEquals(picture, user.get("profileUrl"));
        long userId = ((Number) user.get("userId")).longValue();
        assertEquals(userId, PreferenceHelper.getLong(activity, "user_id"));
        // The answer stored for 9601 carries the userId the server assigned at sign-in, which ties
        // the upload to the new account.
        assertEquals(userId, server.answers("9601").get(0).get("userId"));
    }

    @Test
    public void googleSignInKeepsTheProfileAndTheUserIdThenPostsTheComment() throws Exception {
        GameServer server = TestSupport.server();
        GoogleAccounts.signIn("g-602", "Gus", "Gee", "https://photos.example/gus.png");
        UnityPlayerActivity activity = Community.openComments("9602");
        Community.awaitTexts(1, R.id.text_content, Arrays.<String>asList());
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("Found it");
        // Posting with nobody signed in opens the login dialog instead of sending the comment.
        activity.findViewById(R.id.tv_post_comment).performClick();

        activity.mChooseLoginDialog.findViewById(R.id.google_login_btn).performClick();
        // Google sign-in runs as an activity started for a result; receiveResult feeds the result
        // back through onActivityResult, which then reads GoogleAccounts.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // The comment shows up under the Google display name, which shows that the pending post
        // was sent after the sign-in.
        Community.awaitTexts(1, R.id.text_content, Arrays.asList("Gus Gee: Found it"));
        assertFalse(activity.mChooseLoginDialog.isShowing());
        assertEquals("g-602", PreferenceHelper.getString(activity, "gp_user_id"));
        assertEquals("Gus Gee", PreferenceHelper.getString(activity, "gp_user_name"));
        assertEquals("https://photos.example/gus.png", PreferenceHelper.getString(activity, "gp_user_profile_pic"));
        Map<String, Object> user = user(server, "g-602");
        assertEquals(2, user.get("authType"));
        assertEquals("Gus", user.get("firstName"));
        assertEquals("Gee", user.get("lastName"));
        long userId = ((Number) user.get("userId")).longValue();
        assertEquals(userId, PreferenceHelper.getLong(activity, "user_id"));
        // The comment's uid is the same server userId kept locally, so it belongs to the new
        // account.
        assertEquals(userId, server.comments("9602").get(0).get("uid"));
        assertEquals("Found it", server.comments("9602").get(0).get("content"));
    }

    @Test
    public void signInsThatFindNobodyKeepNothingAndSayWhy() throws Exception {
        UnityPlayerActivity activity = TestSupport.startApp();
        File video = VideoUploadTest.record(new byte[]{1});
        UnityPlayerActivity.uploadVideo(video.getPath(), "9603", "1", "1", "1");
        activity.mChooseLoginDialog.findViewById(R.id.login_button).performClick();
        TestSupport.await("the cancel toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Facebook failure is reported in the background, hence the wait; the Google
                // results below come back through receiveResult at once, so their toasts are
                // checked directly.
                return "Sign-in cancelled".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.mChooseLoginDialog.isShowing());

        // The Google screen closed without a result, then a result with nobody signed in.
        UnityPlayerActivity.uploadVideo(video.getPath(), "9603", "1", "1", "1");
        activity.mChooseLoginDialog.findViewById(R.id.google_login_btn).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with null data gives "Sign-in cancelled", while an OK result with
        // nobody signed in gives "Sign-in failed".
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mChooseLoginDialog.isShowing());
        UnityPlayerActivity.uploadVideo(video.getPath(), "9603", "1", "1", "1");
        activity.mChooseLoginDialog.findViewById(R.id.google_login_btn).performClick();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());

        // None of the three failures may leave a profile flag, a user id or a pending upload task
        // behind.
        assertFalse(PreferenceHelper.getBoolean(activity, "got_fb_info", false));
        assertFalse(PreferenceHelper.getBoolean(activity, "got_gp_info", false));
        assertEquals(0, PreferenceHelper.getLong(activity, "user_id"));
        assertNull(activity.mUploadVideoTask);
    }

    /**
     * Searches every user the server keeps for a matching uniqId and fails with the whole list, so
     * a missing or misnamed user can be seen.
     */
    private static Map<String, Object> user(GameServer server, String uniqId) {
        for (Map<String, Object> user : server.users()) {
            if (uniqId.equals(user.get("uniqId"))) {
                return user;
            }
        }
        throw new AssertionError("no user " + uniqId + " in " + server.users());
    }
}
