package com.chat.api.domain.model

/** A user's sex as the server spells it; UNDEFINED is the empty string (no filter). */
enum class SocialNetworkSex(val string: String) { UNDEFINED(""), MALE("male"), FEMALE("female") }
