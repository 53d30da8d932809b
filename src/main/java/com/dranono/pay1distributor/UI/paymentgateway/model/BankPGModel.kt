/*
 * Holds a bank entry parsed by Gson, plus an isChecked selection flag that no JSON key maps to.
 */
package com.dranono.pay1distributor.UI.paymentgateway.model

import com.google.gson.annotations.SerializedName

data class BankPGModel(
    @SerializedName("code")
    val code: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("url")
    val url: String?,


    var isChecked: Boolean


) {
    /**
     * Returning only the name makes list or spinner adapters that call toString show the bank
     * name.
     */
    override fun toString(): String {
        return name
    }

}
