package com.chat.api.data.network.client

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets AppApi's suspend functions answer AppResult<T, NetworkError>: HTTP and transport failures
 * become NetworkError values instead of exceptions, and an empty body is Unit.
 */
class AppResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != AppResult::class.java) return null
        val dataType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Call<AppResult<Any, NetworkError>>> {
            override fun responseType() = dataType
            override fun adapt(call: Call<Any>): Call<AppResult<Any, NetworkError>> = ResultCall(call)
        }
    }

    private class ResultCall(private val delegate: Call<Any>) : Call<AppResult<Any, NetworkError>> {
        override fun enqueue(callback: Callback<AppResult<Any, NetworkError>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) =
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))

                override fun onFailure(call: Call<Any>, t: Throwable) =
                    callback.onResponse(this@ResultCall, Response.success(AppResult.Error(toError(t))))
            })
        }

        override fun execute(): Response<AppResult<Any, NetworkError>> =
            try {
                Response.success(toResult(delegate.execute()))
            } catch (e: IOException) {
                Response.success(AppResult.Error(toError(e)))
            }

        override fun clone(): Call<AppResult<Any, NetworkError>> = ResultCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        fun toResult(response: Response<Any>): AppResult<Any, NetworkError> {
            if (response.isSuccessful) return AppResult.Success(response.body() ?: Unit)
            val code = response.code()
            val message = response.errorBody()?.string().orEmpty().ifEmpty { response.message() }
            return AppResult.Error(
                when (code) {
                    400 -> NetworkError.BadRequest(message, code)
                    401 -> NetworkError.Unauthorized(message, code)
                    403 -> NetworkError.Forbidden(message, code)
                    in 402..499 -> NetworkError.ClientError(message, code)
                    in 500..599 -> NetworkError.ServerError(message, code)
                    else -> NetworkError.Unknown(message, code)
                }
            )
        }

        fun toError(t: Throwable): NetworkError = when (t) {
            is InterruptedIOException -> NetworkError.Timeout(t.message.orEmpty())
            is IOException -> NetworkError.ConnectivityIssue(t.message.orEmpty())
            else -> NetworkError.Unknown(t.message.orEmpty())
        }
    }
}

/** Reads String answers (web pages) as plain text; everything else goes to the next converter. */
class PlainTextConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
}
