/*
 * Gson TypeToken that keeps the List<IceCandidateData> element type for deserializing generic
 * lists.
 */
package com.lanritia

import com.google.gson.reflect.TypeToken

class IceCandidateListType : TypeToken<List<IceCandidateData>>()
