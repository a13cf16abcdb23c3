package com.services

/** The audio constraints of the Remote Config features, under the name the older callers use. */
typealias AudioConstraints = com.talladex.shared.features.videochat.webrtc.data.AudioConstraints
