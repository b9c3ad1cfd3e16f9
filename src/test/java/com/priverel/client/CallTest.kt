package com.priverel.client

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.priverel.slushatelonline.core.data.CallHistory
import com.priverel.slushatelonline.core.data.CallRecord
import com.priverel.slushatelonline.core.model.CallState
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.ListenerStandIn
import webrtc.standin.PeerConnection

class CallTest : ServerTest() {

    private val audio get() = app.getSystemService(AudioManager::class.java)
    private lateinit var homeScreen: ListenersActivity

    /** Taps the only listener on the home list and opens the profile dialog. */
    private fun openProfile() {
        if (!::homeScreen.isInitialized) homeScreen = home(1).get()
        waitFor { homeScreen.rows(R.id.listenersList).size == 1 }
        homeScreen.rows(R.id.listenersList)[0].performClick()
    }

    /** Taps Call in the profile dialog; the call screen is asked for but not yet created. */
    private fun tapCall() {
        dialog()!!.findViewById<View>(R.id.sheetCallButton)!!.performClick()
        assertEquals(CallActivity::class.java.name, startedActivity())
    }

    /** Calls the only listener on the home list; [to] hears it ring. */
    private fun startCall(to: ListenerStandIn): ActivityController<CallActivity> {
        openProfile()
        tapCall()
        val call = Robolectric.buildActivity(CallActivity::class.java).setup()
        waitFor { to.callId != null }
        return call
    }

    private fun activeCall(to: ListenerStandIn): CallActivity {
        val call = startCall(to).get()
        to.accept()
        waitFor { call.text(R.id.statusText) == "Идёт разговор" }
        return call
    }

    private fun record() = CallHistory.records(app).single()

