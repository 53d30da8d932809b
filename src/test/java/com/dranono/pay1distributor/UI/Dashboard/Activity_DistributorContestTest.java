/*
 * Robolectric tests for the distributor contest screen, which fills a row of ViewStubs (the parent
 * of layout_stub14) with milestone and reward cards once the contest data has loaded. Each test
 * logs in through Session, opens the screen with a RANK extra of 2, and waits until the stubs are
 * replaced by inflated cards before reading them. The first test also checks the link to the
 * leaderboard, and the second builds the same track under a Marathi default locale.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_DistributorContestTest {

    private static String text(View stub, int id) {
        return ((TextView) stub.findViewById(id)).getText().toString();
    }

    /**
     * Visibility of a card's position marker: the tests expect VISIBLE on the cards where the user
     * stands and INVISIBLE on the others.
     */
    private static int marker(View stub) {
        return stub.findViewById(R.id.imgStubLinePosition).getVisibility();
    }

    @Test
    public void trackShowsTheMilestonesThenTheRewardsWithTheUsersPlaceAndOpensTheLeaderboard() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Intent open = new Intent().putExtra("RANK", 2);
        Activity_DistributorContest contest = Robolectric.buildActivity(Activity_DistributorContest.class, open).setup().get();
        ViewGroup track = (ViewGroup) contest.findViewById(R.id.layout_stub14).getParent();
        // The first child is no longer a ViewStub only after the track has been built, so the
        // checks below can't run before the asynchronous load finishes.
        Waits.until(() -> !(track.getChildAt(0) instanceof ViewStub), 15000);

        // four milestones (500, 1000, 2000, 5000 points), then the rewards for ranks 3, 2 and 1
        assertTrue(track.getChildAt(6) != null && !(track.getChildAt(6) instanceof ViewStub));
        // Seven cards are inflated (indices 0 to 6), so the eighth stub stays unused.
        assertTrue(track.getChildAt(7) instanceof ViewStub);
        // With 1450 points the user has passed the 1000 milestone at index 1 but not 2000, so that
        // card carries the marker and shows 2000 as the next target.
        View passed = track.getChildAt(1);
        assertEquals(View.VISIBLE, marker(passed));
        assertEquals("1450", text(passed, R.id.txtStubPts));
        assertEquals("2000", text(passed, R.id.txtStubAway));
        assertEquals("2 Distributors", text(passed, R.id.txtStubNoOfDistributor));
        assertEquals(View.INVISIBLE, marker(track.getChildAt(0)));
        assertEquals(View.INVISIBLE, marker(track.getChildAt(2)));
        assertEquals(View.INVISIBLE, marker(track.getChildAt(4)));
        // Index 5 is the reward for rank 2, which matches the RANK extra passed in.
        assertEquals(View.VISIBLE, marker(track.getChildAt(5)));

        contest.findViewById(R.id.linDistContest).performClick();
        assertEquals(Activity_LeaderBoard.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackIsBuiltInMarathi() throws Exception {
        Locale locale = Locale.getDefault();
        // the language settings set this default when Marathi is chosen
        Locale.setDefault(new Locale("mr"));
        try {
            Session.logIn(Session.DISTRIBUTOR);
            Activity_DistributorContest contest = Robolectric.buildActivity(Activity_DistributorContest.class,
                    new Intent().putExtra("RANK", 2)).setup().get();
            ViewGroup track = (ViewGroup) contest.findViewById(R.id.layout_stub14).getParent();
            // Waiting for index 6, the last reward card, ensures the whole track is built and not
            // just its first card.
            Waits.until(() -> !(track.getChildAt(6) instanceof ViewStub), 15000);
            assertEquals(View.VISIBLE, marker(track.getChildAt(1)));
        } finally {
            // Restoring the saved default in finally keeps Marathi from leaking into later tests
            // in the same JVM, even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
