package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Context;

import com.zalvetec.search.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startWithoutSavedLoginOpensTheLoginScreen() {
        TestHelper.server();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = TestHelper.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);

        Activity next = TestHelper.awaitNext();
        assertEquals(UserLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
        assertNull(TestHelper.sent("Login"));
    }
}
