/*
 * Callback for list item taps, with the position alone or with strings.
 */
package com.dranono.pay1distributor.UI;

import android.view.View;

import java.util.ArrayList;

public interface RecyclerOnItemClickListener {
    void onItemClick(View view, int position);
    void onItemClickData(View view, ArrayList<String> list, int position);
}
