package com.talladex.shared.features.videochat.model

// Remote Config sections of FirebaseConfigModel, with the fields that the config parser and its readers use.

data class UnbanConditionsModel(var unbanForKidsDisabled: Boolean = false)

data class URLConfigModel(var translationURL: String = "", var unbanURL: String = "")

data class TurnServersModel(var adminTurn: String = "")

data class BitrateModel(var limitBandwidth: Boolean = false, var limitedBitrate: Int = 0)
