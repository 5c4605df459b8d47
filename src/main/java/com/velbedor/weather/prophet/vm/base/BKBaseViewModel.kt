/*
 * Gives view models launchUI, which starts a coroutine in viewModelScope that is cancelled when
 * the model is cleared.
 */
package com.velbedor.weather.prophet.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BKBaseViewModel : ViewModel() {

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
