package app.ui

import android.content.pm.PackageInfo
import android.os.Build

/** The package's version code on every API level (longVersionCode from P on). */
@Suppress("DEPRECATION")
fun PackageInfo.versionCodeCompat(): Long =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode.toLong()
