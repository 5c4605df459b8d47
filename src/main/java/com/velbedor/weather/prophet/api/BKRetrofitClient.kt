package com.velbedor.weather.prophet.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** [timeout] in seconds; the server's address is the system property "base_url" (default this machine). */
class BKRetrofitClient(private val timeout: Int) {

    fun getService(): BKApiService {
        val client = shared.newBuilder()
            .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty("base_url", "http://127.0.0.1:8520/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BKApiService::class.java)
    }

    companion object {
        /** One connection pool and dispatcher for every client; each call only sets its timeouts. */
        private val shared = OkHttpClient()
    }
}
