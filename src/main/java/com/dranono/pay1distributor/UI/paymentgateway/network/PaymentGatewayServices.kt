/*
 * Builds Retrofit clients for the payment gateway calls, each factory pointing the same
 * PaymentGatewayServicesAPI interface at a different base URL. Every factory call creates a fresh
 * Retrofit instance and, through getClient, a fresh OkHttpClient, so nothing is cached or shared
 * between calls and callers wanting reuse must keep the returned object. Responses are decoded by
 * Gson.
 */
package com.dranono.pay1distributor.UI.paymentgateway.network

import android.content.Context

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PaymentGatewayServices {
    /**
     * Endpoint paths in the interface resolve relative to this base URL; Retrofit rejects a base
     * URL that does not end in a slash, so each trailing slash must stay.
     */
    fun getPaymentGatewayToken(context: Context): PaymentGatewayServicesAPI {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://platformv2.service.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(getClient(context))
            .build()
        return retrofit.create(PaymentGatewayServicesAPI::class.java)
    }

    fun getPaymentGatewayTokenDist(context: Context): PaymentGatewayServicesAPI {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://distributorv2.service.example/api/v2/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(getClient(context))
            .build()
        return retrofit.create(PaymentGatewayServicesAPI::class.java)
    }

    fun getRemitApiClient(context: Context): PaymentGatewayServicesAPI {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://remitapisv3.service.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(getClient(context))
            .build()
        return retrofit.create(PaymentGatewayServicesAPI::class.java)

    }

    /**
     * A three-minute read timeout and one-minute connect timeout let slow gateway responses finish
     * before the call fails with a timeout exception.
     */
    private fun getClient(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.readTimeout(3, TimeUnit.MINUTES)
        builder.connectTimeout(1, TimeUnit.MINUTES)
        return builder.build()
    }

    fun getPlatformService(context: Context): PaymentGatewayServicesAPI {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://platform.service.example/platform/apis/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(getClient(context))
            .build()
        return retrofit.create(PaymentGatewayServicesAPI::class.java)
    }

}
