/*
 * Provides drawable lookup for the adapters. bgDrawable wraps ContextCompat.getDrawable, and
 * getDrawable applies whichever lookup function it is given.
 */
@file:JvmName("PaymentModeAdapterPGKt")

package com.dranono.pay1distributor.UI.paymentgateway.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

val bgDrawable:(Context, id: Int)->Drawable? =  {context, id-> ContextCompat.getDrawable(context, id)}

fun getDrawable(context: Context, id: Int, dr:(Context, id: Int)->Drawable?) = dr(context, id)
