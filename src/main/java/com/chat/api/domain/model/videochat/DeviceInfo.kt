/*
 * Holds a set of optional device descriptors as one immutable value; being a data class, its
 * equality, hashing, copy and toString all derive from every listed field.
 */
package com.chat.api.domain.model.videochat

/**
 * Every property is nullable and defaults to null, so callers may set any subset by name;
 * supportedAbis is a single String rather than a collection.
 */
data class DeviceInfo(
    val sdk: Int? = null,
    val fingerprint: String? = null,
    val osVersion: String? = null,
    val release: String? = null,
    val device: String? = null,
    val model: String? = null,
    val product: String? = null,
    val brand: String? = null,
    val display: String? = null,
    val id: String? = null,
    val hardware: String? = null,
    val manufacturer: String? = null,
    val serial: String? = null,
    val user: String? = null,
    val host: String? = null,
    val cpuAbi: String? = null,
    val cpuAbi2: String? = null,
    val supportedAbis: String? = null,
)
