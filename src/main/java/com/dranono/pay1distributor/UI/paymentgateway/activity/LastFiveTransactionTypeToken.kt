/*
 * Captures the generic type ArrayList<LastFiveTransactionModel> so Gson can deserialize a JSON
 * array into that list.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import com.google.gson.reflect.TypeToken
import com.dranono.pay1distributor.UI.paymentgateway.model.LastFiveTransactionModel

class LastFiveTransactionTypeToken : TypeToken<ArrayList<LastFiveTransactionModel>>()
