/*
 * The app's host on this machine, in place of an Android device: it starts the stand-in
 * server with a stand-in listener online, points the app's server setting at it, launches the
 * manifest's launcher activity under Robolectric and saves what the screen shows to
 * target/start-screen.png. README: "Start".
 */
package standin.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.priverel.slushatelonline.core.auth.AuthManager
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.ListenerStandIn
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = StandInServer()
        val url = "http://127.0.0.1:${server.start()}"
        ListenerStandIn(server, url, "anna@example.org", "Анна", 34, "Выслушаю без оценок и советов").connect()
        AuthManager.serverUrl = url

        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(launcher, Intent(launch)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[host] ${activity.javaClass.simpleName} is on screen: ${file.absolutePath}")
        server.stop()
    }
}
