/*
 * Opens the return screen the way a user does: a login, the order history, then Return on the
 * delivered order DH1002. The screen is built from the Intent that click records. addPhone adds
 * one unit of a phone to the return, which creates a reason row in recyclerReason. returnRow and
 * choose run the main looper after each change, because selections and rebinds are posted. The
 * tests check that Confirm reports missing details in a fixed order, that a typed comment survives
 * a rebind, and that a full return with a camera photo is submitted and then appears in the return
 * history.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.rows;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReturnOrderActivityTest {
    /**
     * A fresh return screen for each test, created in setUp.
     */
    private ReturnOrderActivity screen;

    /** Opens the return screen as the order list's Return button does for the delivered order DH1002 (two phones). */
    @Before
    public void setUp() throws Exception {
        Session.login(Session.DISTRIBUTOR);
        OrderHistoryActivity orders = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        settle();
        row(orders.findViewById(R.id.recycler), R.id.txtOrderID, "DH1002").findViewById(R.id.txtReturnOrder).performClick();
        // The return screen is built from the recorded Intent, so it receives the orderID extra of
        // DH1002.
        screen = Robolectric.buildActivity(ReturnOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first reason row only, so every test reads the reason row of the first phone
     * added.
     */
    private View returnRow() {
        RecyclerView reasons = screen.findViewById(R.id.recyclerReason);
        View row = rows(reasons).get(0);
        // Runs posted work after the layout, so the row's spinners and fields are bound before the
        // test uses them.
        Session.idle();
        return row;
    }

    private void addPhone() {
        // One tap adds a single unit of this phone to the return.
        row(screen.findViewById(R.id.recycler), R.id.txtName, "Samsung Galaxy M14").findViewById(R.id.add).performClick();
    }

    private void choose(View row, int spinner, int position) {
        ((Spinner) row.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks are posted to the main looper, so they run only after this
        // idle.
        Session.idle();
    }

    private String confirmMessage() {
        screen.findViewById(R.id.btnConfirm).performClick();
        // Reads the message of the newest dialog, which is the one Confirm has just shown.
        return text(ShadowDialog.getLatestDialog(), R.id.textViewMsg);
    }

    @Test
    public void confirmAsksForThePhoneItsImeiIssueAndPhotoInTurn() {
        // With no phone added, Confirm asks for a phone before checking anything else.
        assertEquals("Please select mobile to return", confirmMessage());
        addPhone();
        View row = returnRow();
        assertEquals("Please enter valid information for Samsung Galaxy M14", confirmMessage());
        // Position 1 is chosen because position 0 still counts as not chosen: with it selected,
        // Confirm asked for valid information.
        choose(row, R.id.spinImei, 1);
        assertEquals("Please Select Issue for Samsung Galaxy M14", confirmMessage());
        choose(row, R.id.spinIssue, 1);
        // Once the IMEI and the issue are chosen, only the photo is still missing.
        assertEquals("Please Select Image for Samsung Galaxy M14", confirmMessage());
    }

    @Test
    public void aTypedCommentStaysWhenAnotherPhoneIsAdded() {
        addPhone();
        ((EditText) returnRow().findViewById(R.id.edtComment)).setText("Drains in two hours");
        // Adding a second phone rebinds the reason list, and the comment typed into the first row
        // must survive that rebind.
        row(screen.findViewById(R.id.recycler), R.id.txtName, "Xiaomi Redmi Note 12").findViewById(R.id.add).performClick();
        assertEquals("Drains in two hours", text(returnRow(), R.id.edtComment));
    }

    @Test
    public void aPhoneWithImeiIssueAndPhotoIsSentForReturnAndShowsInTheReturnHistory() throws Exception {
        addPhone();
        assertEquals("1", text(row(screen.findViewById(R.id.recycler), R.id.txtName, "Samsung Galaxy M14"), R.id.txtCount));
        // One unit at 9999 gives a total quantity of 1 and a total amount of ₹ 9999.
        assertEquals("Total Quantity- 1 | Total Amount- ₹ 9999", text(screen, R.id.txtTotal));
        View row = returnRow();
        choose(row, R.id.spinImei, 1);
        choose(row, R.id.spinIssue, 1);
        ((EditText) row.findViewById(R.id.edtComment)).setText("Drains in two hours");

        // The camera permission is granted first, so the camera icon goes on to its picker dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((LinearLayout) row.findViewById(R.id.llDocParent)).getChildAt(0).findViewById(R.id.imgCamera).performClick();
        // Item 0 of the picker is the choice that starts an image capture Intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo path is rebuilt from the public Pictures folder, the Pay1 subfolder and the
        // last segment of the output Uri, so the test writes to the file the screen asked the
        // camera to fill.
        File photo = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pay1"),
                output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG is written, so the screen finds a decodable image at that path
            // when the result arrives.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the screen has to locate the photo through the output
        // Uri it set earlier.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        screen.findViewById(R.id.btnConfirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The refund equals one unit of the phone, shown as a decimal.
        assertEquals("₹9999.0", text(sheet, R.id.txtTotalRefund));
        sheet.findViewById(R.id.btnSubmit).performClick();
        settle();
        // The confirmation is an androidx AlertDialog, which gives access to its positive button.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Return request submitted", text(done, R.id.textViewMsg));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's action is run by idling the main looper, after which the screen is
        // finishing.
        Session.idle();
        assertTrue(screen.isFinishing());

        // A new history screen loads the submitted request. It is still under review, and its
        // phone shows a space-padded branding label.
        ReturnOrderHistoryActivity history = Robolectric.buildActivity(ReturnOrderHistoryActivity.class).setup().get();
        settle();
        View refund = row(history.findViewById(R.id.recyclerHistory), R.id.txtOrderID, "Order ID - DH1002");
        assertEquals("Request Under Review", text(refund, R.id.txtCurrentStatus));
        View phone = ((LinearLayout) refund.findViewById(R.id.llItemDetails)).getChildAt(0);
        assertEquals("  Certified  ", text(phone, R.id.txtBranding));
    }
}
