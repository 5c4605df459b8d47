/*
 * Requests feedback, update status, weather and IP region data from a remote service and turns
 * each response code into a BKResultData. Each public suspend function passes a private one to
 * safeApiCall. That private function builds a new BKRetrofitClient service, makes one call and
 * checks result.code. The only state shared between them is the TOKEN_FAIL constant.
 */
package com.velbedor.weather.prophet.repository.datasource

import android.util.Log
import com.velbedor.weather.prophet.api.BKRetrofitClient
import com.velbedor.weather.prophet.bean.BKFeedbackBean
import com.velbedor.weather.prophet.bean.BKUpdateBean
import com.velbedor.weather.prophet.bean.BKUpdateRequest
import com.velbedor.weather.prophet.bean.IpRegion
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.bean.weather.BKWeather
import com.velbedor.weather.prophet.util.safeApiCall
import java.io.IOException

class BKRemoteDataSource {

    //token过期
    val TOKEN_FAIL = "501"

    suspend fun feedback(bean: BKFeedbackBean)= safeApiCall {
        requestFeedback(bean)
    }
    private suspend fun requestFeedback(bean: BKFeedbackBean): BKResultData<String> {
        val service = BKRetrofitClient(5).getService()
        val result=service.getFeedResult(bean)
        // Only code 200 counts as success. Any other code becomes an Error wrapping an IOException
        // with the server message appended to a fixed prefix.
        return if (result.code==200) {
            BKResultData.Success(result.data)
        }else{
            BKResultData.Error(
                IOException(
                    "Failed to get feedback"+ result.message
                )
            )
        }
    }

    suspend fun getUpdateStatus(body: BKUpdateRequest)= safeApiCall {
        updateStatus(body)
    }
    private suspend fun updateStatus(body: BKUpdateRequest):BKResultData<BKUpdateBean>{
        val service = BKRetrofitClient(5).getService()
        val result=service.getUpdate(body)
        return if (result.code==200) {
            BKResultData.Success(result.data)
        }else{
            BKResultData.Error(
                IOException(
                    "Failed to "+ result.message
                )
            )
        }
    }

    suspend fun getWeatherInfo(headers:Map<String, Any>,map: Map<String, Any>)=safeApiCall {
        getWeather(headers,map)
    }

    private suspend fun getWeather(headers: Map<String, Any>,
                                   map: Map<String, Any>):BKResultData<BKWeather>{

        val service = BKRetrofitClient(5).getService()
        val result=service.postWeatherInfo(headers,map)
        // Logs the response code on every weather call, before the code is checked.
        Log.e("天气数据","获取数据${result.code}")
        return if (result.code==200) {
            BKResultData.Success(result.data)
        }else{
            BKResultData.Error(
                IOException(
                    "Failed to get weather"+ result.message
                )
            )
        }
    }

    suspend fun getIpRegion(map: Map<String, Any>)= safeApiCall {
        ipRegion(map)
    }

    private suspend fun ipRegion(map: Map<String, Any>):BKResultData<IpRegion>{
        val service = BKRetrofitClient(2).getService()
        val result=service.getIpRegion(map)
        // Branches are checked in order. Code 501 gives ErrorMessage("501"), and 5000 and 5002
        // give fixed user-status messages. Any other code, such as 404, gives an IOException
        // Error.
        return when(result.code){
            TOKEN_FAIL.toInt()->BKResultData.ErrorMessage(TOKEN_FAIL)//token失效
            200->{
                BKResultData.Success(result.data)//数据请求成功
            }
            5000->{
                BKResultData.ErrorMessage("该用户已被风控拒绝")
            }
            5002->{
                BKResultData.ErrorMessage("该用户已被禁用")
            }
            else->BKResultData.Error(IOException("Failed to "+ result.message))
        }
    }
}
