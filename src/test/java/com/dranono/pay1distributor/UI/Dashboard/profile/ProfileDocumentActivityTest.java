/*
 * Checks the profile documents screen under Robolectric. After Session sets up a distributor and
 * profile, the screen is built and its Aadhaar and PAN status views are inspected. Each document
 * row is then tapped to confirm it starts the upload screen for a result. One session has
 * documents on file, and the other is a freshly created distributor whose documents were never
 * sent.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileDocumentActivityTest {

    /**
     * Index 2 of getCompoundDrawables is the end (right) drawable. It is null when none is set,
     * which the second test relies on.
     */
    private static Drawable icon(TextView status) {
        return status.getCompoundDrawables()[2];
    }

    /**
     * Clicks the view, then takes the next activity started for result. It checks that the intent
     * targets ProfileDocUploadActivity with the given DOC_TYPE and request code 1001. A missing
     * DOC_TYPE extra reads as 0, so it fails for types 1 and 2.
     */
    private static void assertOpensUpload(ProfileDocumentActivity screen, int row, int docType) {
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ProfileDocUploadActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals(docType, upload.intent.getIntExtra(ProfileDocUploadActivity.DOC_TYPE, 0));
        assertEquals(1001, upload.requestCode);
    }

    @Test
    public void statusesShowAsIconsAndEachDocumentOpensItsUpload() throws Exception {
        // Session state is set before the screen is built, since setup() takes the activity
        // through creation and the asserts read what it shows straight after.
        Session.logIn(Session.DISTRIBUTOR);
        Session.openProfile("25500", "DISTRIBUTOR");
        ProfileDocumentActivity screen = Robolectric.buildActivity(ProfileDocumentActivity.class).setup().get();
        TextView aadhaar = screen.findViewById(R.id.aadharStatus), pan = screen.findViewById(R.id.panStatus);
        // Aadhaar is in process (tinted icon), PAN approved (plain icon)
        assertEquals("", aadhaar.getText().toString());
        // Both statuses have empty text, so a non-null color filter is what tells the tinted
        // in-process icon apart from the plain approved one.
        assertNotNull(icon(aadhaar).getColorFilter());
        assertEquals("", pan.getText().toString());
        assertNull(icon(pan).getColorFilter());

        assertOpensUpload(screen, R.id.aadharCard, 1);
        // The status view is clickable too and opens the same upload as its row.
        assertOpensUpload(screen, R.id.aadharStatus, 1);
        assertOpensUpload(screen, R.id.panCard, 2);
    }

    @Test
    public void documentsNeverSentShowNotSubmitted() throws Exception {
        Session.newDistributor();
        Session.openProfile("0.00", "DISTRIBUTOR");
        ProfileDocumentActivity screen = Robolectric.buildActivity(ProfileDocumentActivity.class).setup().get();
        TextView aadhaar = screen.findViewById(R.id.aadharStatus), pan = screen.findViewById(R.id.panStatus);
        assertEquals(screen.getString(R.string.not_submitted), aadhaar.getText().toString());
        assertEquals(screen.getString(R.string.not_submitted), pan.getText().toString());
        // A never-submitted status shows text and carries no end icon.
        assertNull(icon(aadhaar));
    }
}
