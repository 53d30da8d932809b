package com.dranono.pay1distributor.UI.onewallet;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dranono.pay1distributor.Modals.Bank;

import java.util.List;

/**
 * Bank suggestions for the bank-name field; ArrayAdapter's own filter matches each bank by its name (Bank.toString).
 */
public class AutoCompleteAdapter extends ArrayAdapter<Bank> {

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<Bank> banks) {
        super(context, resource, textViewResourceId, banks);
    }
}
