/*
 * Asks the repository for update information on the IO dispatcher and publishes a successful
 * result through data for observers, while any other result only shows a short toast.
 */
package com.velbedor.weather.prophet.vm

import androidx.lifecycle.MutableLiveData
import com.velbedor.weather.prophet.bean.BKUpdateBean
import com.velbedor.weather.prophet.bean.BKUpdateRequest
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.repository.BKMainRepository
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BKMainViewModel(private val mainRepository: BKMainRepository) : BKBaseViewModel() {

    val data = MutableLiveData<BKUpdateBean>()
    fun getMainUpdate(body: BKUpdateRequest) = launchUI {
        val result = withContext(Dispatchers.IO) { mainRepository.getUpdate(body) }
        // Every non-Success result, error or not, ends in the toast saying the app is already the
        // latest version, so failures look the same as no update.
        if (result is BKResultData.Success) {
            data.value = result.data
        } else {
            ToastUtils.showShort("您已是最新版本")
        }
    }
}
