package com.lanritia

import com.google.common.reflect.TypeToken

/**
 * Uses Guava's TypeToken, not Gson's as IceCandidateListType does.
 */
class NoFaceDataContainerType: TypeToken<NoFaceDataContainer>()
