/*
 * Checks the onboarding screen's three routes. The new-account button opens sign-up. The login
 * button opens the sign-in screen after the carousel has turned. A stored session goes straight to
 * the sign-in screen, which then moves on to the dashboard by itself. The carousel test also
 * records which thread delivers page changes.
 */
package com.dranono.pay1distributor.UI.Uam;

import static com.dranono.pay1distributor.UI.Uam.Uam.next;
import static com.dranono.pay1distributor.UI.Uam.Uam.open;
import static com.dranono.pay1distributor.UI.Uam.Uam.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Uam.device("a1b2c3d4e5", false);
    }

    @Test
    public void newAccountButtonOpensTheSignUpForm() {
        Activity_Onboarding onboarding = open(Activity_Onboarding.class, new Intent());
        tap(onboarding, R.id.btn_new_account);
        next(onboarding, CreateNewAccountActivity.class);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void carouselMovesOnEveryTwoSecondsUntilLogin() {
        Activity_Onboarding onboarding = open(Activity_Onboarding.class, new Intent());
        ViewPager pager = onboarding.findViewById(R.id.screen_viewpager);
        // A concurrent set, so recording stays correct whichever thread calls the listener; it
        // collects every thread that delivered a page change.
        Set<Thread> pageThreads = ConcurrentHashMap.newKeySet();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageThreads.add(Thread.currentThread());
            }
        });
        // Reaching index 2 from the first page takes two page changes.
        Waits.until(() -> pager.getCurrentItem() == 2, 6000);
        tap(onboarding, R.id.btn_login);
        next(onboarding, Login.class);
        // Set equality means exactly one thread ever delivered a page change, and that thread is
        // the main looper's.
        assertEquals(Set.of(Looper.getMainLooper().getThread()), pageThreads);
    }

    @Test
    public void storedSessionSkipsTheCarouselAndTheSignIn() {
        // Writes the row a login leaves behind, with token t-stored, user 5001 and group 5.
        Uam.storedSession("t-stored", "5001", "5");
        Activity_Onboarding onboarding = open(Activity_Onboarding.class, new Intent());
        // No tap is made: onboarding starts the sign-in screen on its own and has already loaded
        // the stored token into Constant.
        Intent login = next(onboarding, Login.class);
        assertEquals("t-stored", Constant.token);

        // Fed that intent, the sign-in screen goes to the dashboard with no input typed and
        // finishes.
        Login screen = open(Login.class, login);
        next(screen, ActivityDashboard.class);
        assertTrue(screen.isFinishing());
    }
}
