/*
 * Base activity that owns one loading dialog. Showing dismisses any earlier dialog and builds a
 * new non-cancellable one from the loader layout on a transparent window; closing dismisses it if
 * it is showing.
 */
package com.dranono.pay1distributor.Network;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.R;

public abstract class BaseClass extends AppCompatActivity {

    AlertDialog alertDialogProgressBar;



    public void showLoadingProgressBar()
    {
        // Dismissing first keeps at most one tracked dialog; otherwise the old one would stay on
        // screen with no reference to it.
        if(alertDialogProgressBar != null)
        {
            alertDialogProgressBar.dismiss();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.loader;
        View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);
        alertDialogProgressBar = dialogBuilder.create();
        alertDialogProgressBar.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        alertDialogProgressBar.setCancelable(false);

        if (!alertDialogProgressBar.isShowing()) {
            alertDialogProgressBar.show();
        }
    }
    public void closeLoadingProgressBar() {
        // Returns quietly if show was never called. Any exception from dismiss is printed and
        // swallowed, so closing never throws.
        try {
            if (alertDialogProgressBar == null)
                return;

            if (alertDialogProgressBar.isShowing()) {
                alertDialogProgressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
