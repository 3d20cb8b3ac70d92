package com.quavivik.ralnotor.content.download.listener

import com.quavivik.ocs.OCSPlayerCallback
import com.quavivik.ocs.player.entity.OCSItemEntity
import o.ContextHolder
import o.PlayRecordManager

/**
 * Keeps where the user left off a downloaded lesson (and that it was played to its end), so the
 * next play starts there.
 */
class OfflineOCSPlayerListener : OCSPlayerCallback() {

    override fun onPause(entity: OCSItemEntity, position: Int, length: Int) {
        save(entity, position)
    }

    override fun onClose(entity: OCSItemEntity, errorCode: Int, position: Int, progress: Int, length: Int) {
        save(entity, position)
    }

    override fun onComplete(entity: OCSItemEntity, position: Int) {
        save(entity, 0)
        PlayRecordManager.saveRecord(ContextHolder.getContext(), entity.mUserID?.toLongOrNull() ?: 0, entity.mLessonID, entity.mClassID, true)
    }

    private fun save(entity: OCSItemEntity, position: Int) {
        PlayRecordManager.savePosition(ContextHolder.getContext(), entity.mUserID?.toLongOrNull() ?: 0, entity.mLessonID,
                entity.mClassID, position.toLong())
    }
}
