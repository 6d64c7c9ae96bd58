/*
 * Checks the campus card service in three steps. First it opens a protocol screen, whose continue
 * button stays disabled until the agreement group is tapped. Continuing then leads to the card's
 * solution screen with its categories and questions. Finally the agreement is shown to persist, so
 * a second open from the same frame goes straight to the solution screen.
 */
package com.module.service_module.oneCard;

import android.app.Activity;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.campus_module.PublishProtocolActivity;
import com.module.service_module.ServiceRunner;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The one-card protocol agreed to once, then the card's solutions by category. */
@RunWith(RobolectricTestRunner.class)
public class OneCardJourneyTest {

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
    public void agreeToTheProtocolThenReadTheSolutions() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        Activity protocol = ServiceRunner.open(frame, "校园卡", PublishProtocolActivity.class);
        View next = protocol.findViewById(R.id.textview_continue);
        // not before the protocol is agreed to
        assertFalse(next.isEnabled());
        // The click goes to the whole check group, and that alone must enable continue.
        protocol.findViewById(R.id.group_check).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        Activity card = AppRunner.follow(protocol, OneCardSolutionActivity.class);
        View root = card.getWindow().getDecorView();
        ServiceRunner.find(root, "校园卡补办");
        ServiceRunner.find(root, "卡片消磁怎么办？");
        assertTrue(AppRunner.texts(root).contains("校园卡挂失"));

        // agreed once: the card opens straight away
        ServiceRunner.open(frame, "校园卡", OneCardSolutionActivity.class);
    }
}