    @Test fun completedCallWithReview() {
        val anna = listener("Анна")
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        anna.changeAvatar(Base64.encodeToString(photo.toByteArray(), Base64.NO_WRAP))
        val controller = startCall(anna)
        val call = controller.get()
        assertEquals("Анна", call.text(R.id.listenerNameText))
        anna.accept()
        waitFor { call.text(R.id.statusText) == "Идёт разговор" }
        waitFor { call.findViewById<ImageView>(R.id.peerAvatar).drawable is BitmapDrawable }
        assertTrue(call.shown(R.id.durationTimer))
        assertEquals(CallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildService(CallService::class.java).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertEquals(session.currentCall.value!!.id, PeerConnection.open.single().callId)

        pass(10_500)
        call.click(R.id.endCallButton)
        val review = dialog()!!
        assertEquals("Как прошёл разговор с Анна?", review.text(androidx.appcompat.R.id.alertTitle))
        review.findViewById<View>(R.id.star3)!!.performClick()
        review.findViewById<android.widget.EditText>(R.id.reviewComment)!!.setText("Спасибо")
        review.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(call.isFinishing)
        // The row gets the new rating once the list's diff, made off the main thread, is applied.
        waitFor {
            homeScreen.rows(R.id.listenersList)[0].performClick()
            dialog()!!.text(R.id.sheetRating) == "★ 3.0 (отзывов: 1)"
        }

        assertEquals(CallRecord.Outcome.COMPLETED, record().outcome)
        assertEquals("Анна", record().listenerName)
        assertEquals(CallHistory.START_BONUS_MINUTES - 1, CallHistory.minutesLeft(app))
        controller.pause().stop().destroy()
        assertTrue(PeerConnection.open.isEmpty())
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertEquals(CallService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test fun listenerHangsUpAndSkippedReviewSendsNothing() {
        val anna = listener("Анна")
        val call = activeCall(anna)
        anna.hangUp()
        waitFor { dialog()?.isShowing == true && dialog()!!.findViewById<View>(R.id.star1) != null }
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(call.isFinishing)
        assertEquals(CallRecord.Outcome.COMPLETED, record().outcome)
        assertEquals("Звонок завершён", call.text(R.id.statusText))
        assertEquals(CallHistory.START_BONUS_MINUTES, CallHistory.minutesLeft(app))
        pass(300)
        assertEquals(0, session.listeners.value.single().reviewsCount)
    }

    @Test fun talkControlsReachTheAudio() {
        val call = activeCall(listener("Анна"))
        val peer = PeerConnection.open.single()
        val mute = call.findViewById<MaterialButton>(R.id.muteButton)
        val hold = call.findViewById<MaterialButton>(R.id.holdButton)
        val speaker = call.findViewById<MaterialButton>(R.id.speakerButton)

        call.click(R.id.muteButton)
        assertEquals("Микрофон выкл.", mute.text.toString())
        assertTrue(mute.isChecked && audio.isMicrophoneMute && !peer.sending)
        call.click(R.id.holdButton)
        assertEquals("На удержании", hold.text.toString())
        assertTrue(hold.isChecked && !peer.receiving)
        call.click(R.id.holdButton)
        call.click(R.id.muteButton)
        assertEquals("Удержать", hold.text.toString())
        assertEquals("Микрофон", mute.text.toString())
        assertTrue(!hold.isChecked && !mute.isChecked && !audio.isMicrophoneMute && peer.sending && peer.receiving)
        call.click(R.id.speakerButton)
        assertTrue(speaker.isChecked && audio.isSpeakerphoneOn)
        call.click(R.id.speakerButton)
        assertFalse(speaker.isChecked || audio.isSpeakerphoneOn)
    }

    @Test fun declinedCallClosesWithoutReviewOrMinutesAndGivesTheAudioBack() {
        val anna = listener("Анна")
        val call = startCall(anna).get()
        call.click(R.id.muteButton)
        call.click(R.id.speakerButton)
        assertTrue(audio.isMicrophoneMute && audio.isSpeakerphoneOn)
        anna.decline()
        waitFor { call.isFinishing }
        assertEquals(CallState.DECLINED, session.currentCall.value!!.state)
        assertEquals(CallRecord.Outcome.DECLINED, record().outcome)
        assertFalse(dialog()!!.isShowing)
        assertEquals(CallHistory.START_BONUS_MINUTES, CallHistory.minutesLeft(app))
        assertFalse(audio.isMicrophoneMute || audio.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }

    @Test fun declineBeforeTheCallScreenIsUpStillClosesItAndIsRecorded() {
        val anna = listener("Анна")
        openProfile()
        tapCall()
        waitFor { anna.callId != null }
        anna.decline()
        waitFor { session.currentCall.value!!.state == CallState.DECLINED }
        val call = Robolectric.buildActivity(CallActivity::class.java).setup().get()
        waitFor { call.isFinishing }
        assertEquals(CallRecord.Outcome.DECLINED, record().outcome)
        assertFalse(dialog()!!.isShowing)
        assertEquals(CallHistory.START_BONUS_MINUTES, CallHistory.minutesLeft(app))
    }

    @Test fun unansweredOrHungUpWhileRingingIsMissed() {
        val anna = listener("Анна")
        val call = startCall(anna).get()
        assertEquals("Вызов…", call.text(R.id.statusText))
        waitFor { call.isFinishing }
        assertEquals(CallRecord.Outcome.MISSED, record().outcome)
        assertTrue("MISSED" in anna.heard)

        val again = startCall(anna).get()
        again.click(R.id.endCallButton)
        assertTrue(again.isFinishing)
        assertEquals(listOf(CallRecord.Outcome.MISSED, CallRecord.Outcome.MISSED), CallHistory.records(app).map { it.outcome })
        waitFor { anna.heard.count { it == "MISSED" } == 2 }
        assertFalse(dialog()!!.isShowing)
    }

    @Test fun droppedSocketShowsConnectionLost() {
        val call = activeCall(listener("Анна"))
        server.stop()
        waitFor { lastToast() == "Связь с сервером потеряна" }
        assertFalse(call.isFinishing)
    }

    @Test fun refusalBeforeTheCallScreenIsUpShowsItsMessageAndCloses() {
        val anna = listener("Анна")
        openProfile()
        // The listener goes offline while their profile is open.
        anna.close()
        waitFor { session.listeners.value.isEmpty() }
        tapCall()
        waitFor { session.currentCall.value?.state != CallState.RINGING }
        val call = Robolectric.buildActivity(CallActivity::class.java).setup().get()
        waitFor { call.isFinishing }
        assertEquals("Слушатель сейчас не в сети", lastToast())
        assertTrue(CallHistory.records(app).isEmpty())
        assertEquals(CallHistory.START_BONUS_MINUTES, CallHistory.minutesLeft(app))
    }
}
