/*
 * Drives the phone-order home screen under Robolectric after a Session login, then reads its list
 * rows by model name and clicks the same controls a user would. The helpers list, models and phone
 * lay out the RecyclerView through Session.rows and row, and filter ticks boxes in a filter sheet
 * and applies it. Any step that makes the screen send a request (applying a filter, tapping a
 * close icon) is followed by settle, which waits until no progress dialog is showing, before rows
 * are read. Cart, share and category navigation are checked through the Intent the shadow records,
 * and some tests build the target activity from that Intent.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.rows;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.adapter.CategoryDetailsActivity;
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.RangeBar;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DhanakHomeActivityTest {
    /**
     * A fresh activity for each test, created in setUp after the login, so cart counts and filters
     * never carry over between tests.
     */
    private DhanakHomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The login runs before the activity is built, so the token, balance and stored
        // preferences that Session writes, including an emptied cart, already exist when the
        // screen is created.
        Session.login(Session.DISTRIBUTOR);
        home = Robolectric.buildActivity(DhanakHomeActivity.class).setup().get();
        // Waits for the first list request to be answered, so every test starts with the full list
        // in place.
        settle();
    }

    /**
     * The list is looked up on each call because a filter rebinds its rows.
     */
    private RecyclerView list() {
        return home.findViewById(R.id.recycler);
    }

    /**
     * Returns the model names in display order. Session.rows measures the list up to 100000 pixels
     * tall, so rows beyond one screen are bound too, and an equality check against a whole list is
     * meaningful.
     */
    private List<String> models() {
        List<String> out = new ArrayList<>();
        for (View v : rows(list())) out.add(text(v, R.id.txtName));
        return out;
    }

    /**
     * Throws an AssertionError when no row shows this model, so a test fails at the lookup rather
     * than on a null view.
     */
    private View phone(String model) {
        return row(list(), R.id.txtName, model);
    }

    /** Opens a filter sheet, ticks the named boxes and applies it. */
    private void filter(int opener, String... picks) {
        // The click shows a sheet, and ShadowDialog.getLatestDialog returns it because it is the
        // newest dialog.
        home.findViewById(opener).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only the RAM/ROM sheet keeps its boxes in llRam. The brand and category sheets both use
        // llBrand, as the category test also relies on.
        LinearLayout boxes = sheet.findViewById(opener == R.id.txtRamRom ? R.id.llRam : R.id.llBrand);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // A pick that matches no box label is skipped without any error, so a misspelt pick
            // applies the filter with nothing ticked.
            for (String p : picks) if (p.contentEquals(box.getText())) box.setChecked(true);
        }
        // Applying triggers a new list request, which is why settle follows before any rows are
        // read.
        sheet.findViewById(R.id.txtApply).performClick();
        settle();
    }

    @Test
    public void listsThePhonesAndAddingOneFillsTheCartThatTheCartButtonOpens() throws Exception {
        assertTrue(models().contains("Galaxy M14"));
        View xiaomi = phone("Redmi Note 12");
        // The first child of the defects container holds the first defect text of this phone.
        assertEquals("Minor scratches", ((TextView) ((LinearLayout) xiaomi.findViewById(R.id.txtDefects)).getChildAt(0)).getText());
        assertEquals("₹10999", text(xiaomi, R.id.txtDefectPrice));
        // A phone with no defects hides its whole defects block rather than showing it empty.
        assertEquals(View.GONE, phone("Galaxy M14").findViewById(R.id.llDefects).getVisibility());

        View m14 = phone("Galaxy M14");
        // The first tap on Add to cart sets the row count to 1. After that, the row's add button
        // raises the quantity of that same cart line.
        m14.findViewById(R.id.txtAddToCart).performClick();
        assertEquals("Cart (1)", text(home, R.id.txtCart));
        assertEquals("1", text(m14, R.id.txtCount));
        m14.findViewById(R.id.add).performClick();
        assertEquals("2", text(m14, R.id.txtCount));

        home.findViewById(R.id.txtCart).performClick();
        // getNextStartedActivity removes the recorded Intent, so each started screen can be read
        // only once.
        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        ArrayList<MobileListData> lines = cart.getParcelableArrayListExtra("orderlist");
        // A single line with quantity 2 shows that the two taps on the same phone make one line,
        // not two entries.
        assertEquals(1, lines.size());
        assertEquals("P101", lines.get(0).getId());
        assertEquals(2, lines.get(0).getOrderedQuantity());
        // The address travels as a JSON string, so the test parses it and checks only that a
        // pincode key is present.
        assertTrue(new JSONObject(cart.getStringExtra("address")).has("pincode"));
    }

    @Test
    public void aPhoneTakenOutAgainLeavesTheCartEmpty() {
        View m14 = phone("Galaxy M14");
        m14.findViewById(R.id.txtAddToCart).performClick();
        // Subtracting from a count of 1 takes the phone out of the cart, and the row returns to
        // its Add to cart button.
        m14.findViewById(R.id.subtract).performClick();
        assertEquals("Cart (0)", text(home, R.id.txtCart));
        assertEquals(View.VISIBLE, m14.findViewById(R.id.txtAddToCart).getVisibility());
        home.findViewById(R.id.txtCart).performClick();
        assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());
        // A null Intent confirms that the empty cart showed a toast instead of opening the cart
        // screen.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void plusStopsAtTheQuantityAvailable() {
        View a23 = phone("Galaxy A23");
        // The stock is read from the row label by stripping its prefix, so the test follows
        // whatever quantity the list reports.
        int available = Integer.parseInt(text(a23, R.id.txtQuantity).replace("Quantity Available - ", ""));
        a23.findViewById(R.id.txtAddToCart).performClick();
        // The loop starts at 1 because Add to cart already set the count to 1. With 3 available,
        // the loop presses add twice to reach 3, and the extra press below is refused.
        for (int i = 1; i < available; i++) a23.findViewById(R.id.add).performClick();
        // The toast log is cleared so the toast read next can only come from the refused press.
        ShadowToast.reset();
        a23.findViewById(R.id.add).performClick();
        assertEquals("Order quantity should be equal to available quantity", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(available), text(a23, R.id.txtCount));
    }

    @Test
    public void brandFilterListsThatBrandUntilItsCloseIconClearsIt() {
        filter(R.id.txtBrand, "Xiaomi");
        assertEquals(List.of("Redmi Note 12"), models());
        View close = home.findViewById(R.id.imgCloseBrandFilter);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        // The close icon sends a fresh unfiltered list request, so the test waits for it before
        // checking that both brands are listed again.
        settle();
        assertEquals(View.GONE, close.getVisibility());
        assertTrue(models().containsAll(List.of("Galaxy M14", "Redmi Note 12")));
    }

    @Test
    public void ramRomFilterListsThePhonesOfThatMemory() {
        filter(R.id.txtRamRom, "4GB/64GB");
        assertEquals(List.of("Galaxy M14"), models());
        // Each active filter shows its own close icon, here the one for RAM/ROM.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgCloseRamRomFilter).getVisibility());
    }

    @Test
    public void categoryFilterListsThatCategoryAndItsInfoLinkOpensTheCategoryTable() {
        // The category sheet has the same structure as the brand sheet, so the filter helper ticks
        // the box labelled with the category.
        filter(R.id.txtCategory, "B+");
        assertEquals(List.of("Redmi Note 12"), models());

        home.findViewById(R.id.txtCategory).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Category", ((TextView) sheet.findViewById(R.id.txtTitle)).getText());
        // On reopening, the box at index 1, the one picked above, is still ticked, so the sheet
        // keeps the applied choice.
        assertTrue(((CheckBox) ((LinearLayout) sheet.findViewById(R.id.llBrand)).getChildAt(1)).isChecked());
        sheet.findViewById(R.id.txtMoreInfo).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), info.getComponent().getClassName());

        // The details screen is built from the recorded Intent, so it receives exactly the extras
        // the home screen sent.
        CategoryDetailsActivity table = Robolectric.buildActivity(CategoryDetailsActivity.class, info).setup().get();
        LinearLayout details = table.findViewById(R.id.llDetails);
        // Six category rows are expected, running from A in the first row to D in the last.
        assertEquals(6, details.getChildCount());
        assertEquals("A", text(details.getChildAt(0), R.id.txtCategory));
        assertEquals("D", text(details.getChildAt(5), R.id.txtCategory));
        // The web view in the same screen is checked for the page it last loaded.
        ShadowWebView web = shadowOf((android.webkit.WebView) table.findViewById(R.id.webView));
        assertEquals("https://gamification.example/dhanak/category-details", web.getLastLoadedUrl());
    }

    @Test
    public void priceFilterKeepsThePhonesBetweenTheThumbs() {
        home.findViewById(R.id.txtPriceRange).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RangeBar bar = sheet.findViewById(R.id.rangebar);
        // The result is discarded. The call is made only to measure and lay out the sheet, so the
        // bar has a real width and height; without it the touch coordinates below would all be 0.
        Session.rows((LinearLayout) bar.getParent());
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A press at the left edge, a drag to the full width and a release. This carries the left
        // thumb onto the right thumb, which collapses the range to the top of the price scale.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        assertEquals(bar.getRightThumbPos(), bar.getLeftThumbPos());
        sheet.findViewById(R.id.txtApply).performClick();
        settle();

        // Only the most expensive phone is left once the range is narrowed to the top.
        assertEquals(List.of("Redmi Note 12"), models());
        home.findViewById(R.id.txtPriceRange).performClick();
        // Applying the reopened sheet unchanged keeps the same list, which shows that the sheet
        // remembers the range it last applied.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtApply).performClick();
        settle();
        assertEquals(List.of("Redmi Note 12"), models());
        home.findViewById(R.id.imgClosePriceFilter).performClick();
        settle();
        assertTrue(models().contains("Galaxy A23"));
    }

    @Test
    public void aRefusedListShowsTheServersMessage() {
        // An invalid token makes the next list request fail. The brand close icon sends that
        // request even when no brand filter is active.
        Constant.token = "expired";
        home.findViewById(R.id.imgCloseBrandFilter).performClick();
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Invalid Token", ((TextView) alert.findViewById(R.id.textViewMsg)).getText().toString());
        // After the refusal, the rows loaded earlier are still shown.
        assertTrue(models().contains("Galaxy M14"));
    }

    @Test
    public void shareAsksForAMarginThenOpensThePriceListWithIt() {
        home.findViewById(R.id.btnShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Go with no margin chosen shows a field error and starts nothing.
        sheet.findViewById(R.id.btnGo).performClick();
        assertEquals("Please Enter Margin", ((TextInputLayout) sheet.findViewById(R.id.textInputLayout)).getError());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // Choosing percentage mode fills in 5. The second preset then replaces it with 10%.
        sheet.findViewById(R.id.rbPercentage).performClick();
        assertEquals("5", ((EditText) sheet.findViewById(R.id.edtAmount)).getText().toString());
        sheet.findViewById(R.id.radio_button_2).performClick();
        assertEquals("10%", ((EditText) sheet.findViewById(R.id.edtAmount)).getText().toString());
        sheet.findViewById(R.id.btnGo).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(SharePhoneListActivity.class.getName(), share.getComponent().getClassName());
        // The option extra is the string "2", passed as text and not as a number.
        assertEquals("2", share.getStringExtra("option"));
        // The share screen receives every row currently listed.
        assertEquals(models().size(), ((List<?>) share.getSerializableExtra("list")).size());
        assertTrue(!sheet.isShowing());
        SharePhoneListActivity list = Robolectric.buildActivity(SharePhoneListActivity.class, share).setup().get();
        // The price list is built from the share Intent and shows the chosen percentage in its
        // label.
        assertEquals("10% Margin Added", text(list, R.id.txtMargin));
    }
}
