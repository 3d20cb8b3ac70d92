/*
 * Lets the user pick one photo and hands its path to PhotoSelectCallbackHolder before finishing.
 * In album mode it shows image files from the public Pictures and DCIM folders in a three-column
 * grid. In camera mode it shows no layout and launches the camera app. The mode extra that start
 * puts in the intent picks the path in onCreate. cameraFile is shared by takePhoto, the
 * saved-state bundle and onActivityResult, so the photo's target path survives the activity being
 * recreated while the camera runs.
 */
package com.quavivik.ralnotor.photoselector.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.ImageLoader
import o.PhotoSelectCallbackHolder
import java.io.File

/**
 * Picks one photo and hands its file path to PhotoSelectCallbackHolder: from the photos on the
 * device (mode 1: the pictures and camera folders, newest first), or one taken with the camera
 * (mode 0).
 */
class PhotoSelectorActivity : AbstractActivity() {

    /**
     * The file the camera is asked to write into; null until takePhoto runs or saved state
     * restores it.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing mode extra falls back to album mode.
        if (intent.getIntExtra(EXTRA_MODE, MODE_ALBUM) == MODE_CAMERA) {
            // Only a fresh start launches the camera; after recreation the camera request is
            // already pending, so only the saved path is restored for onActivityResult.
            if (savedInstanceState == null) {
                takePhoto()
            } else {
                cameraFile = savedInstanceState.getString(KEY_CAMERA_FILE)?.let { File(it) }
            }
            // Returning before setContentView means camera mode never shows the grid.
            return
        }
        setContentView(R.layout.cc_photo_selector_activity)
        findViewById<View>(R.id.image_back).setOnClickListener { finish() }
        // The storage scan runs once, on the main thread, and the list stays fixed for the
        // activity's life.
        val photos = devicePhotos()
        findViewById<View>(R.id.text_empty).visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.recycler_photos)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.id = R.id.image_photo
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // Height is a third of the parent's width, so cells come out square in the
                // three-column grid; for example, a 1080-pixel-wide list gives 360-pixel-tall
                // cells.
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 3)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ImageLoader.load(holder.itemView as ImageView, photos[position].path)
                holder.itemView.setOnClickListener { choose(photos[position].path) }
            }

            override fun getItemCount() = photos.size
        }
    }

    /**
     * Walks each folder recursively without entering hidden directories, keeps files whose
     * extension is jpg, jpeg, png or webp in any letter case, and sorts by modification time,
     * newest first.
     */
    private fun devicePhotos(): List<File> = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)
            .flatMap { Environment.getExternalStoragePublicDirectory(it).walk().onEnter { dir -> !dir.isHidden }.toList() }
            .filter { it.isFile && it.extension.toLowerCase() in listOf("jpg", "jpeg", "png", "webp") }
            .sortedByDescending { it.lastModified() }

    private fun takePhoto() {
        // The timestamp gives each capture its own file name inside the app's own external
        // Pictures folder.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        // The authority is the package name plus ".files"; getUriForFile throws if no FileProvider
        // is registered under that authority.
        val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
        // The write-grant flag lets the camera app write through the content URI.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the path so that a recreated activity can still find the photo in
        // onActivityResult.
        cameraFile?.let { outState.putString(KEY_CAMERA_FILE, it.path) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = cameraFile
        // A cancelled capture, another request code, a lost path or a missing file closes the
        // screen without delivering anything.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            choose(file.path)
        } else {
            finish()
        }
    }

    private fun choose(path: String) {
        // The holder's callback is set by the caller before starting this screen, as
        // ImageSourcePickListener does.
        PhotoSelectCallbackHolder.getInstance().deliver(path)
        finish()
    }

    companion object {
        const val MODE_CAMERA = 0
        const val MODE_ALBUM = 1
        private const val EXTRA_MODE = "extra_mode"
        /**
         * Matched in onActivityResult to recognise the camera's answer.
         */
        private const val REQUEST_CAMERA = 4001
        private const val KEY_CAMERA_FILE = "camera_file"

        /** mode 1 the device's photos, 0 the camera; one photo (single, max 1) in a column layout. */
        fun start(activity: Activity, mode: Int, single: Boolean, maxCount: Int, column: Int) {
            activity.startActivity(Intent(activity, PhotoSelectorActivity::class.java).putExtra(EXTRA_MODE, mode))
        }

        fun launch(activity: Activity, mode: Int, single: Boolean, maxCount: Int, column: Int) {
            start(activity, mode, single, maxCount, column)
        }
    }
}
