package common

/** Told when the media engine has left its channel. */
interface LeaveCallback {
    fun onLeft()
}
