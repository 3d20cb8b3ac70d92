/*
 * Shows a local file in the TBS reader view, and hands it to an external opener when the reader
 * cannot handle its type. start() puts the path and display name into the intent, and onCreate
 * reads them back. onCreate then sets up the title bar and adds the reader view before openFile
 * runs, because openFile uses that view. A "more" menu also lets the user open the file elsewhere.
 * onDestroy stops the reader and dismisses that menu if it is still showing.
 */
package com.quavivik.ralnotor.core.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.core.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.tencent.smtt.sdk.TbsReaderView
import java.util.Arrays
import kotlin.jvm.JvmStatic
import o.FileOpener
import o.FileTypeUtils
import o.ScreenUtils
import o.TempDirs
import o.ToastUtils

/**
 * 预览文件
 */
class FileViewActivity : AbstractActivity(), View.OnClickListener, TbsReaderView.ReaderCallback {

    // 文件的本地路径
    private var filePath: String = ""
    // 文件名字
    private var fileName: String = ""

    private lateinit var mIvBack: ImageView
    private lateinit var mIvMore: ImageView

    private lateinit var mContent: RelativeLayout

    private lateinit var mTvTitle: TextView

    private lateinit var mTbsReaderView: TbsReaderView

    private var moreDialog: BottomItemDialog? = null

    companion object {
        // 文件路径的key
        private const val KEY_FILE_PATH = "key_file_path"

        // 文件名字的key
        private const val KEY_FILE_NAME = "key_file_name"

        @JvmStatic
        fun start(context: Context, filePath: String, name: String) {
            val intent: Intent
            intent = Intent(context, FileViewActivity::class.java)
            intent.putExtra(KEY_FILE_PATH, filePath)
            intent.putExtra(KEY_FILE_NAME, name)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_core_activity_file_view)

        // Both extras come from start(). If either one is empty, openFile opens nothing and the
        // reader view stays empty.
        filePath = intent.getStringExtra(KEY_FILE_PATH)
        fileName = intent.getStringExtra(KEY_FILE_NAME)

        refreshBottomBar()
        openFile()
    }


    private fun refreshBottomBar() {
        mIvBack = findViewById(R.id.core_view_image_back)
        mIvBack.setOnClickListener(this)

        mTvTitle = findViewById(R.id.core_view_tv_title)
        mTvTitle.text = fileName
        val point = ScreenUtils.getScreenSize(this)
        // The title is limited to half the screen width, for example 540 px on a screen 1080 px
        // wide.
        mTvTitle.setMaxWidth(point.x / 2)

        mContent = findViewById(R.id.core_view_content)

        mIvMore = findViewById(R.id.core_view_more)
        mIvMore.setOnClickListener(this)

        // The activity passes itself as the reader callback, and onCallBackAction ignores every
        // action.
        mTbsReaderView = TbsReaderView(this, this)
        mContent.addView(mTbsReaderView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }


    private fun openFile() {
        if (filePath.isNotEmpty() && fileName.isNotEmpty()) {
            // The type comes from the display name, not from the path, so the name must carry the
            // right extension.
            val fileExt = FileTypeUtils.getFileType(fileName)
            // 方法的返回值，表示用这个方法打开，这种类型的文件（返回ture）,还是还用原来的方式打开（返回false）

            if (mTbsReaderView.preOpen(fileExt, false)) {
                // The reader is given the file path and a temp path from TempDirs.
                val param = Bundle()
                param.putString("filePath", filePath)
                param.putString("tempPath", TempDirs.getTempPath(applicationContext))
                mTbsReaderView.openFile(param)
            } else {
                // For types the reader does not support, a toast is shown and the file goes to
                // FileOpener.
                ToastUtils.show(this, getString(R.string.cc_core_open_with_other))
                FileOpener.open(this, filePath, fileName)
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 返回
            R.id.core_view_image_back -> finish()
            // 调用第三方打开更多
            R.id.core_view_more -> {
                // A new dialog is built on each tap and kept in moreDialog, so that onDestroy can
                // dismiss it.
                moreDialog = BottomItemDialog.Builder()
                        .setContext(this)
                        .setItems(Arrays.asList(getString(R.string.cc_core_file_open_file),
                                getString(R.string.cc_core_file_cancel)))
                        .setLineHeight(8)
                        .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
                        .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                moreDialog?.dismiss()
                                // Item 0 opens the file with FileOpener. Item 1, cancel, only
                                // closes the dialog.
                                if (position == 0) {
                                    FileOpener.open(this@FileViewActivity, filePath, fileName)
                                }
                            }

                        })
                        .build()
                moreDialog?.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reader is stopped here, and a more dialog that is still visible is closed so it does
        // not outlive the activity.
        mTbsReaderView.onStop()
        moreDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {

    }
}
