package com.dranono.pay1distributor.UI.paymentgateway.activity

import org.json.JSONObject

class OrderComparator: Comparator<JSONObject> {
    override fun compare(o1: JSONObject, o2: JSONObject): Int {
        // Compares "order" as strings, so "10" sorts before "9".
        return compareValues(o1.getString("order"), o2.getString("order"))
    }
}
