/*
 * Builds Retrofit services for XtreamApiService and hands out one shared OkHttpClient for plain
 * HTTP use. Each call to create gets its own short-timeout client, while createSimpleClient always
 * returns the lazily built long-read client. Both clients follow redirects and log nothing.
 */
package com.brivetor.app.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    // Shared client with a long read timeout, built on first use
    private val simpleClient: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .addInterceptor(logging)
            .build()
    }

    /**
     * Builds a new OkHttpClient on every call, so services made here share no connections with
     * simpleClient or with each other.
     */
    fun create(baseUrl: String): XtreamApiService {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .addInterceptor(logging)
            .build()

        return Retrofit.Builder()
            .baseUrl(ensureBaseUrl(baseUrl))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(XtreamApiService::class.java)
    }

    fun createSimpleClient(): OkHttpClient = simpleClient

    private fun ensureBaseUrl(url: String) = url.trim().run {
        if (!endsWith("/")) "$this/" else this
    }
}
