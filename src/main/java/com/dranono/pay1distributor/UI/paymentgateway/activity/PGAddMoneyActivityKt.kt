/*
 * Holds compile-time string constants for the payment initiation request. PAYMENT_INITIATE_URL
 * interpolates each field constant into its query string at compile time, so it carries their
 * literal text (for example user_id=<userId>), and changing a constant changes the URL.
 */
@file:JvmName("PGAddMoneyActivityKt")

package com.dranono.pay1distributor.UI.paymentgateway.activity

const val appNameField = "<appNameField>"

const val userIdField = "<userId>"

const val productIDField = "<productId>"

const val amountField = "<amount>"

const val methodField = "<method>"

const val pgField = "<pg>"


const val tokenField = "<token>"

const val serviceIdField = "<serviceIdField>"

const val typeField = "<typeField>"

const val timestamp = "<timestamp>"

const val timestampField = "<timestampField>"

const val PAYMENT_INITIATE_URL = "https://gateway.example/web/pg/txn/init?user_id=${userIdField}&product_id=${productIDField}&amount=${amountField}&method=${methodField}&pg=${pgField}&token=${tokenField}&service_id=${serviceIdField}&type=${typeField}&app_name=${appNameField}&timestamp=${timestampField}"
