/*
 * Drives a full-screen call screen from the shared call session: onCreate closes at once when no
 * call exists, otherwise it wires the buttons and starts three collectors on lifecycleScope. The
 * state collector redraws status, name and avatar on each call emission, and on the first ACTIVE
 * state it starts the timer, CallService and WebRTC. The event collector handles Finished once
 * through minutesSpent, records history, charges minutes, then shows a review dialog or closes.
 * startedAt, minutesSpent and webrtcStarted are shared by both collectors, and onDestroy tears
 * down the service and WebRTC however the screen closes.
 */
package com.priverel.client

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.priverel.client.databinding.ActivityCallBinding
import com.priverel.slushatelonline.core.call.AppCallCoordinator
import com.priverel.slushatelonline.core.call.CallSession
import com.priverel.slushatelonline.core.data.AvatarManager
import com.priverel.slushatelonline.core.data.CallHistory
import com.priverel.slushatelonline.core.data.CallRecord
import com.priverel.slushatelonline.core.model.CallState
import com.priverel.slushatelonline.core.ui.SystemBars
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Full-screen call UI. Signaling goes through the call session of [AppCallCoordinator].
 * This activity shows call state, starts WebRTC once the call becomes ACTIVE,
 * and stops it when the call finishes.
 */
class CallActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCallBinding

    /**
     * Holds only the state collector so onDestroy can cancel it; the event and avatar collectors
     * are not stored and end with lifecycleScope.
     */
    private var observeJob: Job? = null
    /**
     * Set when the screen opens and reset on the first ACTIVE state, so a call that was answered
     * is timed from activation and one that never was is timed from screen open.
     */
    private var startedAt = 0L
    /**
     * Makes recordCallOutcome and the timer stop run once even if several Finished events arrive.
     */
    private var minutesSpent = false
    /**
     * Guards the ACTIVE branch, which would otherwise restart WebRTC on every later emission whose
     * state is still ACTIVE.
     */
    private var webrtcStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBars.apply(this, binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val coordinator = AppCallCoordinator.get(this)
        // Returning before startedAt and the listeners are set means no collector ever starts for
        // a missing call.
        if (coordinator.callSession.currentCall.value == null) {
            finish(); return
        }
        startedAt = System.currentTimeMillis()

        // Only asks the session to hang up; the screen closes later through the Finished event or
        // a null call, while the back button closes it immediately.
        binding.endCallButton.setOnClickListener { coordinator.callSession.hangUp() }
        binding.backButton.setOnClickListener {
            coordinator.callSession.hangUp()
            finish()
        }
        setupCallControls(coordinator)

        observeState(coordinator)
        observeEvents(coordinator)

        // Обновляем фото собеседника, когда сервер присылает аватар.
        lifecycleScope.launch {
            // The current call is checked once here; without a call id this collector never
            // starts.
            val call = coordinator.callSession.currentCall.value ?: return@launch
            if (call.id == null) return@launch
            coordinator.callSession.avatarEvents.collect { uid ->
                val c = coordinator.callSession.currentCall.value ?: return@collect
                // Either the peer's id or the "__me__" value triggers a reread of the peer's
                // cached avatar.
                if (uid == c.callee.id || uid == "__me__") {
                    val freshAvatar = AvatarManager.decode(AvatarManager.cachedPeerAvatar(c.callee.id))
                    // A failed decode leaves the current picture in place.
                    if (freshAvatar != null) {
                        binding.peerAvatar.setImageBitmap(freshAvatar)
                        binding.peerAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
                        binding.peerAvatar.background = null
                    }
                }
            }
        }
    }

    /**
     * Toggle states are local captures that start false each time the activity is created; every
     * click flips one, pushes it to the coordinator and mirrors it on the button.
     */
    private fun setupCallControls(coordinator: AppCallCoordinator) {
        var isMuted = false
        var isOnHold = false
        var isSpeakerOn = false

        binding.muteButton.setOnClickListener {
            isMuted = !isMuted
            coordinator.setMuted(isMuted)
            binding.muteButton.text = getString(if (isMuted) R.string.call_mute_on else R.string.call_mute)
            binding.muteButton.isChecked = isMuted
        }

        binding.holdButton.setOnClickListener {
            isOnHold = !isOnHold
            coordinator.setHeld(isOnHold)
            binding.holdButton.text = getString(if (isOnHold) R.string.call_hold_on else R.string.call_hold)
            binding.holdButton.isChecked = isOnHold
        }

        binding.speakerButton.setOnClickListener {
            isSpeakerOn = !isSpeakerOn
            // The speaker toggle changes only the checked state, not the label.
            coordinator.setSpeakerphoneOn(isSpeakerOn)
            binding.speakerButton.isChecked = isSpeakerOn
        }
    }

    private fun observeState(coordinator: AppCallCoordinator) {
        observeJob = lifecycleScope.launch {
            coordinator.callSession.currentCall.collect { call ->
                if (call == null) { finish(); return@collect }
                binding.statusText.text = when (call.state) {
                    CallState.RINGING -> getString(R.string.call_ringing)
                    CallState.ACTIVE -> getString(R.string.call_active)
                    CallState.ENDED -> getString(R.string.call_ended)
                    CallState.DECLINED -> getString(R.string.call_declined)
                    // MISSED reuses the ended label.
                    CallState.MISSED -> getString(R.string.call_ended)
                }
                binding.listenerNameText.text = call.callee.name

                // Устанавливаем фото собеседника из кэша или из списка слушателей (если есть)
                var freshAvatar = AvatarManager.decode(AvatarManager.cachedPeerAvatar(call.callee.id))
                if (freshAvatar == null) {
                    val listener = coordinator.callSession.listeners.value.find { it.id == call.callee.id }
                    freshAvatar = AvatarManager.decode(listener?.avatar)
                }
                if (freshAvatar != null) {
                    binding.peerAvatar.setImageBitmap(freshAvatar)
                    binding.peerAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.peerAvatar.background = null
                }

                // Only ENDED and DECLINED disable the button here; the Finished handler also
                // disables it.
                val finished = call.state == CallState.ENDED || call.state == CallState.DECLINED
                binding.endCallButton.isEnabled = !finished

                // Запрашиваем фото с сервера, если его пока нет
                if (call.state == CallState.RINGING && freshAvatar == null) {
                    // Each RINGING emission without an avatar sends another request; a later
                    // avatarEvents value redraws the picture.
                    coordinator.callSession.requestAvatar(call.callee.id)
                }

                if (call.state == CallState.ACTIVE && !webrtcStarted) {
                    webrtcStarted = true
                    startedAt = System.currentTimeMillis()
                    binding.durationTimer.visibility = View.VISIBLE
                    // Setting the base to now makes the chronometer show 00:00 at activation.
                    binding.durationTimer.base = SystemClock.elapsedRealtime()
                    binding.durationTimer.start()

                    CallService.start(this@CallActivity)
                    // isCaller is always true from this screen.
                    coordinator.startWebRtc(callId = call.id, isCaller = true)
                }
            }
        }
    }

    private fun observeEvents(coordinator: AppCallCoordinator) {
        lifecycleScope.launch {
            coordinator.callSession.callEvents.collect { event ->
                when (event) {
                    is CallSession.CallEvent.Finished -> {
                        // minutesSpent is set before recording so a second Finished skips straight
                        // to stopping WebRTC.
                        if (!minutesSpent) {
                            minutesSpent = true
                            binding.durationTimer.stop()
                            // peerName falls back to an empty string when the current call is
                            // already gone.
                            recordCallOutcome(event.state, peerName(coordinator))
                        }
                        // Runs on every Finished event, including repeats.
                        coordinator.stopWebRtc()
                        binding.endCallButton.isEnabled = false
                        // Диалог отзыва показываем только после
                        // завершенного разговора (не DECLINED/MISSED)
                        if (event.state == CallState.ENDED) {
                            showReviewDialog(coordinator)
                        } else {
                            // DECLINED, MISSED and any other finished state close without a
                            // review.
                            finish()
                        }
                    }
                    is CallSession.CallEvent.ServerError -> {
                        Toast.makeText(this@CallActivity, event.message, Toast.LENGTH_LONG).show()
                        finish()
                    }
                    is CallSession.CallEvent.ConnectionLost -> {
                        // Connection loss only warns; the screen stays open waiting for further
                        // state.
                        Toast.makeText(this@CallActivity, R.string.call_connection_lost, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun peerName(coordinator: AppCallCoordinator): String =
        coordinator.callSession.currentCall.value?.callee?.name ?: ""

    private fun recordCallOutcome(state: CallState, peerName: String) {
        // Integer division drops the fractional second, e.g. 65,400 ms gives 65 s.
        val elapsedMs = System.currentTimeMillis() - startedAt
        val seconds = (elapsedMs / 1000).toInt()
        val outcome = CallRecord.from(state)
        // A record is written for every outcome, not just completed calls.
        CallHistory.addRecord(
            this,
            CallRecord(
                listenerName = peerName,
                timestampMs = startedAt,
                durationSec = seconds,
                outcome = outcome
            )
        )
        // Examples: 9 s charges nothing, 10 s charges 1 minute, 65 s charges 2.
        if (outcome == CallRecord.Outcome.COMPLETED && seconds >= 10) {
            // Списываем минуты с округлением вверх; звонки короче 10 секунд не списываются.
            val minutes = (seconds / 60) + 1
            CallHistory.spendMinutes(this, minutes)
        }
    }

    private fun showReviewDialog(coordinator: AppCallCoordinator) {
        val call = coordinator.callSession.currentCall.value
        val callId = call?.id
        // Without a call id there is nothing to attach a review to, so the screen just closes.
        if (call == null || callId == null) {
            finish()
            return
        }

        val listenerName = call.callee.name
        val reviewView = layoutInflater.inflate(R.layout.dialog_review, null)

        // The rating starts at five stars and is shared between the star listeners and the send
        // button.
        var selectedRating = 5
        val stars = listOf(
            reviewView.findViewById<ImageView>(R.id.star1),
            reviewView.findViewById(R.id.star2),
            reviewView.findViewById(R.id.star3),
            reviewView.findViewById(R.id.star4),
            reviewView.findViewById(R.id.star5)
        )

        fun renderStars(count: Int) {
            // Stars with index below count are filled, e.g. count 3 fills star1 to star3.
            stars.forEachIndexed { index, imageView ->
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        if (index < count) R.drawable.ic_star_filled else R.drawable.ic_star_outline
                    )
                )
            }
        }

        renderStars(selectedRating)
        stars.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                // Index is zero-based, so tapping the third star gives rating 3.
                selectedRating = index + 1
                renderStars(selectedRating)
            }
        }

        val commentField = reviewView.findViewById<TextInputEditText>(R.id.reviewComment)

        // The dialog cannot be cancelled, so only Send or Skip closes it, and both finish the
        // activity.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.review_title, listenerName))
            .setView(reviewView)
            .setPositiveButton(R.string.review_send) { _, _ ->
                coordinator.callSession.submitReview(
                    callId = callId,
                    rating = selectedRating,
                    comment = commentField.text?.toString().orEmpty()
                )
                finish()
            }
            .setNegativeButton(R.string.review_skip) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    override fun onDestroy() {
        // Cancelling first stops the state collector from calling finish or starting WebRTC during
        // teardown; the service and WebRTC are stopped whether or not they were started.
        observeJob?.cancel()
        CallService.stop(this)
        AppCallCoordinator.get(this).stopWebRtc()
        super.onDestroy()
    }
}
