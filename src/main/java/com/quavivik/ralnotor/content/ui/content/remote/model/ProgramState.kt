/*
 * Maps integer program status codes to enum states, each carrying a short description string, and
 * fromState turns a raw code back into its state.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

/**
 * 节目状态
 */
enum class ProgramState(val state: Int, val desc: String) {
    FORECAST_STATE(0, "announce"),//预告
    LIVE_START_STATE(10, "live"),//开课中
    /**
     * Three states share desc "review", so desc alone cannot tell them apart.
     */
    LIVE_END_STATE(11, "review"),//直播结束
    REVIEW_FAILED_STATE(20, "review"),
    REVIEW_SUCCESS_STATE(21, "review"),
    UNKNOWN(-1, ""); //未知状态

    companion object {
        /**
         * Any code other than 0, 10, 11, 20 or 21 falls to UNKNOWN; for example, 12 gives UNKNOWN.
         */
        fun fromState(state: Int): ProgramState {
            return when (state) {
                FORECAST_STATE.state -> FORECAST_STATE
                LIVE_START_STATE.state -> LIVE_START_STATE
                LIVE_END_STATE.state -> LIVE_END_STATE
                REVIEW_FAILED_STATE.state -> REVIEW_FAILED_STATE
                REVIEW_SUCCESS_STATE.state -> REVIEW_SUCCESS_STATE
                else -> UNKNOWN
            }
        }
    }
}
