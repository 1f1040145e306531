package com.ixmeto.leitnary

import android.app.Application
import android.content.Context

class LeitnaryApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything opens a database: UserDb and UserDbHelper read it.
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
