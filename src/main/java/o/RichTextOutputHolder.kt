package o

import com.quavivik.ralnotor.bridge.router.model.RichTextOutputData
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption

/**
 * Keeps what the rich-text editor works on, by its option's key: the content while it edits, and
 * once committed, the output its opener reads (the HTML as extendData unless a later step put its
 * own, and the brief JSON as simpleContent).
 */
object RichTextOutputHolder {

    class OutputData(extendData: Any?, simpleContent: String?) : RichTextOutputData(extendData, simpleContent)

    private val contents = HashMap<String, RichTextEditorContent?>()
    private val outputs = HashMap<String, OutputData>()

    @Synchronized
    fun saveContent(option: RichTextEditorIntentOption?, content: RichTextEditorContent?) {
        contents[option?.uniqueDataId ?: ""] = content
    }

    @Synchronized
    fun getContent(option: RichTextEditorIntentOption?): RichTextEditorContent? = contents[option?.uniqueDataId ?: ""]

    /** The content kept under the key (the editor's unique data id), e.g. a draft left unsent. */
    fun getEditorContent(key: String?): RichTextEditorContent? = contents[key ?: ""]

    @Synchronized
    fun clearContent(option: RichTextEditorIntentOption?) {
        contents.remove(option?.uniqueDataId ?: "")
    }

    @Synchronized
    fun commitContent(option: RichTextEditorIntentOption?) {
        val key = option?.uniqueDataId ?: ""
        val content = contents[key] ?: return
        val output = outputs.getOrPut(key) { OutputData(null, null) }
        output.simpleContent = content.simpleParent
        if (output.extendData == null || output.extendData is String) {
            output.extendData = content.contentHtml
        }
    }

    fun commit(option: RichTextEditorIntentOption?) = commitContent(option)

    fun putContent(option: RichTextEditorIntentOption?, content: RichTextEditorContent?) = saveContent(option, content)

    /** What the output under the key carries beside the HTML (e.g. the server's answer). */
    @Synchronized
    fun putExtendData(key: String, extendData: Any?) {
        outputs.getOrPut(key) { OutputData(null, null) }.extendData = extendData
    }

    @Synchronized
    fun get(key: String?): RichTextOutputData? = outputs[key ?: ""]

    @Synchronized
    fun getOutput(key: String): OutputData? = outputs[key]

    @Synchronized
    fun getOutputData(key: String): OutputData? = outputs[key]

    @Synchronized
    fun remove(key: String?) {
        outputs.remove(key ?: "")
    }

    @Synchronized
    fun removeOutput(key: String) {
        outputs.remove(key)
    }

    /** The opener has taken the output kept under the key. */
    fun setUniqueId(key: String) = removeOutput(key)

    fun removeOutputData(key: String) = removeOutput(key)
}
