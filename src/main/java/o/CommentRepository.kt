/*
 * Wraps the CommentApi calls that add, edit and fetch a comment, passing each request and the
 * caller's callback to ResponseCallback.call. The one Submitter holds no state. add and edit build
 * the same field map, and edit adds the comment id to it.
 */
package o

import com.quavivik.ralnotor.comment.remote.model.CommentEditResult
import com.quavivik.ralnotor.comment.remote.model.LongResult

/** A thread's comments on the server: adding one, editing one, and fetching one to edit. */
object CommentRepository {
    val submitter = Submitter()

    class Submitter {
        // This is a getter, not a stored field, so every access asks ApiFactory for a CommentApi
        // again.
        private val api: CommentApi
            get() = ApiFactory.create(CommentApi::class.java)

        fun add(businessType: String, content: String, objectId: Long, simpleContent: String, type: Int, viewStatus: Int,
                callback: ApiCallback<LongResult>) {
            ResponseCallback.call(api.addComment(businessType, fields(content, objectId, simpleContent, type, viewStatus)), callback)
        }

        fun edit(commentId: Long, businessType: String, content: String, objectId: Long, simpleContent: String, type: Int,
                 viewStatus: Int, callback: ApiCallback<CommentEditResult>) {
            // Adding a pair to a map gives a new map, so edit sends add's five fields plus
            // commentId for the comment being changed.
            val fields = fields(content, objectId, simpleContent, type, viewStatus) + ("commentId" to commentId)
            ResponseCallback.call(api.editComment(businessType, fields), callback)
        }

        fun fetchEdit(businessType: String, commentId: Long, objectId: Long, callback: ApiCallback<CommentEditResult>) {
            // Only commentId and objectId reach getComment.
            ResponseCallback.call(api.getComment(commentId, objectId), callback)
        }

        private fun fields(content: String, objectId: Long, simpleContent: String, type: Int, viewStatus: Int): Map<String, Any> =
            mapOf("objectId" to objectId, "content" to content, "simpleContent" to simpleContent, "type" to type, "viewStatus" to viewStatus)
    }
}
