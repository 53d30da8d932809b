/*
 * Pairs an app's package name with its display name and icon drawable.
 */
package com.dranono.pay1distributor.UI.paymentgateway.model

import android.graphics.drawable.Drawable

class UPIAppsList(
    val packageName: String,
    val appName: String,
    val appIcon: Drawable
)
