package com.velderel.mbtt_user.activity;

import android.content.Intent;
import android.os.Looper;

import com.velderel.mbtt_user.AppTestBase;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void splashRoutesToGuideOnFirstRun() throws Exception {
        final WelcomeActivity welcome = start(WelcomeActivity.class);
        waitUntil(() -> welcome.isFinishing() || idleFor(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    private static boolean idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return false;
    }
}
