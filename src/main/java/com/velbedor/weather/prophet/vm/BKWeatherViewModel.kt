/*
 * Loads weather data through the repository on the IO dispatcher and publishes it to weather. That
 * LiveData carries either the payload or an exception, so observers must check the type. A Success
 * with null data becomes an IOException, and an Error forwards its exception.
 */
package com.velbedor.weather.prophet.vm

import androidx.lifecycle.MutableLiveData
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.repository.BKWeatherRepository
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class BKWeatherViewModel(private val weatherRepository: BKWeatherRepository = BKWeatherRepository()) : BKBaseViewModel() {
    val weather = MutableLiveData<Any>()
    /**
     * Starts with two empty strings until a caller assigns a real address.
     */
    var addressBean = BKAdressManagerBean("", "")
    var lessWeatherData: MutableList<BKWeather15DayBean> = mutableListOf<BKWeather15DayBean>()//15天/30天天气数据
    var moreWeatherData: MutableList<BKWeather15DayBean> = mutableListOf<BKWeather15DayBean>()//15天/30天天气数据
    fun getWeatherInfo(
        headers: Map<String, Any?>,
       map: Map<String, Any?>
    ) = launchUI {
        val data = withContext(Dispatchers.IO) {
            weatherRepository.getWeatherInfo(
               headers,
              map
            )
        }
        if (data is BKResultData.Success) {
            if (data.data == null) {
                weather.value = IOException("Failed to get data")
            } else {
                weather.value = data.data
            }
        } else if (data is BKResultData.Error) {
            weather.value = data.exception
        }
    }
}
