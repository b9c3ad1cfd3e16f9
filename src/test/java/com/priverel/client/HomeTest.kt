/*
 * Tests that drive the listeners home screen against a live server and check what the screen
 * shows. Each test brings listeners online or changes server or local state, opens the home
 * activity, and then waits for the list, search, connection line, profile dialog, minute check or
 * account deletion to catch up. The screen is read through shared helpers that find rows, text and
 * visibility.
 */
package com.priverel.client

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priverel.slushatelonline.core.auth.AuthManager
import com.priverel.slushatelonline.core.call.ConnectionState
import com.priverel.slushatelonline.core.data.CallHistory
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : ServerTest() {

    /**
     * Reads the listener names in row order, so a comparison with a list also checks the order of
     * the rows.
     */
    private fun ListenersActivity.names() = rows(R.id.listenersList).map { it.findViewById<TextView>(R.id.listenerName).text.toString() }

    @Test fun listFollowsTheServer() {
        val anna = listener("Анна")
        listener("Борис")
        val home = home(2).get()
        waitFor { home.names() == listOf("Анна", "Борис") }
        listener("Вера")
        anna.close()
        // Анна going offline removes her row, and Вера, who came online later, is added after
        // Борис.
        waitFor { home.names() == listOf("Борис", "Вера") }
        assertEquals("В сети", home.rows(R.id.listenersList)[0].findViewById<TextView>(R.id.listenerStatus).text.toString())
    }

    /**
     * While the history tab is selected, changes in who is online must not bring back the
     * listeners list or the empty text.
     */
    @Test fun poolUpdatesLeaveAnotherTabShown() {
        val anna = listener("Анна")
        val home = home(1).get()
        val nav = home.findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.nav_history
        // History counts as shown when the page container is visible and neither the list nor the
        // empty text is.
        val historyShown = { home.shown(R.id.pageContainer) && !home.shown(R.id.listenersList) && !home.shown(R.id.emptyText) }
        anna.close()
        waitFor { session.listeners.value.isEmpty() }
        // Waits 200 ms after the session sees the change, so the screen has had time to react
        // before the check.
        pass(200)
        assertTrue(historyShown())
        listener("Вера")
        waitFor { session.listeners.value.size == 1 }
        pass(200)
        assertTrue(historyShown())
        // Going back to the listeners tab shows the current list and hides the page container.
        nav.selectedItemId = R.id.nav_listeners
        waitFor { home.names() == listOf("Вера") }
        assertFalse(home.shown(R.id.pageContainer))
    }

    @Test fun searchMatchesPartOfNameIgnoringCase() {
        listener("Анна")
        listener("Борис")
        val home = home(2).get()
        // "АН" matches Анна but not Борис, which shows that the search matches part of a name and
        // ignores case.
        home.type(R.id.searchInput, "АН")
        waitFor { home.names() == listOf("Анна") }
        home.type(R.id.searchInput, "зз")
        waitFor { home.names().isEmpty() }
        // A search that matches nobody shows the same empty text as an empty list.
        assertTrue(home.shown(R.id.emptyText))
        assertEquals("Сейчас нет слушателей в сети", home.text(R.id.emptyText))
    }

    @Test fun offlineShowsOnlyAfterGraceAndReconnects() {
        val home = home().get()
        assertEquals("В сети", home.text(R.id.connectionText))
        server.stop()
        waitFor { session.state.value == ConnectionState.Connecting }
        // After 4 s of Connecting the line still reads "В сети". After 5.5 s in total it has
        // changed, so the grace period ends between those two times.
        pass(4_000)
        assertEquals("В сети", home.text(R.id.connectionText))
        pass(1_500)
        assertEquals("Нет связи с сервером", home.text(R.id.connectionText))
        server.start(port)
        waitFor { home.text(R.id.connectionText) == "В сети" }
    }

    @Test fun listenerProfileDialog() {
        // An 8×8 PNG, sent base64 below as Анна's photo.
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        listener("Анна", 34, "Люблю слушать", Base64.encodeToString(photo.toByteArray(), Base64.NO_WRAP))
        listener("Борис", 0, "")
        val home = home(2).get()
        waitFor { home.rows(R.id.listenersList).size == 2 }

        home.rows(R.id.listenersList)[0].performClick()
        val anna = dialog()!!
        // The age is added after a comma. Борис has age 0 and is shown by name alone.
        assertEquals("Анна, 34", anna.text(R.id.sheetName))
        assertEquals("Отзывов пока нет", anna.text(R.id.sheetRating))
        assertEquals("Люблю слушать", anna.text(R.id.sheetAbout))
        assertEquals("Всего в разговорах: 0 мин", anna.text(R.id.sheetMinutes))
        val photoView = anna.findViewById<ImageView>(R.id.sheetAvatar)!!
        assertTrue(photoView.drawable is BitmapDrawable)
        // With a photo the avatar gets a bitmap and no background. Борис has no photo, so his
        // avatar keeps a background instead.
        assertNull(photoView.background)
        anna.findViewById<View>(R.id.sheetCancelButton)!!.performClick()
        assertFalse(anna.isShowing)

        home.rows(R.id.listenersList)[1].performClick()
        val boris = dialog()!!
        assertEquals("Борис", boris.text(R.id.sheetName))
        // An empty "about" text is replaced by the fallback sentence.
        assertEquals("Слушатель пока ничего о себе не рассказал", boris.text(R.id.sheetAbout))
        assertTrue(boris.findViewById<ImageView>(R.id.sheetAvatar)!!.background != null)
    }

    @Test fun noMinutesShowsToastAndNoDialog() {
        listener("Анна")
        val home = home(1).get()
        waitFor { home.rows(R.id.listenersList).size == 1 }
        // Spends all the minutes that are left, so a click on a listener meets zero minutes.
        CallHistory.spendMinutes(app, CallHistory.minutesLeft(app))
        home.rows(R.id.listenersList)[0].performClick()
        assertEquals("Минуты закончились", lastToast())
        assertNull(dialog())
    }

    /**
     * Confirming deletion removes the account on the server, clears the token, finishes the screen
     * and opens MainActivity.
     */
    @Test fun deleteAccountSignsOutAndServerForgetsIt() {
        val home = home().get()
        val oldId = AuthManager.getCurrentUser()!!.id
        home.click(R.id.deleteAccountButton)
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        waitFor { !server.hasAccount("client@example.org") }
        assertNull(AuthManager.getToken())
        assertTrue(home.isFinishing)
        assertEquals(MainActivity::class.java.name, startedActivity())
        signIn()
        // Signing in again gives a new user id, because the old account is gone.
        assertNotEquals(oldId, AuthManager.getCurrentUser()!!.id)
    }
}
