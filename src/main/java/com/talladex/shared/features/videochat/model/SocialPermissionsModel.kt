/*
 * Lists the permission scope names for fb and vk, each defaulting to five fixed strings.
 */
package com.talladex.shared.features.videochat.model

data class SocialPermissionsModel(
    var fb: ArrayList<String> = arrayListOf("public_profile", "user_birthday", "email", "user_gender", "user_location"),
    var vk: ArrayList<String> = arrayListOf("email", "friends", "status", "photos", "offline")
)
