package o

import com.ralnotor.kernel.support.ModuleSupport
import com.ralnotor.module.group.OperationInfoObserver
import com.ralnotor.module.group.OperationInfoReadObserver

/**
 * The user's group notices, as the core keeps them. Without the core's notices a page fails
 * (error 1) and marking read answers 1.
 */
class GroupCacheManager private constructor() {

    fun requestInfo(lastOperationId: Long, pageSize: Int, observer: OperationInfoObserver) {
        val operation = ModuleSupport.groupModule.operation
        if (operation == null) {
            observer.onInfo(1, null)
        } else {
            operation.requestInfo(lastOperationId, pageSize, observer)
        }
    }

    fun requestInfoRead(maxOperationId: Long, observer: OperationInfoReadObserver) {
        val operation = ModuleSupport.groupModule.operation
        if (operation == null) {
            observer.onInfoRead(1)
        } else {
            operation.requestInfoRead(maxOperationId, observer)
        }
    }

    companion object {
        private val INSTANCE = GroupCacheManager()

        fun getInstance(): GroupCacheManager = INSTANCE
    }
}
