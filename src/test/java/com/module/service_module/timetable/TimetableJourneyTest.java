/*
 * Exercises the timetable in one journey and one unit test. An anonymous open is sent to login.
 * After logging in, the first tab is retapped and the timetable opened for real, showing only the
 * logged-in user's courses for the current week. The week picker then jumps to week 3, and a
 * course cell opens its details. A second test pins down CourseListActivity.getDays, the static
 * helper that turns the term start and a date into a week number.
 */
package com.module.service_module.timetable;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.service_module.ServiceRunner;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The week's timetable behind the login, the week picker and a course's details. */
@RunWith(RobolectricTestRunner.class)
public class TimetableJourneyTest {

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
    public void theTimetableAsksForALoginThenShowsTheWeekAndACourse() throws Exception {
        // A null account and password start the app logged out, so the first open must land on the
        // login screen.
        FrameActivity frame = ServiceRunner.start(runner, null, null);
        ServiceRunner.open(frame, "课程表", LoginActivity.class);
        AppRunner.logIn(frame, "20190001", "123456");
        ((ViewGroup) frame.findViewById(R.id.view_channel_tabbar)).getChildAt(0).performClick();

        CourseListActivity timetable = ServiceRunner.open(frame, "课程表", CourseListActivity.class);
        // Course texts are looked up inside the day 2 column, which ties each course to its
        // weekday.
        View day2 = timetable.findViewById(R.id.day_2);
        ServiceRunner.find(day2, "程序设计基础@实验楼305");
        List<String> texts = AppRunner.texts(timetable.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("2024-2025学年 第一学期", "第20周", "高等数学@教101", "体育@体育馆")));
        // only my courses, and only those of the week: this one runs in weeks 1-8
        assertFalse(texts.contains("现代汉语@文科楼201"));
        assertFalse(texts.contains("思想道德与法治@教402"));

        // the week picker lists the term's weeks from the settings
        timetable.onKcbWeekClick(timetable.findViewById(R.id.group_kcb));
        // The picker lists 20 weeks, and the header above showed week 20 as the current one.
        assertEquals(20, timetable.mListView.getCount());
        // Position 2 in a list that starts at week 1 is week 3. The header must follow the pick,
        // and the week-3 course must then appear on day 4.
        timetable.mListView.performItemClick(null, 2, 2);
        assertEquals("第3周", ((TextView) timetable.findViewById(R.id.textview_kcbweektop)).getText().toString());
        ServiceRunner.find(timetable.findViewById(R.id.day_4), "思想道德与法治@教402");

        ServiceRunner.tap(day2, "程序设计基础@实验楼305");
        Activity course = AppRunner.follow(timetable, CourseListMsgActivity.class);
        assertTrue(AppRunner.texts(course.getWindow().getDecorView()).containsAll(Arrays.asList("程序设计基础", "实验楼305", "王老师", "3-4", "1-20")));
    }

    @Test
    public void theWeekCountsFromTheTermsStartWithSundayBeginningAWeek() {
        // 2024-09-02 is a Monday. The 7th is that week's Saturday, so it is week 1. The 8th is a
        // Sunday and starts week 2. The 16th is a Monday in the week begun on Sunday the 15th, so
        // it is week 3.
        assertEquals(1, CourseListActivity.getDays("2024-09-02", "2024-09-07"));
        assertEquals(2, CourseListActivity.getDays("2024-09-02", "2024-09-08"));
        assertEquals(3, CourseListActivity.getDays("2024-09-02", "2024-09-16"));
        // a start after today, or a date that can't be read, gives the first week
        assertEquals(1, CourseListActivity.getDays("2024-09-09", "2024-09-02"));
        assertEquals(1, CourseListActivity.getDays("", "2024-09-02"));
    }
}
