/*
 * Loads a DinamicX template string from one of two sources and publishes the progress as Loading,
 * then Success with the string or Error, through one LiveData. loadFromMtop asks the mtop API for
 * the components and also records page statistics. loadJsonUrl fetches a URL on the IO dispatcher,
 * follows redirects and decodes the body as UTF-8. Each path posts Loading first and writes every
 * result with setValue inside ThreadUtils.runOnMain, because setValue must run on the main thread.
 */
package com.gallafen.pelrito.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult as ApiRegistry
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.r2.diablo.arch.library.base.util.StorageUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import AppLog.Logger3
import executor.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset

class DinamicLoadViewModel: ViewModel() {
    /**
     * Both loaders write this field, and each write goes through runOnMain so it happens on the
     * main thread.
     */
    internal val _loadStatus = MutableLiveData<ApiRegistry<String>>()
    val loadStatus: LiveData<ApiRegistry<String>>
        get() = _loadStatus
    /**
     * This is set only when an mtop load succeeds. A URL load leaves it as it was, so a value from
     * an earlier mtop load can outlive the data it described.
     */
    private var pageStat: PageStat? = null
    fun getPageName(): String? {
        return pageStat?.pageName
    }
    fun getPageStatArgs(): JSONObject? {
        return pageStat?.args
    }
    fun loadFromMtop(params: JSONObject?) {
        Logger3.info("DinamicLoadViewModel loadFromMtop start " + params)
        ThreadUtils.runOnMain { _loadStatus.setValue(ApiRegistry.Loading()) }
        DiabloMtopAPI.instance.request(viewModelScope, params, object : MtopCallback<DinamicLoadResult> {
            override fun onFailure(
                request: DataRequest,
                errorCode: String?,
                errorMessage: String?
            ) {
                Logger3.error("DinamicLoadViewModel loadFromMtop onFailure $request, $errorCode, $errorMessage")
                ThreadUtils.runOnMain { _loadStatus.setValue(ApiRegistry.Error(errorCode, errorMessage)) }
            }

            override fun onSuccess(
                request: DataRequest,
                data: DinamicLoadResult
            ) {
                Logger3.info("DinamicLoadViewModel loadFromMtop onSuccess $request")
                // A null result or null or empty components goes to onFailure with the code "empty
                // component", so observers see an Error and never a Success with an empty string.
                if (TextUtils.isEmpty(data.result?.components)) {
                    onFailure(request, "empty component", "empty component")
                } else {
                    ThreadUtils.runOnMain {
                        pageStat = data.result?.pageStat
                        // The emptiness check above ensures components is non-null, so this !!
                        // does not throw.
                        _loadStatus.setValue(ApiRegistry.Success(data.result?.components!!))
                    }
                }
            }
        })
    }

    fun loadJsonUrl(jsonUrl: String?) {
        Logger3.info("DinamicLoadViewModel loadJsonUrl jsonUrl $jsonUrl")
        ThreadUtils.runOnMain { _loadStatus.setValue(ApiRegistry.Loading()) }
        viewModelScope.launch(Dispatchers.IO) {
            var inStream: InputStream? = null
            var connection: HttpURLConnection? = null
            try {
                // A null or malformed jsonUrl makes the URL constructor throw, which the catch
                // below turns into an Error with the code "exception".
                var url = URL(jsonUrl)
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                var httpCode = connection.responseCode
                // follow 301/302 redirects manually
                while (httpCode == 302 || httpCode == 301) {
                    val location = connection!!.getHeaderField("Location")
                    url = URL(location)
                    connection!!.disconnect();
                    connection = url.openConnection() as HttpURLConnection
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    connection.requestMethod = "GET"
                    httpCode = connection.responseCode
                }
                Logger3.info("DinamicLoadViewModel loadJsonUrl statusCode $httpCode")
                // Any other final code, such as 307 or 404, becomes an IOException, which the
                // catch turns into an Error.
                if (httpCode != 200) {
                    throw IOException("Status:$httpCode")
                }
                inStream = connection.inputStream
                var capacity = 8192
                var buff = ByteBuffer.allocate(capacity)
                val temp = ByteArray(8192)
                var len = inStream.read(temp)
                while (len != -1) {
                    // The buffer grows by 8192 bytes when a chunk won't fit. After 8192 bytes a
                    // 100-byte read grows it to 16384, and flip copies over only the bytes already
                    // written.
                    if (buff.remaining() < len) {
                        capacity += 8192
                        val buff2 = ByteBuffer.allocate(capacity)
                        buff.flip()
                        buff2.put(buff)
                        buff = buff2
                    }
                    buff.put(temp, 0, len)
                    len = inStream.read(temp)
                }
                // flip sets the limit to the bytes written, so the decoder reads only the received
                // data.
                buff.flip()
                var result: String = Charset.forName("utf-8").decode(buff).toString()
                // An empty body is reported as an Error with the code "empty data", not as a
                // Success.
                if (TextUtils.isEmpty(result)) {
                    ThreadUtils.runOnMain {
                        _loadStatus.setValue(ApiRegistry.Error("empty data", "empty data"))
                    }
                } else {
                    ThreadUtils.runOnMain { _loadStatus.setValue(ApiRegistry.Success(result)) }
                }
            } catch (e: Exception) {
                Logger3.error(e)
                ThreadUtils.runOnMain {
                    _loadStatus.setValue(ApiRegistry.Error("exception", ThrowableUtils.getRootMessage(e)))
                }
            } finally {
                StorageUtils.closeQuietly(inStream)
                connection?.disconnect()
            }
        }
    }

}
