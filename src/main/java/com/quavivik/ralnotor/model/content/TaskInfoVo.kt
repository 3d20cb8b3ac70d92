package com.quavivik.ralnotor.model.content

import java.io.Serializable

/**
 * The homework task that goes with a program.
 */
class TaskInfoVo : Serializable {
    var taskId: Long = 0
    var taskName: String? = null
}
