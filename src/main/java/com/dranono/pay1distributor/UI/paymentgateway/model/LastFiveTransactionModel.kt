/*
 * Holds one past payment-gateway transaction parsed by Gson, each field matched to its snake_case
 * JSON key. Every value, including the amount and both dates, is kept as a String.
 */
package com.dranono.pay1distributor.UI.paymentgateway.model

import com.google.gson.annotations.SerializedName

data class LastFiveTransactionModel(
    @SerializedName("user_id")
    val user_id: String,

    @SerializedName("order_id")
    val order_id: String,


    @SerializedName("vendor_txn_id")
    val vendor_txn_id: String,


    @SerializedName("amount")
    val amount: String,


    @SerializedName("created_date")
    val created_date: String,

    @SerializedName("created_at")
    val created_at: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("note")
    val note: String
)
