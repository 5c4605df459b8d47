/*
 * Fetches IP region data on the IO dispatcher and publishes a successful result to ipRegionBean
 * for observers. Error and ErrorMessage results are logged under the tag wey and shown to the user
 * as a short toast.
 */
package com.velbedor.weather.prophet.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velbedor.weather.prophet.bean.IpRegion
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.repository.BKSplashRepository
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel
import com.talrevo.base.data.makemoneybean.DeviceIdBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BKSplashViewModel(private val repository: BKSplashRepository) : BKBaseViewModel() {
    var ipRegionBean = MutableLiveData<IpRegion>()
    var loginDeviceBean = MutableLiveData<DeviceIdBean>()
    fun getIpRegion(map:Map<String, Any>) = launchUI {
        val result = withContext(Dispatchers.IO) { repository.getIpRegion(map) }
        if (result is BKResultData.Success) {
            ipRegionBean.value = result.data
        }else if(result is BKResultData.Error){
            Log.e("wey","exception: ${result.exception}")
            ToastUtils.showShort(result.exception.toString())
        }else if(result is BKResultData.ErrorMessage){
            Log.e("wey","exception: ${result.message}")
            ToastUtils.showShort(result.message)
        }
    }
}
