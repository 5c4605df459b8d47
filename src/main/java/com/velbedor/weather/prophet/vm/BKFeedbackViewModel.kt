package com.velbedor.weather.prophet.vm

import androidx.lifecycle.MutableLiveData
import com.velbedor.weather.prophet.bean.BKFeedbackBean
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.repository.datasource.BKRemoteDataSource
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class BKFeedbackViewModel(private val remote: BKRemoteDataSource = BKRemoteDataSource()) : BKBaseViewModel() {
    val feedback = MutableLiveData<String>()

    /** The screen closes as soon as it sends, so the request is not cancelled with this view model. */
    fun getFeedback(bean: BKFeedbackBean) = launchUI {
        val result = withContext(Dispatchers.IO + NonCancellable) { remote.feedback(bean) }
        if (result is BKResultData.Success) {
            feedback.value = result.data
        }
    }
}
