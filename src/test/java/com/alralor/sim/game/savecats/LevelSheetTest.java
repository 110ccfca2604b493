/*
 * Checks the bottom sheet that Unity opens for a level. It shows the level number, starts on the
 * answers tab and shows that level's comments on the second tab. Community helpers add users,
 * answers and comments to the test server before the app starts, then open the sheet and wait for
 * the lists to fill. Closing with the button or with Back hides the sheet. Opening it again for
 * another level returns to the first tab, showing only that level's entries.
 */
package com.alralor.sim.game.savecats;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The level sheet Unity opens with showSheet, its two tabs, and closing it.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSheetTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void showSheetListsTheLevelsAnswersAndCommentsUntilClosed() throws Exception {
        // registerUser returns the user id used below to post answers and comments.
        int ann = Community.registerUser("sheet-ann", "Ann", "Lee");
        int bob = Community.registerUser("sheet-bob", "Bob", "Ray");
        // Ann answers 9201 before Bob, and the answer for 9202 must not appear on the sheet for
        // 9201.
        Community.postAnswer("9201", ann, 3);
        Community.postAnswer("9201", bob, 2);
        Community.postAnswer("9202", bob, 1);
        Community.postComment("9201", ann, "Tricky one");
        Community.postComment("9202", bob, "Other level");
        UnityPlayerActivity activity = TestSupport.startApp();

        // Opens the sheet for level id 9201 shown as level 7; the header shows the number, not the
        // id.
        Community.openSheet("9201", 7);
        assertEquals("Level 7", ((TextView) activity.findViewById(R.id.level_num)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
        // Newest first.
        Community.awaitTexts(0, R.id.user_name, Arrays.asList("Bob Ray", "Ann Lee"));

        // The second tab lists comments, each shown as "first last: text".
        tabs.getTabAt(1).select();
        RecyclerView comments = Community.awaitTexts(1, R.id.text_content, Collections.singletonList("Ann Lee: Tricky one"));
        // The summary uses the level number 7, not the id 9201.
        assertEquals(Collections.singletonList("Comments on level 7"), Community.texts(comments, R.id.summary));

        activity.findViewById(R.id.btn_sheet_close).performClick();
        // The close button hides the sheet as GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());

        // Opened again for another level: back on the first tab, with that level's lists.
        Community.openSheet("9202", 8);
        assertEquals("Level 8", ((TextView) activity.findViewById(R.id.level_num)).getText().toString());
        // The tab resets to 0 even though the last sheet was closed on tab 1.
        assertEquals(0, tabs.getSelectedTabPosition());
        Community.awaitTexts(0, R.id.user_name, Collections.singletonList("Bob Ray"));
        // Only the comment on 9202 appears, so both lists are loaded again for each level.
        Community.awaitTexts(1, R.id.text_content, Collections.singletonList("Bob Ray: Other level"));

        // Back also hides the sheet.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
    }
}
