/*
 * Supplies retailer suggestions to an autocomplete field. It keeps the full retailer list in
 * mOriginalValues and the rows currently shown in fullList; both start as the list given to the
 * constructor. ArrayFilter builds a new list of matches from mOriginalValues, and publishResults
 * swaps that list into fullList, which getCount, getItem and getView read. Filtering therefore
 * changes only fullList and leaves the source list as it was.
 */
package com.dranono.pay1distributor.UI.Dashboard.Transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter for retailers, filtering by name, mobile or shop name.
 */
public class AutoCompleteAdapter extends ArrayAdapter<ModalRetailerData.RetailerListBean> implements Filterable {
    /**
     * Row layout inflated in getView; it is also passed to the ArrayAdapter constructor.
     */
    int itemLayout;
    private List<ModalRetailerData.RetailerListBean> fullList;

    public AutoCompleteAdapter(Context context, int resource, int layout, List<ModalRetailerData.RetailerListBean> itemList) {
        super(context, resource, layout, itemList);
        this.itemLayout = layout;
        this.fullList = itemList;
        this.mOriginalValues = itemList;
    }

    /**
     * Overridden together with getItem so the adapter reads fullList, not ArrayAdapter's own
     * storage, which publishResults does not touch.
     */
    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public ModalRetailerData.RetailerListBean getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; each row shows the name, shop name and mobile.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(itemLayout, parent, false);
        }
        TextView name = convertView.findViewById(R.id.txtCustomAutocompleteName);
        TextView shop_name = convertView.findViewById(R.id.txtCustomAutocompleteShopName);
        TextView number = convertView.findViewById(R.id.txtCustomAutocompleteNumber);

        name.setText(getItem(position).getName());
        shop_name.setText(getItem(position).getShop_name());
        number.setText(getItem(position).getMobile());

        return convertView;
    }

    private List<ModalRetailerData.RetailerListBean> mOriginalValues; // Original Values
    private ArrayFilter mFilter;

    @Override
    public Filter getFilter() {
        // One filter per adapter, created on first use and reused for every query.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        /**
         * Guards only the null fallback and the copy of the full list; performFiltering runs on
         * the Filter's worker thread.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = fullList;
                }
            }
            // An empty query returns a copy of every retailer, so clearing the text brings back
            // the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<ModalRetailerData.RetailerListBean> list;
                synchronized (lock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-insensitive substring test, not a prefix test; e.g. the query
                // "RAM" matches a shop name "Gram Store".
                String prefixString = prefix.toString().toLowerCase();
                List<ModalRetailerData.RetailerListBean> values = mOriginalValues;
                final int count = values.size();
                final ArrayList<ModalRetailerData.RetailerListBean> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    final ModalRetailerData.RetailerListBean value = values.get(i);
                    if (value.getName().toLowerCase().contains(prefixString) || value.getMobile().toLowerCase().contains(prefixString) || value.getShop_name().toLowerCase().contains(prefixString))
                        newValues.add(value);
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A null result becomes an empty list, so getCount always has a
            // list to size.
            if (results.values != null)
                fullList = (ArrayList<ModalRetailerData.RetailerListBean>) results.values;
            else
                fullList = new ArrayList<>();
            // With no matches, the views are told the data is no longer valid; otherwise they are
            // told to refresh their rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
