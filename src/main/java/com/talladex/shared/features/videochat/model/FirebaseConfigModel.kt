/*
 * Gathers every configuration section into one mutable root object, and gives each field a freshly
 * built default section, so no field starts out null. Unlike ErrorSpawnModel, no field here has a
 * SerializedName annotation, so keys match by property name, for example errorSpawnModel.
 */
package com.talladex.shared.features.videochat.model

import com.talladex.shared.features.blockuser.data.AgeSignalConfig

/**
 * All parameters have defaults, so the class can be built with no arguments, and each call builds
 * its own default section objects.
 */
data class FirebaseConfigModel(
    var socialSettings: SocialSettingsModel = SocialSettingsModel(),
    var reconnection: ReconnectionModel = ReconnectionModel(),
    var videochatFeatures: VideochatFeaturesModel = VideochatFeaturesModel(),
    var unbanConditions: UnbanConditionsModel = UnbanConditionsModel(),
    var urlConfig: URLConfigModel = URLConfigModel(),
    var servers: TurnServersModel = TurnServersModel(),
    var ratingModel: RatingModel = RatingModel(),
    var bitrate: BitrateModel = BitrateModel(),
    var translation: TranslationSettingsModel = TranslationSettingsModel(),
    var socialPermissions: SocialPermissionsModel = SocialPermissionsModel(),
    var videochatUserIgnoreFilter: VideochatUserIgnoreFilterModel = VideochatUserIgnoreFilterModel(),
    var errorSpawnModel: ErrorSpawnModel = ErrorSpawnModel(),
    var testOptions: TestOptions = TestOptions(),
    var ageSignalConfig: AgeSignalConfig = AgeSignalConfig(),
    var selfieTracking: SelfieTrackingConfig = SelfieTrackingConfig()
)
