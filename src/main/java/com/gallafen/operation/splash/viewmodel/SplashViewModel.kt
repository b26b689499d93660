/*
 * Exposes a splash-screen countdown as LiveData that starts at 3. countdown posts its start value
 * at once, then a viewModelScope coroutine posts each value down to 0 one second apart. With the
 * default 2, observers see 2, then 2, 1 and 0 after one, two and three seconds.
 */
package com.gallafen.operation.splash.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel : ViewModel() {
    private val _countdownTime = MutableLiveData<Int>(3)
    val countdownTime: LiveData<Int> = _countdownTime

    private var timer: Job? = null

    fun cancelCountDown() {
        timer?.cancel()
        // Posts -1, a value the timer never emits, so observers can tell a cancel apart from a
        // countdown that reached 0.
        _countdownTime.postValue(-1)
    }

    fun countdown(time: Int = 2) {
        _countdownTime.postValue(time)
        // Posts time, time - 1, ..., 0, each after a one-second delay
        timer = viewModelScope.launch {
            for (i in time downTo 0) {
                delay(1000)
                _countdownTime.postValue(i)
            }
        }
        timer?.start()
    }

    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
    }

}
