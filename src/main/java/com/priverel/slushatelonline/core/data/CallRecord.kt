package com.priverel.slushatelonline.core.data

import com.priverel.slushatelonline.core.model.CallState

/** One past call in the history. */
data class CallRecord(
    val listenerName: String,
    val timestampMs: Long,
    val durationSec: Int,
    val outcome: Outcome
) {
    enum class Outcome { COMPLETED, DECLINED, MISSED }

    companion object {
        /** The outcome of a call that finished in [state]. */
        fun from(state: CallState): Outcome = when (state) {
            CallState.ENDED, CallState.ACTIVE -> Outcome.COMPLETED
            CallState.DECLINED -> Outcome.DECLINED
            CallState.MISSED, CallState.RINGING -> Outcome.MISSED
        }
    }
}
