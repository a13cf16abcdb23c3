/*
 * Guava TypeToken capturing NoFaceDataContainer, unlike IceCandidateListType, which uses Gson's
 * TypeToken.
 */
package com.lanritia

import com.google.common.reflect.TypeToken
import com.talladex.shared.features.videochat.webrtc.data.NoFaceDataContainer

class NoFaceDataContainerType: TypeToken<NoFaceDataContainer>()
