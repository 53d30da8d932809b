/*
 * Holds one top-up history entry parsed by Gson. TopUpHistoryAdapterPG shows its amount and note
 * and derives the displayed day and date from timestamp.
 */
package com.dranono.pay1distributor.UI.paymentgateway.model

import com.google.gson.annotations.SerializedName

data class TransactionModelPG(
    @SerializedName("shop_txn_id")
    val shop_txn_id: String,
    @SerializedName("amount")
    val amount: String,

    @SerializedName("date")
    val date: String,

    @SerializedName("timestamp")
    val timestamp: String,

    @SerializedName("note")
    val note: String
)
