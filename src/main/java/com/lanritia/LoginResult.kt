/*
 * Gson maps the JSON "Result" integer onto result, an outcome code for login.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class LoginResult(@SerializedName("Result") val result: Int = 0)
