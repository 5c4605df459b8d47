/*
 * Forwards update checks to BKRemoteDataSource and returns whatever getUpdateStatus returns for
 * the request body.
 */
package com.velbedor.weather.prophet.repository

import com.velbedor.weather.prophet.bean.BKUpdateRequest
import com.velbedor.weather.prophet.repository.datasource.BKRemoteDataSource

class BKMainRepository(private val remote: BKRemoteDataSource = BKRemoteDataSource()) {
    suspend fun getUpdate(body: BKUpdateRequest) = remote.getUpdateStatus(body)
}
