package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity

class GroupZoneActivity : AbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_zone)
        // Replaces the container with a new GroupZoneFragment on first creation; on
        // recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.zone_container, GroupZoneFragment())
                    .commit()
        }
    }
}
