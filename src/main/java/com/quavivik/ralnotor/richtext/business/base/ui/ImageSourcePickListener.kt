/*
 * Handles a tap on the editor's image menu. For rows 0 and 1 it first registers a callback that
 * inserts the picked path into the editor, then opens the photo selector in album or camera mode.
 */
package com.quavivik.ralnotor.richtext.business.base.ui

import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity
import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO
import com.quavivik.ralnotor.widget.BottomItemDialog
import o.PhotoSelectCallback
import o.PhotoSelectCallbackHolder

/** The editor's image menu: from the device's photos (0) or the camera (1), into the editor. */
class ImageSourcePickListener(private val activity: BaseRichTextEditorActivity) : BottomItemDialog.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // Rows above 1 return before any callback is set.
        if (position > 1) {
            return
        }
        // Setting the callback before start means the selector's delivery finds it.
        PhotoSelectCallbackHolder.getInstance().setCallback(object : PhotoSelectCallback {
            override fun onSuccess(path: String) {
                activity.insertImageAndSimulateUpload(MediaInfoVO(path), true, false)
            }

            override fun onFailure(message: String) {
            }
        })
        PhotoSelectorActivity.start(activity, if (position == 0) PhotoSelectorActivity.MODE_ALBUM else PhotoSelectorActivity.MODE_CAMERA, true, 1, 1)
    }
}
