package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CountDownViewModel : ViewModel() {

    private val _timeLeftMillis = MutableLiveData<Int>()
    val timeLeftMillis: LiveData<Int> get() = _timeLeftMillis

    /**
     * Starts the countdown timer.
     *
     * @param totalMillis The total countdown time in milliseconds.
     * @param intervalMillis The interval for updates in milliseconds, defaulting to 1000ms (1 second).
     */
    fun startCountDown(totalMillis: Long, intervalMillis: Long = 1000L) {
        // Each call starts another coroutine; viewModelScope cancels it when the model is cleared.
        viewModelScope.launch {
            // Counts whole seconds: totalMillis 3000 posts 3, 2, 1, 0, the first only after one
            // interval.
            var timeLeftMillis = (totalMillis / 1000).toInt()
            if (timeLeftMillis < 0) return@launch
            delay(intervalMillis)
            while (timeLeftMillis >= 0) {
                _timeLeftMillis.postValue(timeLeftMillis)
                timeLeftMillis--
                if (timeLeftMillis >= 0) delay(intervalMillis)
            }
        }
    }
}
