/*
 * Forwards weather requests to the remote source after replacing every null header or parameter
 * value with an empty string.
 */
package com.velbedor.weather.prophet.repository

import com.velbedor.weather.prophet.repository.datasource.BKRemoteDataSource

class BKWeatherRepository(private val remote: BKRemoteDataSource = BKRemoteDataSource()) {
    suspend fun getWeatherInfo(headers: Map<String, Any?>, map: Map<String, Any?>) =
        remote.getWeatherInfo(headers.mapValues { it.value ?: "" }, map.mapValues { it.value ?: "" })
}
