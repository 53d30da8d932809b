/*
 * Robolectric test for the leaderboard screen. After the distributor logs in, the screen loads the
 * ranking into recycLeaderBoard and also fills a separate mainView row with the logged-in user's
 * own entry. The test waits until at least two rows are bound, then checks the order by points and
 * the user's own row.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_LeaderBoardTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLeadersByPointsAndTheUsersOwnRow() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_LeaderBoard board = Robolectric.buildActivity(Activity_LeaderBoard.class).setup().get();
        RecyclerView leaders = board.findViewById(R.id.recycLeaderBoard);
        // The list fills only after the load returns, so the test waits for more than one bound
        // row before reading children.
        Waits.until(() -> leaders.getChildCount() > 1, 15000);

        View first = leaders.getChildAt(0);
        assertEquals("1", text(first, R.id.txtRowLeaderRank));
        assertEquals("Patil Agencies", text(first, R.id.txtRowLeaderName));
        assertEquals("Nashik", text(first, R.id.txtRowLeaderArea));
        assertEquals("2300", text(first, R.id.txtRowLeaderBal));
        assertEquals("Kumar Distributors", text(leaders.getChildAt(1), R.id.txtRowLeaderName));

        // mainView reuses the list row's ids; rank 2 and 1450 points match what the contest test
        // expects for the same account.
        View self = board.findViewById(R.id.mainView);
        assertEquals("2", text(self, R.id.txtRowLeaderRank));
        assertEquals("Kumar Distributors", text(self, R.id.txtRowLeaderName));
        assertEquals("Pune", text(self, R.id.txtRowLeaderArea));
        assertEquals("1450", text(self, R.id.txtRowLeaderBal));
    }
}
