package com.priverel.client

import android.app.Application
import com.priverel.slushatelonline.core.auth.AuthManager

/** The app's start: the signed-in account is read before any screen asks for it. */
class ClientApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AuthManager.init(this)
    }
}
