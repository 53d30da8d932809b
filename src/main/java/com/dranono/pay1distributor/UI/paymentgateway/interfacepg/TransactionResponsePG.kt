/*
 * Callbacks that report a payment-gateway transaction outcome, which is success, failure, pending,
 * expired session or validation error, each with an optional message.
 */
package com.dranono.pay1distributor.UI.paymentgateway.interfacepg

interface TransactionResponsePG {
    fun onSuccess(successResponse: String?)
    fun onFailed(failedResponse: String?)
    fun pendingResponse(pendingResponse: String?)
    fun onInvalidSession(timedOut: String?)
    fun validationError(validationError: String?)
}
