/*
 * Holds a latitude and longitude pair as double-precision values.
 */
package com.chat.api.domain.model

data class Coordinates(val latitude: Double, val longitude: Double)
