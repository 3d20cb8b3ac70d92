/*
 * Names the states a program page can show: loading, success, deleted, missing, failed to load, or
 * no permission.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel

/**
 * The states of a program page.
 */
enum class ProgramPageState {
    STATUS_LOADING,
    STATUS_SUCCESS,
    STATUS_DELETED,
    STATUS_NOT_EXIST,
    STATUS_LOADING_FAILED_REFRESH,
    STATUS_NORMAL_NO_PERMISSION,
    STATUS_SERVER_NO_PERMISSION,
    STATUS_SERVER_REDIRECT_ERROR
}
