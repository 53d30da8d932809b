package com.dranono.pay1distributor.UI.Uam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void splashHandsOnToOnboardingWhoseLoginButtonOpensTheLoginScreen() {
        Constant.token = "";
        Activity_SplashScreen splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Onboarding.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity_Onboarding onboarding = Robolectric.buildActivity(Activity_Onboarding.class, next).setup().get();
        assertNull(shadowOf(onboarding).getNextStartedActivity());
        onboarding.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());

        Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
        assertTrue(screen.findViewById(R.id.phoneNumber).isShown());
        assertTrue(screen.findViewById(R.id.password).isShown());
        assertTrue(screen.findViewById(R.id.login).isShown());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
