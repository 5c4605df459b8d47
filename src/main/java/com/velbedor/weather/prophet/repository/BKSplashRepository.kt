/*
 * Passes the query map straight to the remote data source's getIpRegion.
 */
package com.velbedor.weather.prophet.repository

import com.velbedor.weather.prophet.repository.datasource.BKRemoteDataSource

class BKSplashRepository(private val remote: BKRemoteDataSource = BKRemoteDataSource()) {
    suspend fun getIpRegion(map: Map<String, Any>) = remote.getIpRegion(map)
}
