package org.webrtc.managers

/** The older name of the stream manager, which the cube still imports. */
typealias StreamManager = stream.StreamManager
