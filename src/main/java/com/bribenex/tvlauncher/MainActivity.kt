package com.bribenex.tvlauncher

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.ProfileEntry

/**
 * The launcher's start: the HOME and LAUNCHER activity. Its content is the launcher's main screen;
 * the members that the screens read and set are added here as those screens come into the build.
 */
class MainActivity : ComponentActivity() {
    /** The chosen profile with its own-link flag, set by ProfileSwitchTask. */
    val profileState = mutableStateOf<ProfileEntry?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
        }
    }
}
