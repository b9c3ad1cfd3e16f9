/*
 * Runs each test's app against a local StandInServer on a free port. @Before starts the server and
 * points AuthManager.serverUrl at it before anything else touches the network, and @After
 * disconnects the app's call coordinator, closes every listener made by listener(), then stops the
 * server. The server answers on its own threads, and the main looper runs only when a test idles
 * it. So waitFor and pass alternate short sleeps with idling the looper until the app's state
 * catches up. home() builds on signIn(), and the Activity and Dialog extensions read views and
 * click them, idling after each click.
 */
package com.priverel.client

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.priverel.slushatelonline.core.auth.AuthManager
import com.priverel.slushatelonline.core.call.AppCallCoordinator
import com.priverel.slushatelonline.core.call.ConnectionState
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.ListenerStandIn
import standin.server.StandInServer
import java.time.Duration

/** The app against the stand-in server on a free local port, with listener stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class ServerTest {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * With ringTimeoutMs at 3 000 instead of the server's default 30 000, an unanswered call ends
     * as MISSED after 3 s of wall-clock time, well inside waitFor's 15 s limit.
     */
    val server = StandInServer(ringTimeoutMs = 3_000)
    /**
     * Stays 0 until startServer runs, so listener() and any URL built from it are only valid
     * inside a test body.
     */
    var port = 0
    private val listeners = mutableListOf<ListenerStandIn>()
    val session get() = AppCallCoordinator.get(app).callSession

    @Before fun startServer() {
        port = server.start()
        // Must be set before any sign-in or activity launch, or the app would talk to whatever
        // server it is configured with.
        AuthManager.serverUrl = "http://127.0.0.1:$port"
    }

    @After fun stopServer() {
        // The app disconnects first and the server stops last, so neither side is still talking to
        // a closed server.
        AppCallCoordinator.get(app).disconnect()
        listeners.forEach { it.close() }
        server.stop()
    }

    fun listener(name: String, age: Int = 30, about: String = "", avatar: String? = null) =
        ListenerStandIn(server, "http://127.0.0.1:$port", "${name.lowercase()}@example.org", name, age, about, avatar)
            .connect().also { listeners += it }

    /** Signs in through the app's AuthManager with the code the server mailed. */
    fun signIn(email: String = "client@example.org") {
        // The server lowercases and trims the e-mail it stores the code under, so the mailbox
        // lookup only works for an already lowercase address like the default. A mixed-case one
        // finds null, and !! throws.
        AuthManager.requestCode(email).getOrThrow()
        AuthManager.verifyCode(email, server.mailbox[email]!!).getOrThrow()
    }

    /** Signs in and opens the home screen once it is online and lists [count] listeners. */
    fun home(count: Int = 0): ActivityController<ListenersActivity> {
        // Signs in only when no token is stored, so a test that signed in earlier keeps that
        // account.
        if (AuthManager.getToken() == null) signIn()
        val home = Robolectric.buildActivity(ListenersActivity::class.java).setup()
        // The count must equal the number of listeners online. With the default 0, any listener
        // connected earlier makes this wait time out.
        waitFor { session.state.value == ConnectionState.Online && session.listeners.value.size == count }
        return home
    }

    /** Runs the main looper until [done], for 15 s at most. */
    fun waitFor(done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(15).toNanos()
        while (true) {
            // Work that server replies post to the main looper runs only here, so each check comes
            // after an idle.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // On timeout the message reports the connection state and current call, the two things
            // most waits depend on.
            check(System.nanoTime() < end) { "timed out; connection ${session.state.value}, call ${session.currentCall.value}" }
            Thread.sleep(20)
        }
    }

    /** Lets [ms] pass on the wall clock and on the main looper's clock alike. */
    fun pass(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        var last = System.nanoTime()
        while (last < end) {
            Thread.sleep(20)
            val now = System.nanoTime()
            // Moves the looper clock by the real time elapsed since the last step, so delayed
            // main-looper tasks and the server's wall-clock timers advance together. For example,
            // pass(3_500) spans the 3 000 ms ring timeout on both clocks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
            last = now
        }
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click lets work posted by the click handler finish before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Returns only the child views the RecyclerView currently has laid out, not every adapter
     * item.
     */
    fun Activity.rows(list: Int): List<View> =
        findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    /**
     * Dialog.findViewById is nullable here, so a missing id fails at !!.
     */
    fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Gives null when no dialog has been shown. A latest dialog that is not an androidx
     * AlertDialog fails the cast.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    fun startedActivity() = shadowOf(app).nextStartedActivity?.component?.className
}
