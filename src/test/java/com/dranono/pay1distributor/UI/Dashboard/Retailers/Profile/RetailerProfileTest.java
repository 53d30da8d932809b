/*
 * Robolectric tests of the retailer profile screen and its three tab fragments: retailer details,
 * shop and documents. open starts the screen for a retailer through the userId and MOBILE extras
 * and waits for its document data to load. Tabs are selected on the tab strip, and their fragments
 * are looked up in the fragment manager rather than kept, because recreation replaces them. An
 * edit is submitted with the screen's shared submit button and verified by reopening the screen
 * and reading the field back.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileDocUploadActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A retailer's profile: the retailer, shop and document tabs. */
@RunWith(RobolectricTestRunner.class)
public class RetailerProfileTest {
    /**
     * Kept so open can tear down the previous instance, and so tests can recreate the activity.
     */
    private ActivityController<ActivityRetailerProfile> controller;
    private ActivityRetailerProfile screen;

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
    }

    /**
     * Opens the retailer with user id 9001 and mobile 9812300001, the one most tests use.
     */
    private void open() {
        open("9001", "9812300001");
    }

    private void open(String retUserId, String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRetailerProfile.class)
                .putExtra("userId", retUserId).putExtra("MOBILE", mobile);
        // Reopening first takes the old activity through pause, stop and destroy, so its fragments
        // and callbacks do not overlap with the new instance.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ActivityRetailerProfile.class, intent).setup();
        screen = controller.get();
        // Document data arriving is the readiness signal; the fragments' fields fill in later, so
        // tests poll those too.
        waitFor(() -> screen.getDocApiData() != null);
    }

    private <T extends Fragment> T tab(int position, Class<T> type) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        // find is called again on each poll because the fragment may not exist yet, or may be
        // replaced, until the tab settles in the resumed state.
        waitFor(() -> find(type) != null && find(type).isResumed());
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Returns the first fragment of the requested type among those currently attached, or
        // null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private String field(Fragment f, int id) {
        // Works for EditTexts too, since they are TextViews. The fragment's view must already
        // exist.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void retailerTabShowsTheProfileAndSubmitStoresAnEditedEmail() {
        open();
        Fragment_Retailer_Profile profile = find(Fragment_Retailer_Profile.class);
        waitFor(() -> field(profile, R.id.txtNumber).equals("9812300001"));
        assertEquals("Sanjay Gupta", field(profile, R.id.edtRetailerName));
        // A varying suffix from nanoTime modulo 100000 makes the email differ from run to run.
        // Reading it back after reopening therefore proves the new value was stored and not left
        // over from an earlier run.
        String email = "gupta" + System.nanoTime() % 100000 + "@mail.example";
        ((EditText) profile.getView().findViewById(R.id.edtEmailId)).setText(email);
        screen.findViewById(R.id.txtRetProfileSubmit).performClick();
        waitFor(() -> "Document Info updated successfully".equals(snackbar(screen)));

        open();
        Fragment_Retailer_Profile again = find(Fragment_Retailer_Profile.class);
        // The reopened screen must show the edited email while keeping the retailer name
        // unchanged.
        waitFor(() -> field(again, R.id.edtEmailId).equals(email));
        assertEquals("Sanjay Gupta", field(again, R.id.edtRetailerName));
    }

    @Test
    public void submitStillStoresTheProfileAfterTheScreenIsRecreated() {
        open();
        // Recreation replaces the activity and its fragments, so the test waits for data again and
        // looks the fragment up afresh before submitting.
        screen = controller.recreate().get();
        waitFor(() -> screen.getDocApiData() != null);
        Fragment_Retailer_Profile profile = find(Fragment_Retailer_Profile.class);
        waitFor(() -> field(profile, R.id.txtNumber).equals("9812300001"));
        screen.findViewById(R.id.txtRetProfileSubmit).performClick();
        waitFor(() -> "Document Info updated successfully".equals(snackbar(screen)));
    }

    @Test
    public void aProfileLoadedOnTheShopTabStillReachesTheRetailerTab() {
        open();
        // Loading with the shop tab selected, then recreating, must still deliver the profile to
        // the retailer tab once it is selected again.
        tab(1, Fragment_Retailer_Shop.class);
        screen = controller.recreate().get();
        waitFor(() -> screen.getDocApiData() != null);
        Fragment_Retailer_Profile profile = tab(0, Fragment_Retailer_Profile.class);
        waitFor(() -> field(profile, R.id.txtNumber).equals("9812300001"));
    }

    @Test
    public void shopTabShowsTheShopAndSubmitStoresAnEditedSize() {
        open();
        Fragment_Retailer_Shop shop = tab(1, Fragment_Retailer_Shop.class);
        waitFor(() -> field(shop, R.id.edtShopName).equals("Gupta Mobile Point"));
        // For a non-negative nanoTime this gives a size between 300 and 799. That keeps it
        // plausible while differing between runs.
        String size = "" + (300 + System.nanoTime() % 500);
        ((EditText) shop.getView().findViewById(R.id.edtShopSize)).setText(size);
        screen.findViewById(R.id.txtRetProfileSubmit).performClick();
        waitFor(() -> "Document Info updated successfully".equals(snackbar(screen)));

        open();
        Fragment_Retailer_Shop again = tab(1, Fragment_Retailer_Shop.class);
        waitFor(() -> field(again, R.id.edtShopSize).equals(size));
    }

    @Test
    public void documentTabShowsEachDocumentsStatusAndOpensItsUpload() {
        open();
        Fragment_Retailer_Documents documents = tab(2, Fragment_Retailer_Documents.class);
        // A missing aadhaar document shows the text "Not submitted". The PAN status has empty text
        // but an icon, which getCompoundDrawables returns at index 2, the right-hand slot.
        waitFor(() -> field(documents, R.id.aadharStatus).equals("Not submitted"));
        assertEquals("", field(documents, R.id.panStatus));
        assertNotNull(((TextView) documents.getView().findViewById(R.id.panStatus)).getCompoundDrawables()[2]);
        // The submit button is hidden while the documents tab is open.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.txtRetProfileSubmit).getVisibility());

        documents.getView().findViewById(R.id.panCard).performClick();
        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileDocUploadActivity.class.getName(), upload.getComponent().getClassName());
        // Tapping the PAN card opens the upload screen with document type 2 and the retailer's
        // user id.
        assertEquals(2, upload.getIntExtra(ProfileDocUploadActivity.DOC_TYPE, 0));
        assertEquals("9001", upload.getStringExtra(ProfileDocUploadActivity.RETAILER_ID));
    }

    @Test
    public void verifiedFieldsCannotBeEdited() {
        // Retailer 9003's name and shop size are locked, while the email and shop name stay
        // editable. The fields are checked on both tabs.
        open("9003", "9812300003");
        Fragment_Retailer_Profile profile = find(Fragment_Retailer_Profile.class);
        waitFor(() -> field(profile, R.id.txtNumber).equals("9812300003"));
        assertFalse(profile.getView().findViewById(R.id.edtRetailerName).isEnabled());
        assertTrue(profile.getView().findViewById(R.id.edtEmailId).isEnabled());
        Fragment_Retailer_Shop shop = tab(1, Fragment_Retailer_Shop.class);
        waitFor(() -> field(shop, R.id.edtShopName).equals("Verma Telecom"));
        assertFalse(shop.getView().findViewById(R.id.edtShopSize).isEnabled());
        assertTrue(shop.getView().findViewById(R.id.edtShopName).isEnabled());
    }

    @Test
    public void uploadingWithoutANewPhotoAsksForOne() {
        open();
        Fragment_Retailer_Profile profile = find(Fragment_Retailer_Profile.class);
        waitFor(() -> field(profile, R.id.txtNumber).equals("9812300001"));
        profile.getView().findViewById(R.id.btnUpload).performClick();
        // Without a newly chosen photo, upload stops at a toast and sends nothing.
        assertEquals("Please select profile image", ShadowToast.getTextOfLatestToast());
    }
}
