/*
 * Lets the user edit an intro made of one text block and up to MAX_IMAGE_COUNT images. It is
 * pre-filled from a RichTextVo passed as JSON in the launching intent, and the result goes back as
 * JSON through the UI notify proxy. Images picked from the gallery or camera go into the images
 * list shown by ImageAdapter, and each one is uploaded at once through a TaskScheduler. Each
 * upload is tracked by the image's hashCode in uploadQueue, or in uploadFailQueue after it fails.
 * A successful upload swaps the image's src for the callback's result, and saving only goes ahead
 * once both queues are empty; otherwise failed tasks are submitted again. The dirty flag decides
 * whether leaving needs a confirmation, and keyboard events decide whether the image panel shows.
 */
package com.quavivik.ralnotor.content.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.model.business.RichTextVo
import com.quavivik.ralnotor.model.business.RichTextVo.Content
import com.quavivik.ralnotor.model.business.RichTextVo.ImgContentStruct
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.permissiondispatcher.PermissionItem
import com.lzy.imagepicker.bean.ImageItem
import o.CommonDialogFactory
import o.DialogCallback
import o.EventTracker2
import o.ImageCompressor
import o.ImageLoader2
import o.ImagePicker
import o.ImagePickerCallback
import o.ImagePickerOptions
import o.ImageSelectCallback
import o.ImageSelector
import shared.JSONUtils
import o.KeyboardWatcher
import o.Logger3
import o.MainThreadDispatcher
import o.PermissionListener
import o.PermissionManager
import o.ProxyFactory
import o.ScreenUtils
import o.StatusBarUtils
import o.TaskScheduler
import o.ToastUtils
import o.UploadRequest
import o.UploadTask
import o.ViewUtils
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

class ProgramEditIntroActivity : AbstractActivity(), View.OnClickListener {
    private lateinit var editText: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var addView: View
    private lateinit var imageLayoutView: View
    private lateinit var imageShowView: ImageView
    private lateinit var imageRedDotView: ImageView
    private lateinit var countTextView: TextView
    private lateinit var adapter: ImageAdapter
    /**
     * Parsed from the "data" extra in initData. generateJson later replaces its section array and
     * contentId but keeps any other fields it arrived with, then serialises it.
     */
    private lateinit var richTextVo: RichTextVo
    /**
     * The one list of picked images. ImageAdapter holds this same list, so every change here must
     * be followed by an adapter notify call. Entries are changed in place by upload success (src)
     * and by generateJson (ref).
     */
    private val images = ArrayList<RichTextVo.ImgContentStruct>()
    /**
     * Read from the "identity" extra, with 0 if it is absent. It is used both as the post key and
     * inside the posted Pair.
     */
    private var identity = 0
    private var keyboardWatcher: KeyboardWatcher? = null
    /**
     * Set by text edits, image additions and deletions. While false, confirmExit finishes without
     * asking.
     */
    private var dirty = false
    /**
     * A one-shot flag set by the image button just before it hides the keyboard, so the following
     * hide callback leaves the image panel open.
     */
    private var keepImageLayoutOnHide = false

