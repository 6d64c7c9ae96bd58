/*
 * Drives the favourites screen of a logged-in user. It checks that saved items of each kind are
 * listed and that a shop row opens the shop page. It also checks that in edit mode a row tap
 * starts nothing, while the row's icon removes the item for good. row and rowIn find a list row by
 * its text, searching the whole view tree so the test need not know which list holds it.
 */
package com.module.user_module;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.module.user_module.UserScreens.open;
import static com.module.user_module.UserScreens.texts;
import static com.module.user_module.UserScreens.waitText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites of each kind (a shop opens its page); in edit mode a tap removes one instead of opening it. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    /** The list row that shows the text. */
    private static View row(MyFavoriteActivity favorites, String text) {
        // The tree search runs inside AppRunner.waitFor, and the view it yields is the row
        // returned.
        return AppRunner.waitFor(() -> rowIn(favorites.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search. In a RecyclerView the first child whose texts include the string is
     * returned. Otherwise every child of any ViewGroup, a RecyclerView without a match included,
     * is searched in order and the first match wins; null means no row anywhere.
     */
    private static View rowIn(View view, String text) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                if (AppRunner.texts(((RecyclerView) view).getChildAt(i)).contains(text))
                    return ((RecyclerView) view).getChildAt(i);
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = rowIn(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void favouritesOfEachKindAndRemoveOneInEditMode() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        MyFavoriteActivity favorites = open(frame, R.id.mycenter_collect, MyFavoriteActivity.class);
        waitText(favorites, "鲜果园");
        assertTrue(texts(favorites).containsAll(Arrays.asList("我校举行2024级新生开学典礼", "关于国庆节放假安排的通知",
                "冬日校园摄影外拍", "[置顶]周六下午篮球赛约人", "篮球爱好者", "摄影社", "红富士苹果(斤)")));
        row(favorites, "鲜果园").performClick();
        waitText(AppRunner.follow(favorites, StorePersonActivity.class), "生活区东门");

        // Enters edit mode; the loop after it drains every activity start recorded so far, so the
        // null check below sees only starts caused by the next tap.
        favorites.getRightText().performClick();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        row(favorites, "我校举行2024级新生开学典礼").performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // In edit mode the row's icon removes the item, after which its title disappears from the
        // screen.
        row(favorites, "我校举行2024级新生开学典礼").findViewById(R.id.icolayout).performClick();
        AppRunner.waitFor(() -> !texts(favorites).contains("我校举行2024级新生开学典礼"));

        // Tapping the right text again leaves edit mode, so a row tap starts a page once more.
        favorites.getRightText().performClick();
        row(favorites, "关于国庆节放假安排的通知").performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A newly opened favourites screen still lacks the removed item, so the removal was kept
        // and not only hidden on the old screen.
        MyFavoriteActivity again = open(frame, R.id.mycenter_collect, MyFavoriteActivity.class);
        waitText(again, "关于国庆节放假安排的通知");
        assertFalse(texts(again).contains("我校举行2024级新生开学典礼"));
    }
}
