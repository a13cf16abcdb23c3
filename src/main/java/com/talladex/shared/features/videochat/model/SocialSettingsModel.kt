/*
 * Wraps a TabBarPriorityModel, building a default one so the field starts non-null.
 */
package com.talladex.shared.features.videochat.model

data class SocialSettingsModel(var tabBarPriority: TabBarPriorityModel = TabBarPriorityModel())
