package com.dranono.pay1distributor.UI.paymentgateway.activity

import org.json.JSONObject

class OrderComparator: Comparator<JSONObject> {
    override fun compare(o1: JSONObject, o2: JSONObject): Int {
        // Compares "order" as numbers, so "9" sorts before "10".
        return compareValues(o1.getDouble("order"), o2.getDouble("order"))
    }
}
