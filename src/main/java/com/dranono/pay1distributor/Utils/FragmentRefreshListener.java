/*
 * A one-method callback whose onRefresh takes no arguments and returns nothing.
 */
package com.dranono.pay1distributor.Utils;

public interface FragmentRefreshListener {
    void onRefresh();
}
