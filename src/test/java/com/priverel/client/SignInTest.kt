/*
 * Drives MainActivity's e-mail and code screens against the local server. One test requests a code
 * for a mixed-case address, enters the mailed code, and checks that a second launch skips straight
 * to ListenersActivity. Another checks the errors for a blank e-mail and a wrong code. The last
 * checks the 60 s resend countdown, that resending mails a new code, and that changing the e-mail
 * returns to the first step.
 */
package com.priverel.client

import android.os.Looper
import android.widget.Button
import com.priverel.slushatelonline.core.auth.AuthManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SignInTest : ServerTest() {

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to use.
     */
    private fun signInScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.askCode(email: String) {
        type(R.id.emailInput, email)
        click(R.id.primaryButton)
        // The code request goes over HTTP on another thread, so the code step is awaited rather
        // than asserted at once.
        waitFor { shown(R.id.codeLayout) }
    }

    @Test fun mailedCodeSignsInAndNextStartSkipsSignIn() {
        val main = signInScreen()
        main.askCode("Ivan@Example.org")
        assertEquals("Код отправлен на Ivan@Example.org", main.text(R.id.codeSentText))
        // The screen echoes the address as typed, but the server stores the code under the
        // lowercased address.
        main.type(R.id.codeInput, server.mailbox["ivan@example.org"]!!)
        main.click(R.id.primaryButton)
        waitFor { main.isFinishing }
        assertEquals(ListenersActivity::class.java.name, startedActivity())
        // AuthManager keeps the e-mail as the user typed it, capitals included.
        assertEquals("Ivan@Example.org", AuthManager.getEmail())

        val again = signInScreen()
        // With a token already stored, the new MainActivity finishes during setup and starts the
        // home screen.
        assertTrue(again.isFinishing)
        assertEquals(ListenersActivity::class.java.name, startedActivity())
    }

    @Test fun blankEmailAndWrongCodeShowErrors() {
        val main = signInScreen()
        main.click(R.id.primaryButton)
        // Asserted without waitFor, so the error must be set during the click's looper idle.
        assertEquals("Не удалось войти. Проверьте данные", main.text(R.id.errorText))
        assertTrue(server.mailbox.isEmpty())

        main.askCode("ivan@example.org")
        // The server's codes run from 100 000 to 999 999, so "000000" can never match.
        main.type(R.id.codeInput, "000000")
        main.click(R.id.primaryButton)
        waitFor { main.shown(R.id.errorText) }
        assertEquals("Неверный код", main.text(R.id.errorText))
        assertFalse(main.isFinishing)
        assertNull(AuthManager.getToken())
    }

    @Test fun resendAfterCountdownAndChangeEmail() {
        val main = signInScreen()
        main.askCode("ivan@example.org")
        val resend = main.findViewById<Button>(R.id.resendButton)
        assertFalse(resend.isEnabled)
        assertEquals("Отправить снова через 60 с", resend.text.toString())
        // idleFor moves only the looper clock. After 59 s the button is still disabled, and after
        // 61 s in total the 60 s countdown has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(resend.isEnabled)
        assertEquals("Отправить код снова", resend.text.toString())

        // Emptying the mailbox first means the containsKey check below proves the resend made a
        // new request.
        server.mailbox.clear()
        main.click(R.id.resendButton)
        // The button turning disabled again shows the countdown restarted after the resend.
        waitFor { !resend.isEnabled }
        assertTrue(server.mailbox.containsKey("ivan@example.org"))

        main.click(R.id.changeEmailButton)
        assertTrue(main.shown(R.id.emailLayout))
        assertFalse(main.shown(R.id.codeLayout))
        assertEquals("Получить код", main.text(R.id.primaryButton))
    }
}
