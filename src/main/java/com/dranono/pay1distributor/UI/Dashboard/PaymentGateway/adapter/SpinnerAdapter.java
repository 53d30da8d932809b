/*
 * Shows bank entries in a spinner by their names. ArrayAdapter builds each view from the given
 * layout. Both getView and getDropDownView cast that view to TextView, set black text and replace
 * its text with the bank's name.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranono.pay1distributor.Modals.ModalBanklist;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<ModalBanklist.DataBean.BanksBean> {
    private Context context;
    private List<ModalBanklist.DataBean.BanksBean> values;

    public SpinnerAdapter(Context context, int textViewResourceId, List<ModalBanklist.DataBean.BanksBean> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Size and items come from the list kept here, which is the same list given to ArrayAdapter.
     */
    public int getCount() {
        return values.size();
    }

    public ModalBanklist.DataBean.BanksBean getItem(int position) {
        return values.get(position);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout behind textViewResourceId to have a TextView root; the bank
        // name then replaces the text ArrayAdapter set from toString.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).getName());

        return label;
    }
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).getName());
        return label;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }
}
