package com.alralor.sim.game.savecats;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralor.sim.game.savecats.util.PreferenceHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the community tests share: users, answers and comments put on the server stand-in the way
 * other players' apps would, a signed-in player, the sheet opened from Unity, and the texts a list
 * shows.
 */
final class Community {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Registers a player through user/login and returns the server's user id. */
    static int registerUser(String uniqId, String firstName, String lastName) throws Exception {
        return registerUser(uniqId, firstName, lastName, "");
    }

    static int registerUser(String uniqId, String firstName, String lastName, String profileUrl) throws Exception {
        JSONObject user = new JSONObject().put("uniqId", uniqId).put("authType", 1)
                .put("firstName", firstName).put("lastName", lastName).put("profileUrl", profileUrl);
        JSONObject answer = post("user/login", RequestBody.create(MediaType.parse("text/plain"), user.toString()));
        return answer.getJSONObject("data").getInt("userId");
    }

    /** Uploads an answer video for the level, as another player's app does; returns its id. */
    static int postAnswer(String level, int userId, int star) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", level + "_1.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}))
                .addFormDataPart("type", "1").addFormDataPart("userid", String.valueOf(userId))
                .addFormDataPart("level", level).addFormDataPart("finish", "1")
                .addFormDataPart("ink", "5").addFormDataPart("star", String.valueOf(star)).build();
        return post("save/answers", body).getJSONObject("data").getInt("answerId");
    }

    static void postComment(String level, int userId, String content) throws Exception {
        JSONObject review = new JSONObject().put("userId", userId).put("objectId", level).put("content", content);
        post("review/commit", RequestBody.create(MediaType.parse("text/plain"), review.toString()));
    }

    /** Likes (1), unlikes (2) or views (3) an answer, as another player's app does. */
    static void count(int answerId, int type) throws Exception {
        send(new Request.Builder().url(TestSupport.server().url() + "counter/upload?id=" + answerId + "&type=" + type).build());
    }

    private static JSONObject post(String path, RequestBody body) throws Exception {
        return send(new Request.Builder().url(TestSupport.server().url() + path).post(body).build());
    }

    private static JSONObject send(Request request) throws Exception {
        try (Response response = CLIENT.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The player as the Facebook sign-in leaves them: profile kept and the server's user id. */
    static void signIn(Context context, int userId, String name) {
        PreferenceHelper.putBoolean(context, "got_fb_info", true);
        PreferenceHelper.putString(context, "fb_user_name", name);
        PreferenceHelper.putLong(context, "user_id", userId);
    }

    /** Unity opens the sheet for a level it shows under another number, with nothing to share. */
    static void openSheet(String level, int displayLevel) throws Exception {
        UnityPlayerActivity.showSheet("0", level, String.valueOf(displayLevel), "1", "", "", "10", level);
        TestSupport.await("the sheet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View sheet = UnityPlayerActivity.sPlayerActivity.findViewById(R.id.bottom_sheet);
                return sheet.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Starts the app, opens the sheet from Unity for the level and selects the Comments tab. */
    static UnityPlayerActivity openComments(String level) throws Exception {
        return openComments(TestSupport.startApp(), level);
    }

    /** Opens the sheet from Unity for the level on this started screen and selects the Comments tab. */
    static UnityPlayerActivity openComments(UnityPlayerActivity activity, String level) throws Exception {
        openSheet(level, Integer.parseInt(level) % 100);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.await("the comments page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(1) != null;
            }
        });
        return activity;
    }

    /** The list of a page of the sheet (0 the videos, 1 the comments), or null before it is made. */
    static RecyclerView list(int page) {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        Fragment fragment = page == 0 ? activity.mCommunityVideoFragment : activity.mCommunityCommentFragment;
        return fragment == null || fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Waits until the page's list shows exactly these texts in its views with this id, in order. */
    static RecyclerView awaitTexts(final int page, final int id, final List<String> expected) throws Exception {
        try {
            TestSupport.await("the list to show " + expected, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list(page) != null && texts(list(page), id).equals(expected);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", it shows " + (list(page) == null ? null : texts(list(page), id)));
        }
        return list(page);
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        if (list.isShown()) {
            for (int i = 0; i < list.getChildCount(); i++) {
                collect(list.getChildAt(i), id, texts);
            }
        }
        return texts;
    }

    /** The row of the list that shows this text in its view with this id. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), id, texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " but " + texts(list, id));
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
