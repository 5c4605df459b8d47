/*
 * Retrofit interface for the app's backend, built by BKRetrofitClient. Every call is a suspend
 * function returning the body wrapped in BKResponse. Weather info is a form post with
 * caller-supplied headers, feedback and update checks post bodies converted by Gson, and the
 * agreement and IP region calls are GETs.
 */
package com.velbedor.weather.prophet.api

import com.velbedor.weather.prophet.bean.BKFeedbackBean
import com.velbedor.weather.prophet.bean.BKUpdateBean
import com.velbedor.weather.prophet.bean.BKUpdateRequest
import com.velbedor.weather.prophet.bean.IpRegion
import com.velbedor.weather.prophet.bean.ProtocolItem
import com.velbedor.weather.prophet.bean.base.BKResponse
import com.velbedor.weather.prophet.bean.weather.BKWeather
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Makes Retrofit see the Map parameters as Map<String, Object> rather than the wildcard types it
 * does not accept.
 */
@JvmSuppressWildcards
interface BKApiService {

    @GET("api/agreement/config")
    suspend fun getAgreementConfig(): BKResponse<List<ProtocolItem?>>

    @FormUrlEncoded
    @POST("api/weather/info")
    suspend fun postWeatherInfo(@HeaderMap headers: Map<String, Any>, @FieldMap map: Map<String, Any>): BKResponse<BKWeather>

    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: BKFeedbackBean): BKResponse<String>

    @POST("api/update")
    suspend fun getUpdate(@Body body: BKUpdateRequest): BKResponse<BKUpdateBean>

    @GET("api/ip/region")
    suspend fun getIpRegion(@QueryMap map: Map<String, Any>): BKResponse<IpRegion>
}