    /**
     * Created on first use. If no upload ever ran, the shutdown call in onDestroy creates it.
     */
    private val myUploadTaskScheduler: TaskScheduler by lazy {
        TaskScheduler()
    }
    /**
     * In-flight uploads keyed by the image's hashCode(), the same id given to UploadRequest. The
     * callbacks use that id to find the image again.
     */
    private val uploadQueue: HashMap<Int, UploadTask> = HashMap()
    /**
     * Failed uploads kept for retry on the next save tap. Saving is blocked while either map has
     * entries.
     */
    private val uploadFailQueue: HashMap<Int, UploadTask> = HashMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_program_edit_intro)
        // Must run before initData, which appends to editText and notifies the adapter.
        initViews()
        initData()
    }

    private fun initViews() {
        keyboardWatcher = KeyboardWatcher(findViewById(android.R.id.content))
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.action_text).setOnClickListener(this)
        findViewById<View>(R.id.image_show).setOnClickListener(this)
        addView = findViewById(R.id.image_add)
        imageShowView = findViewById(R.id.image_show)
        imageRedDotView = findViewById(R.id.image_show_red_dot)
        addView.setOnClickListener(this)
        countTextView = findViewById(R.id.count_tv)
        editText = findViewById(R.id.edit)
        recyclerView = findViewById(R.id.recyclerview)
        imageLayoutView = findViewById(R.id.image_layout)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The first lambda opens the source dialog from the add tile. The trailing lambda gets the
        // adapter position of the image to delete.
        adapter = ImageAdapter(this, images, {
            showImageSourceDialog()
        }) {
            dirty = true
            // The struct is taken before removal because its hashCode is needed below to find its
            // upload task.
            val img = images[it]
            images.removeAt(it)
            // With one image the adapter shows 2 items (image plus add tile) but 0 once the list
            // empties, so a single removal notice would not match; a full refresh is used instead.
            if (images.isEmpty()) {
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemRemoved(it)
            }
            refreshBottomBar()

            // Cancels any pending upload and drops any failed record, so the deleted image no
            // longer blocks saving.
            val hashCode = img.hashCode()
            if (uploadQueue.containsKey(hashCode)) {
                uploadQueue[hashCode]?.cancel()
                uploadQueue.remove(hashCode)
            }
            if (uploadFailQueue.containsKey(hashCode)) {
                uploadFailQueue.remove(hashCode)
            }
        }
        recyclerView.adapter = adapter
        if (StatusBarUtils.isStatusBarSupported()) {
            val layout = findViewById<ViewGroup>(android.R.id.content)
            ViewUtils.adjustStatusBarPadding(layout.getChildAt(0))
        }
        // keyboardListener is a property initialised at construction, so it already exists when
        // onCreate registers it here.
        keyboardWatcher?.addListener(keyboardListener)
    }

    private fun initData() {
        identity = intent.getIntExtra("identity", 0)
        val json = intent.getStringExtra("data")
        Log.d("ProgramEditIntro", "initData json: $json")
        // An empty or missing extra, or JSON that parses to null, gives an empty RichTextVo.
        if (TextUtils.isEmpty(json)) {
            richTextVo = RichTextVo()
        } else {
            richTextVo = JSONUtils.fromJson(json, RichTextVo::class.java) ?: RichTextVo()
        }
        // Every section is flattened: images from all sections are appended in order, and all
        // non-empty texts are joined with no separator, so "ab" and "cd" become "abcd".
        richTextVo.section?.forEach {
            //content struct
            it.contentStruct?.img?.forEach { img ->
                images.add(img)
            }
            it.contentStruct?.txt?.forEach { txt ->
                if (!TextUtils.isEmpty(txt.text)) {
                    editText.text.append(txt.text)
                }
            }
        }
        adapter.notifyDataSetChanged()
        refreshBottomBar()
        if (images.isNotEmpty()) {
            setImageLayoutVisible(true)
        } else {
            setImageLayoutVisible(false)
        }

        // Registered only after the saved text is appended, so loading does not mark the screen
        // dirty.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                dirty = true
            }
        })
    }

    private fun refreshBottomBar() {
        // With no images the bottom bar shows the add button instead of the list, and the red dot
        // on the image button is hidden.
        if (images.isEmpty()) {
            addView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            imageRedDotView.visibility = View.GONE
        } else {
            addView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            imageRedDotView.visibility = View.VISIBLE
        }

        //refresh text
        val cc = images.size
        // For example, 3 images give cc = 3 and sb = 17 (20 − 3).
        val sb = MAX_IMAGE_COUNT - images.size
        val firstMsg = "已选择 $cc 张 ，还可以选择 $sb  张"
        val spanTxtTemp = SpannableString(firstMsg)
        // Each number is coloured by finding its first occurrence in the message and spanning its
        // length.
        spanTxtTemp.setSpan(ForegroundColorSpan(Color.parseColor("#2a83f3")), spanTxtTemp.indexOf("$cc", 0),
                spanTxtTemp.indexOf("$cc", 0) + "$cc".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanTxtTemp.setSpan(ForegroundColorSpan(Color.parseColor("#2a83f3")), spanTxtTemp.indexOf("$sb", 0),
                spanTxtTemp.indexOf("$sb", 0) + "$sb".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        countTextView.text = spanTxtTemp
    }

    private fun setImageLayoutVisible(isVisible: Boolean) {
        if (isVisible) {
            imageLayoutView.visibility = View.VISIBLE
            countTextView.visibility = View.VISIBLE
            imageShowView.setImageResource(R.drawable.cc_content_program_editor_intro_pic_pressed)
        } else {
            imageLayoutView.visibility = View.GONE
            countTextView.visibility = View.GONE
            imageShowView.setImageResource(R.drawable.cc_content_program_editor_intro_pic_normal)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                confirmExit()
            }
            R.id.image_add -> {
                showImageSourceDialog()
            }
            R.id.image_show -> {
                // Focus moves to the parent and the flag is set before hiding the keyboard, so
                // onKeyboardHide keeps the panel visible.
                editText.clearFocus()
                (editText.parent as? ViewGroup)?.requestFocus()
                keepImageLayoutOnHide = true
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)

                setImageLayoutVisible(true)
            }
            R.id.action_text -> {
                // The tracking event is sent on every tap, including taps that are blocked by
                // pending uploads.
                EventTracker2.getInstance().createEvent(this, "CreateGroup_UploadPicture")
                        .put("groupid", intent.getStringExtra("sourceID"))
                        .put("source", intent.getStringExtra("source"))
                        .send()

                // Saving is allowed only when no upload is pending or failed, so no image still
                // carries the local path it had before upload. generateJson returns "" when there
                // is neither text nor an image.
                if (uploadQueue.isEmpty() && uploadFailQueue.isEmpty()) {
                    val json = generateJson()
                    Log.d("ProgramEditIntro", "generateJson: $json")
                    val uiNotifyProxy = ProxyFactory.getInstance().getUiNotifyProxy()
                    uiNotifyProxy.post(identity, Pair(json, identity))
                    finish()
                } else {
                    ToastUtils.show(applicationContext, R.string.cc_content_program_editor_intro_toast_has_upload_task)
                    // Only failed tasks that are not running are submitted again. The fail
                    // callback clears isRunning, so repeated taps during a retry do not submit the
                    // same task twice.
                    if (uploadFailQueue.isNotEmpty()) {
                        for (task in uploadFailQueue.values) {
                            if (!task.isRunning) {
                                task.isRunning = true
                                getUploadScheduler().submit(task)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so it goes through the same unsaved-changes check as the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmExit() {
        // With nothing changed, the screen closes at once; otherwise a confirm dialog finishes it
        // only on confirmation.
        if (!dirty) {
            finish()
            return
        }
        CommonDialogFactory.showConfirm(this,
                getString(R.string.cc_content_program_editor_intro_give_up),
                getString(R.string.cc_pubres_action_ok),
                getString(R.string.cc_pubres_action_cancel),
                object : DialogCallback {
                    override fun onConfirm() {
                        finish()
                    }

                    override fun onCancel() {
                    }
                })
    }

    private fun showImageSourceDialog() {
        // At the limit the dialog does not open at all.
        if (images.size >= MAX_IMAGE_COUNT) {
            return
        }

        // Item order matters: position 0 is the gallery, 1 is the camera, and 2 (cancel) has no
        // branch below.
        BottomItemDialog.Builder().let {
            it.setContext(this)
                .setTitle(this.getString(R.string.cc_content_program_editor_intro_alert_title))
                .setItems(listOf(this.getString(R.string.cc_content_program_editor_intro_alert_item_gallery),
                        this.getString(R.string.cc_content_program_editor_intro_alert_item_camera),
                        this.getString(R.string.cc_content_program_editor_intro_alert_item_cancel)))
                .setLineHeight(8)
                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        if (position == 0) {
                            // Both sources ask for the same permission set first; a denial does
                            // nothing further here.
                            requestPicturePermission(this@ProgramEditIntroActivity, object : PermissionListener {
                                override fun permissionGranted() {
                                    val implOptions = ImagePickerOptions.Builder()
                                    // The select limit is the remaining room, so with 5 images
                                    // already chosen it is 15.
                                    implOptions.setMultiMode(true).setCrop(false).setShowCamera(false).setSelectLimit(MAX_IMAGE_COUNT - images.size)

                                    ImagePicker.getInstance().start(this@ProgramEditIntroActivity, implOptions.build(),
                                            object : ImagePickerCallback {
                                                override fun onPickCancel() {
                                                }

                                                override fun onPickResult(isImpl: Boolean, list: List<ImageItem>?) {
                                                    // When isImpl is true, items are used as picked,
                                                    // with their own width, height and path. Otherwise
                                                    // each is compressed first.
                                                    if (isImpl) {
                                                        // This local images shadows the field; the field is
                                                        // only changed inside addImages.
                                                        var images = list?.map {
                                                            RichTextVo.ImgContentStruct("", it.width.toString(), it.height.toString(), it.path)
                                                        }
                                                        addImages(images)
                                                    } else {
                                                        val screenSize = ScreenUtils.getScreenSize(this@ProgramEditIntroActivity)
                                                        // The pixel budget is the screen size less 40 on
                                                        // each side. A 1080×1920 screen gives 1040 × 1880 =
                                                        // 1,955,200 pixels.
                                                        val limit = (screenSize.x - 40) * (screenSize.y - 40)
                                                        var images = list?.map {
                                                            val compressImage = compressImage(this@ProgramEditIntroActivity, it.path, -1, limit)
                                                            compressImage
                                                        }?.filter {
                                                            !TextUtils.isEmpty(it.src)
                                                        }
                                                        addImages(images)
                                                    }
                                                }

                                                override fun onPickError() {
                                                }
                                            })
                                }

                                override fun permissionDenied() {
                                }

                            })
                        } else if (position == 1) {
                            requestPicturePermission(this@ProgramEditIntroActivity, object : PermissionListener {
                                override fun permissionGranted() {
                                    // The camera path yields one file path. A null path is
                                    // ignored, and a failed compression leaves an empty list for
                                    // addImages.
                                    ImageSelector.getInstance().pick(this@ProgramEditIntroActivity, false, object : ImageSelectCallback {
                                        override fun onImageSelected(path: String?) {
                                            if (path != null) {
                                                val screenSize = ScreenUtils.getScreenSize(this@ProgramEditIntroActivity)
                                                val limit = (screenSize.x - 40) * (screenSize.y - 40)
                                                addImages(listOf(compressImage(this@ProgramEditIntroActivity, path, -1, limit)).filter {
                                                    !TextUtils.isEmpty(it.src)
                                                })
                                            }
                                        }

                                        override fun onImageError(path: String?) {
                                        }
                                    })
                                }

                                override fun permissionDenied() {
                                }
                            })
                        }
                    }
                })

            it.build().show()
        }
    }

    /**
     * Builds a single section whose contents list the text entry first (if any) and then one image
     * entry holding all image refs.
     */
    private fun generateJson(): String {
        var extra = false
        val section = RichTextVo.Section()
        val contentStruct = RichTextVo.ContentStruct()
        val mutableListOf: MutableList<Content> = ArrayList()

        if (!TextUtils.isEmpty(editText.text.toString())) {
            val txtContentStruct = RichTextVo.TxtContentStruct()
            // The text always uses index 0, because the whole edit box becomes one text struct.
            txtContentStruct.ref = "[\"[!--TXT#0--]\"]"
            txtContentStruct.text = editText.text.toString()
            contentStruct.txt = arrayOf(txtContentStruct)

            val content = Content()
            content.type = "txt"
            content.ref = arrayOf("[\"[!--TXT#0--]\"]")
            mutableListOf.add(content)
            extra = true
        }

        if (images.isNotEmpty()) {
            val content = Content()
            content.type = "img"
            val list: MutableList<String> = ArrayList()
            // Refs follow list order and are written into each struct as well, so 2 images get
            // IMG#0 and IMG#1, matching the order of contentStruct.img.
            images.forEachIndexed { index, imgContentStruct ->
                val ref = "[\"[!--IMG#$index--]"
                imgContentStruct.ref = ref
                list.add(ref)
            }
            content.ref = list.toTypedArray()
            contentStruct.img = images.toTypedArray()
            mutableListOf.add(content)
            extra = true
        }

        if (!extra) {
            return ""
        }

        section.contents = mutableListOf.toTypedArray()
        section.contentStruct = contentStruct
        // The content id comes from the "sourceId" extra and overwrites whatever value the parsed
        // data had.
        richTextVo.contentId = intent.getStringExtra("sourceId")
        // This replaces every section that was loaded, so those sections' contents are kept only
        // as far as initData copied them into the editor.
        richTextVo.section = arrayOf(section)
        return JSONUtils.toJsonString(richTextVo)
    }

    /**
     * list is the activity's own images list, so the adapter always sees its current contents.
     */
    class ImageAdapter(var context: Context, val list: List<RichTextVo.ImgContentStruct>,
                       val addImageClickCallback: () -> Unit, val deleteImageClickCallback: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var imageViewType = 0
            private set
        val addViewType = 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == imageViewType) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.cc_content_item_program_edit_intro_image, parent, false)
                return ImageViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.cc_content_item_program_edit_intro_add, parent, false)
                return AddViewHolder(view)
            }
        }

        /**
         * An add tile follows the images while there is room. For example, 3 images give 4 items;
         * 0 images give 0 (the bottom bar shows its own add button); 20 images give 20.
         */
        override fun getItemCount(): Int {
            return if (list.size < MAX_IMAGE_COUNT && list.size != 0) {
                list.size + 1
            } else {
                list.size
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ImageViewHolder) {
                // src is a local path until the upload succeeds, and then the upload result.
                ImageLoader2.load(holder.imageView, list[position].src)
                holder.deleteView.setOnClickListener {
                    // the bound position goes stale once earlier items are removed
                    val current = holder.adapterPosition
                    // NO_POSITION means the holder is being removed, so the tap is ignored.
                    if (current != RecyclerView.NO_POSITION) {
                        deleteImageClickCallback(current)
                    }
                }
            } else if (holder is AddViewHolder) {
                holder.itemView.setOnClickListener {
                    addImageClickCallback()
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // At the limit there is no add tile, so every position is an image.
                list.size >= MAX_IMAGE_COUNT -> imageViewType
                position == list.size -> addViewType
                else -> imageViewType
            }
        }

        class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.image)
            val deleteView: ImageView = itemView.findViewById(R.id.delete)
        }

        class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * The image panel shows while the keyboard is up and hides when it goes down, unless the
     * image button asked for it.
     */
    private val keyboardListener = object : KeyboardWatcher.BuddyRequest {
        override fun onKeyboardShow() {
            // The flag is reset so a stale request from the image button cannot affect a later
            // hide.
            keepImageLayoutOnHide = false
            setImageLayoutVisible(true)
        }

        override fun onKeyboardHide(height: Int) {
            // The flag applies to one hide only, and it is cleared afterwards in either case.
            if (!keepImageLayoutOnHide) {
                setImageLayoutVisible(false)
            }
            keepImageLayoutOnHide = false
        }

    }

    private fun addImages(data: List<RichTextVo.ImgContentStruct>?) {
        // A null list does nothing. An empty list still marks the screen dirty and refreshes the
        // views.
        data?.let {
            dirty = true
            images.addAll(it)
            adapter.notifyDataSetChanged()
            // Scrolls to the last item, which is the add tile while the count is below the limit.
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            refreshBottomBar()
            uploadImages(it)
        }
    }

    private fun uploadImages(data: List<RichTextVo.ImgContentStruct>) {
        for (img in data) {
            val srcPath = img.src
            // The hashCode is the key shared by the request, both queues and the lookups in the
            // callbacks.
            val imgId = img.hashCode()
            val request = UploadRequest(srcPath, UPLOAD_URL, imgId)

            val task = UploadTask(request)
            task.setOnSuccess { backRequest, result ->
                MainThreadDispatcher.post {
                    // Once the activity is finishing, results are only logged, and no view or list
                    // is touched.
                    if (isFinishing) {
                        Logger3.e("uploadImageFile successCallback callback after activity finish")
                    } else {
                        synchronized(images) {
                            // The image is found by the same hashCode id; if no entry matches,
                            // nothing is updated.
                            images.firstOrNull { it.hashCode() == backRequest.getId() }?.let {
                                it.src = result
                            }
                        }
                        // A retried task succeeds from uploadFailQueue, so both maps are cleared.
                        uploadQueue.remove(backRequest.getId())
                        uploadFailQueue.remove(backRequest.getId())
                    }
                }
            }
            task.setOnFail { backRequest, error ->
                MainThreadDispatcher.post {
                    if (isFinishing) {
                        Logger3.e("uploadImageFile failCallback callback after activity finish")
                    } else {
                        // Clearing isRunning and storing the task lets the next save tap submit it
                        // again.
                        task.isRunning = false
                        uploadFailQueue[backRequest.getId()] = task
                        uploadQueue.remove(backRequest.getId())

                        ToastUtils.show(applicationContext, R.string.cc_content_program_editor_intro_toast_upload_fail)
                    }
                }
            }

            // The task is registered before submit, so a callback can never run before its entry
            // exists.
            uploadQueue[request.getId()] = task
            getUploadScheduler().submit(task)
        }
    }

    private fun getUploadScheduler(): TaskScheduler {
        return myUploadTaskScheduler
    }


    override fun onDestroy() {
        super.onDestroy()
        keyboardWatcher?.removeListener(keyboardListener)
        // Only in-flight tasks are cancelled; failed ones are simply discarded along with the
        // activity.
        for (task in uploadQueue.values) {
            task.cancel()
        }
        getUploadScheduler().shutdown()
    }

    /**
     * Decodes in two passes: first the bounds only, then a subsampled bitmap that is saved as JPEG
     * to a temp file. Any failure returns a struct with an empty src and size "0", which callers
     * filter out.
     */
    fun compressImage(context: Context, filePath: String, maxH: Int, maxPix: Int): ImgContentStruct {
        try {
            var width = 0
            var height = 0
            val tempFilePath = ImageCompressor.getTempFilePath(context, ".jpg").also {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)
                // The sample size is derived from maxH and maxPix; both callers pass -1 for maxH
                // and a screen-based pixel budget.
                options.inSampleSize = ImageCompressor.calculateInSampleSize(options, maxH, maxPix)

                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeFile(filePath, options)
                        ?: return ImgContentStruct("", "0", "0", "")
                val baos = ByteArrayOutputStream()
                // Encoded at JPEG quality 55, then written to the temp path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 55, baos)
                FileOutputStream(it!!).also {
                    it.write(baos.toByteArray())
                    it.flush()
                    it.close()
                }
                try {
                    // The reported size is that of the subsampled bitmap, not of the source file.
                    width = bitmap.width
                    height = bitmap.height
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return ImgContentStruct("", width.toString(), height.toString(), tempFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            return ImgContentStruct("", "0", "0", "")
        }

    }

    /**
     * Camera, read-storage and write-storage permissions are requested together for both sources.
     * A denial offers a route to the system settings, with the given texts.
     */
    private fun requestPicturePermission(activity: Activity, listener: PermissionListener) {
        Logger3.d("requestPicturePermission", "requestPicturePermission")
        PermissionManager.getInstance(activity).request(
                PermissionItem(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .settingText(activity.getString(R.string.cc_core_permission_setting_text))
                        .needGotoSetting(true)
                        .deniedMessage(activity.getString(R.string.cc_core_permission_picture_deny_message))
                        .deniedButton(activity.getString(R.string.cc_core_permission_cancel)),
                PermissionCallbackWrapper(listener))
    }

    companion object {
        /**
         * The caller's extras are copied as they are. This screen reads "identity", "data",
         * "sourceID", "source" and "sourceId" from them.
         */
        fun start(activity: Activity, extras: Bundle) {
            val intent = Intent(activity, ProgramEditIntroActivity::class.java)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }

        const val UPLOAD_URL = "https://upload.example/file/v1/upload_rich_text"
        /**
         * Limits the adapter's add tile, the bottom bar counts, the dialog guard and the gallery's
         * select limit.
         */
        const val MAX_IMAGE_COUNT = 20
    }
}
