package com.quavivik.ralnotor.content.download.ui.config

import com.quavivik.ocs.OCSPlayerUIConfig

/**
 * The player's dressing for a downloaded lesson: no buttons of its own and no next button, as a
 * download plays alone.
 */
class OfflineOCSPlayerUIConfig : OCSPlayerUIConfig()
