package com.talladex.shared.features.blockuser.data

import javax.inject.Inject

/** The age-check settings for the blocked-account flow, injected into YotiActivity. */
class BlockUserConfigProvider @Inject constructor()
