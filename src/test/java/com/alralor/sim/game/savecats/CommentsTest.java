/*
 * Robolectric tests of the comments tab of a level's sheet. Each test opens the tab through
 * Community and types into edit_comment. It then taps post or the rows and checks three things:
 * the rows the list shows, what the server stored (server.comments, in posting order) and the
 * review/lists requests it got. Each test works on a level number of its own. A signed-in player
 * is only the preferences Community.signIn writes.
 */
package com.alralor.sim.game.savecats;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Posting, replying to, refreshing and paging a level's comments (CommentFragment,
 * CommentAdapter), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void postNeedsSignInThenPostsRepliesAndRefreshes() throws Exception {
        GameServer server = TestSupport.server();
        int ann = Community.registerUser("comments-ann", "Ann", "Lee");
        int cat = Community.registerUser("comments-cat", "Cat", "Fan");
        Community.postComment("9301", ann, "Hard level");
        UnityPlayerActivity activity = Community.openComments("9301");
        // Page 1 of the sheet holds the comments. Each row reads "name: content".
        RecyclerView list = Community.awaitTexts(1, R.id.text_content, Arrays.asList("Ann Lee: Hard level"));

        // Not signed in: the login dialog asks for a sign-in and nothing is posted.
        write(activity, "Hello cats");
        activity.findViewById(R.id.tv_post_comment).performClick();
        assertTrue(activity.mChooseLoginDialog.isShowing());
        TextView title = activity.mChooseLoginDialog.findViewById(R.id.title);
        assertEquals("Sign in to post comments", title.getText().toString());
        // The refused post did not reach the server, which still holds only Ann's comment.
        assertEquals(1, server.comments("9301").size());
        activity.mChooseLoginDialog.findViewById(R.id.close_btn).performClick();
        assertFalse(activity.mChooseLoginDialog.isShowing());

        // With these preferences written, the same tap now passes the sign-in check and posts.
        Community.signIn(activity, cat, "Cat Fan");
        activity.findViewById(R.id.tv_post_comment).performClick();
        // The new comment is listed above Ann's older one, so the list is newest first.
        Community.awaitTexts(1, R.id.text_content, Arrays.asList("Cat Fan: Hello cats", "Ann Lee: Hard level"));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        Map<String, Object> posted = server.comments("9301").get(1);
        assertEquals("Hello cats", posted.get("content"));
        // The server hands the user id back as a long, so the int is widened before the
        // comparison.
        assertEquals((long) cat, posted.get("uid"));
        // A top-level comment carries no toUserId key at all, not even an empty one.
        assertFalse(posted.containsKey("toUserId"));
        // After a post the field is cleared and the input area is hidden.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_comment)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_keyboard).getVisibility());

        // A tap on a comment replies to its writer.
        Community.row(list, R.id.text_content, "Ann Lee: Hard level").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_keyboard).getVisibility());
        assertEquals("@Ann Lee:", ((EditText) activity.findViewById(R.id.edit_comment)).getHint().toString());
        write(activity, "Try the left cat");
        activity.findViewById(R.id.tv_post_comment).performClick();
        Community.awaitTexts(1, R.id.text_content, Arrays.asList("Cat Fan: @Ann Lee Try the left cat",
                "Cat Fan: Hello cats", "Ann Lee: Hard level"));
        Map<String, Object> reply = server.comments("9301").get(2);
        // The reply is stored as "#@" + name + "|&|" + text, together with the writer's id. The
        // list shows it as "@Ann Lee Try the left cat".
        assertEquals("#@Ann Lee|&|Try the left cat", reply.get("content"));
        assertEquals((long) ann, reply.get("toUserId"));

        // The reply went with that post: the next comment is top-level again.
        assertEquals(activity.getString(R.string.comment_hint), ((EditText) activity.findViewById(R.id.edit_comment)).getHint().toString());
        write(activity, "Done it");
        activity.findViewById(R.id.tv_post_comment).performClick();
        // Four stored comments: Ann's first one, "Hello cats", the reply and "Done it".
        TestSupport.await("the top-level comment", () -> server.comments("9301").size() == 4);
        assertFalse(server.comments("9301").get(3).containsKey("toUserId"));

        // Another player comments; a pull to refresh shows the server's list again.
        Community.postComment("9301", ann, "Thanks");
        // Calling onRefresh directly stands for the pull to refresh. The comparison covers only
        // the rows the list has laid out, so only the top three are expected.
        activity.mCommunityCommentFragment.onRefresh();
        Community.awaitTexts(1, R.id.text_content, Arrays.asList("Ann Lee: Thanks", "Cat Fan: Done it",
                "Cat Fan: @Ann Lee Try the left cat"));
    }

    @Test
    public void aPostAnsweredAfterTheScreenIsGoneStillEnds() throws Exception {
        int cat = Community.registerUser("comments-cat", "Cat", "Fan");
        ActivityController<UnityPlayerActivity> screen = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = Community.openComments(screen.get(), "9304");
        Community.signIn(activity, cat, "Cat Fan");
        write(activity, "Bye");
        activity.findViewById(R.id.tv_post_comment).performClick();

        // Tears the screen down while the post request may still be in flight.
        screen.pause().stop().destroy();
        TestSupport.await("the post's answer", () -> "Comment posted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bye", TestSupport.server().comments("9304").get(0).get("content"));
    }

    @Test
    public void emptyCommentCannotBePostedAndBackClosesTheInputFirst() throws Exception {
        UnityPlayerActivity activity = Community.openComments("9302");
        View post = activity.findViewById(R.id.tv_post_comment);
        View bottomPost = activity.findViewById(R.id.bottom_post_text);
        activity.findViewById(R.id.btn_comment_holder).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_keyboard).getVisibility());
        assertFalse(post.isEnabled());

        // Spaces only, a newline alone and the empty string all count as blank.
        for (String blank : new String[]{"   ", "\n", ""}) {
            write(activity, blank);
            assertFalse(post.isEnabled());
            assertFalse(bottomPost.isEnabled());
        }
        write(activity, " x ");
        assertTrue(post.isEnabled());
        assertTrue(bottomPost.isEnabled());
        // The bottom field mirrors the input exactly, surrounding spaces included.
        assertEquals(" x ", ((TextView) activity.findViewById(R.id.bottom_edit_text)).getText().toString());

        // Back hides the open input first, and only then the sheet.
        back(activity);
        // The first back press hides only the input and leaves the sheet open.
        assertEquals(View.GONE, activity.findViewById(R.id.view_keyboard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void nextPageLoadsAtTheEndOfTheListUntilAPageIsEmpty() throws Exception {
        int ann = Community.registerUser("comments-ann", "Ann", "Lee");
        for (int i = 1; i <= 12; i++) {
            Community.postComment("9303", ann, "c" + i);
        }
        Community.openComments("9303");
        // The header reads level 3 because openComments shows level 9303 as 9303 % 100 = 3.
        final RecyclerView list = Community.awaitTexts(1, R.id.summary, Arrays.asList("Comments on level 3"));
        TestSupport.await("page 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The newest comment, c12, is on page 1, and only page 1 has been asked for so
                // far.
                return Community.texts(list, R.id.text_content).contains("Ann Lee: c12");
            }
        });
        assertEquals(Arrays.asList("1"), pages("9303"));

        TestSupport.await("pages 2 and 3 at the end of the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check scrolls to the last item to reach the load-more row, until three
                // pages have been requested.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return pages("9303").size() == 3;
            }
        });
        assertTrue(Community.texts(list, R.id.text_content).contains("Ann Lee: c1"));
        assertEquals(Arrays.asList("1", "2", "3"), pages("9303"));
        // Page 3 was empty: the load-more row goes (12 comments and the header), so the end of the
        // list asks for no more.
        TestSupport.await("the empty page 3", () -> list.getAdapter().getItemCount() == 12 + 1);
        // Scrolling to the end again and running the main looper must not ask for a fourth page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages("9303").size());
        assertEquals(12 + 1, list.getAdapter().getItemCount());
    }

    private static void write(UnityPlayerActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_comment)).setText(text);
    }

    /**
     * Sends only the key-down event of back, and that is enough for the screen to act.
     */
    private static void back(UnityPlayerActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The pages of the level's comments the server was asked for, in order. */
    private static List<String> pages(String level) {
        // Keeps the page parameter of each review/lists request for this objectId, in the order
        // the requests arrived.
        List<String> pages = new ArrayList<>();
        for (GameServer.Received request : TestSupport.requests("review/lists")) {
            if (level.equals(request.params.get("objectId"))) {
                pages.add(request.params.get("page"));
            }
        }
        return pages;
    }
}
