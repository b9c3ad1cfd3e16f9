/*
 * Checks where the app starts. The manifest's launcher intent opens MainActivity at the e-mail
 * step. After sign-in, MainActivity finishes and hands over to ListenersActivity, whose bottom
 * navigation swaps the listeners list for pageContainer on the history, minutes and profile tabs
 * and brings the list back on the listeners tab.
 */
package com.priverel.client

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : ServerTest() {

    @Test fun launcherOpensSignIn() {
        // The launch intent comes from the merged manifest, so this checks which activity is
        // declared as the launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertTrue(main.shown(R.id.emailLayout))
        assertEquals("Получить код", main.text(R.id.primaryButton))
    }

    @Test fun signedInStartOpensHomeAndEachTab() {
        // Signing in before building MainActivity gives it a stored token, so it finishes at once.
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        assertEquals(ListenersActivity::class.java.name, startedActivity())

        // No listener is connected in this test, so home() waits for an empty list.
        val home = home().get()
        val nav = home.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(R.id.nav_listeners, nav.selectedItemId)
        assertEquals("Слушатели", home.text(R.id.titleText))
        assertTrue(home.shown(R.id.listenersList))
        // Each tab maps to a view that only that tab's page contains.
        val pages = mapOf(R.id.nav_history to R.id.historyList, R.id.nav_minutes to R.id.minutesBalance,
            R.id.nav_profile to R.id.emailText)
        for ((tab, view) in pages) {
            nav.selectedItemId = tab
            // Idling lets the work started by the tab change run before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(home.shown(R.id.pageContainer))
            assertEquals(View.GONE, home.findViewById<RecyclerView>(R.id.listenersList).visibility)
            // isShown also requires every ancestor to be visible, unlike shown(), which checks
            // only the view's own visibility.
            assertTrue(home.findViewById<View>(view).isShown)
        }
        nav.selectedItemId = R.id.nav_listeners
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.shown(R.id.listenersList))
        assertEquals(View.GONE, home.findViewById<View>(R.id.pageContainer).visibility)
    }
}
