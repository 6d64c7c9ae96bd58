/*
 * Runs several searches on one SearchActivity opened from the home tab's search bar. For each
 * search it sets the key field and sends the search editor action, as the keyboard would. Results
 * are read back by drawing the screen and looking for texts. Taps on results are checked through
 * the intents they start, and the "more" link's screen is followed so that it can be tapped too.
 * The same field is reused for each key, so each wait is for a text the previous key did not show.
 */
package com.elmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.module.service_module.InformationDetailsActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elmevia.ShellSteps.drawn;
import static com.elmevia.ShellSteps.findText;
import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.tap;
import static com.elmevia.ShellSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search from the home tab shows at most three results of each kind and "more"; "more" lists all of
 * that kind; a result opens its page; an empty key is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void searchShowsKindsAndMoreOfOneKind() {
        FrameActivity frame = runner.startApp();
        frame.findViewById(R.id.group_unlinkage_search).performClick();
        Activity search = AppRunner.follow(frame, SearchActivity.class);

        EditText key = search.findViewById(R.id.editview);
        // With the field still empty, the search is refused and the toast shows the search hint
        // string.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());

        key.setText("讲座");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "学术讲座：宋词里的四季");
        // This lecture also matches but is not among the results shown here; it must turn up later
        // on the "more" screen with id "105".
        assertNull(findText(drawn(search), "学术讲座：人工智能前沿进展"));
        tap(search, "学术讲座：城市与水");
        Intent next = started(search);
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("id"));

        tap(search, "查看更多");
        // follow opens the screen the "more" tap started, so that its own rows can be tapped.
        Activity more = AppRunner.follow(search, SearchMoreActivity.class);
        tap(more, "学术讲座：人工智能前沿进展");
        next = started(more);
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", next.getStringExtra("id"));

        // every kind is searched: activities, votes and surveys (each once), posts, services
        key.setText("摄影");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "冬日校园摄影外拍");
        List<String> shown = AppRunner.texts(drawn(search));
        // The kind headings 活动, 投票 and 问卷 and a vote title must all be drawn for the one key 摄影.
        assertTrue(shown.containsAll(Arrays.asList("活动", "投票", "年度最佳摄影作品投票", "问卷")));
        assertEquals(1, Collections.frequency(shown, "摄影社活动满意度问卷"));
        key.setText("篮球");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The key 篮球 is expected to bring the posts section headed 话题, and 课程表 the services
        // section headed 服务办事.
        waitForText(search, "话题");
        key.setText("课程表");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "服务办事");
    }
}
