/*
 * Sends a JSON POST with an Authorization header through OkHttp without blocking, and hands either
 * the response body text or an IOException to a callback on the Android main thread. Implementers
 * inherit makeRequest as a default method. In every outcome exactly one of the two callback
 * arguments is non-null.
 */
package com.telbelia.translation

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

interface TranslationAPIHandler {
    fun makeRequest(
        url: String,
        data: String,
        authorizationHTTPHeader: String,
        timeoutSeconds: Long,
        response: (response: String?, e: IOException?) -> Unit)
    {
        // A new client is built for each call. callTimeout bounds the whole exchange, from
        // connecting through reading the body, so timeoutSeconds = 1 fails any exchange that takes
        // longer than one second.
        val client = OkHttpClient.Builder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build()

        val body: RequestBody = data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request: Request = Request.Builder()
            .header("Authorization", authorizationHTTPHeader)
            .url(url)
            .post(body)
            .build()

        client.newCall(request).enqueue(object :
            Callback {
            // Network errors, timeouts and cancellations arrive here on an OkHttp thread and are
            // forwarded to the main thread.
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post { response(null, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Here `response` is the HTTP response, while `response(...)` invokes the result callback.
                // The body is read and closed here on OkHttp's thread; only the result is posted.
                val text: String? = try {
                    if (response.isSuccessful) response.body?.string() else null
                } catch (e: IOException) {
                    Handler(Looper.getMainLooper()).post { response(null, e) }
                    return
                } finally {
                    response.body?.close()
                }
                Handler(Looper.getMainLooper()).post {
                    // A non-2xx status is reported as an error built from the response's string
                    // form, because the body is only read for successful responses.
                    if (!response.isSuccessful) {
                        response(null, IOException("ERROR! $response"))
                        return@post
                    }

                    if (text != null) {
                        response(text, null)
                    }
                    else {
                        response(null, IOException("ERROR! Null response body"))
                    }
                }
            }
        })
    }
}
