package o

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * A file to upload to an address, known by its id.
 */
class UploadRequest(val path: String?, val url: String, private val id: Int) {
    fun getId(): Int = id
}

/**
 * Uploads a file: the address's path on the app's server (its address setting; the host the
 * address names isn't asked), which answers the uploaded file's address; the callbacks hear it on
 * the upload thread.
 */
class UploadTask(private val request: UploadRequest) : Runnable {
    @Volatile
    var isRunning = true
    @Volatile
    private var cancelled = false
    private var onSuccess: ((UploadRequest, String) -> Unit)? = null
    private var onFail: ((UploadRequest, String?) -> Unit)? = null

    fun setOnSuccess(callback: (UploadRequest, String) -> Unit) {
        onSuccess = callback
    }

    fun setOnFail(callback: (UploadRequest, String?) -> Unit) {
        onFail = callback
    }

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        try {
            val file = File(request.path ?: "")
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)).build()
            val target = ApiFactory.getBaseUrl() + android.net.Uri.parse(request.url).path!!.trimStart('/')
            val address = RequestTransformer.wrap(ApiFactory.create(UploadService::class.java).upload(target, body)).blockingFirst()
            if (!cancelled) {
                onSuccess?.invoke(request, address)
            }
        } catch (e: Exception) {
            if (!cancelled) {
                onFail?.invoke(request, e.message)
            }
        }
    }
}

/**
 * Runs uploads one after another off the main thread.
 */
class TaskScheduler {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun submit(task: UploadTask): Future<*> = executor.submit(task)

    fun shutdown() {
        executor.shutdown()
    }
}

/** The app server's file upload. */
interface UploadService {
    @retrofit2.http.POST
    fun upload(@retrofit2.http.Url url: String, @retrofit2.http.Body body: RequestBody):
            io.reactivex.Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<String>>
}
