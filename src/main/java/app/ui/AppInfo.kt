/*
 * Holds the app's fixed user-facing notes on data handling and on third-party licences and data
 * sources, plus helpers that read the bundled licence text and the installed version name.
 * buildInfoJson puts the version and both note lists into one JSON object, keeping list order in
 * each array. readLicences and getVersionName return an empty string instead of throwing, so
 * callers always get a String. Nothing here changes after the lists are first built.
 */
package app.ui

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * A Kotlin object: the single instance and both lists are created on first use of any member and
 * then shared by all callers.
 */
object AppInfo {

    /**
     * Plain statements of what the app does with data.
     */
    @JvmField
    val privacyNotes: List<String> = listOf(
        "For the free trial and licence, the app sends vistora.example a scrambled ID of this device, which app it is, its version and, if you enter one, your licence code.",
        "Vistora TV can play games and connect to free TV services and IPTV services. How you use these features is your choice and your responsibility under the laws where you live. Vistora does not contain, supply or install any games, console files, TV channels, films, series or IPTV subscriptions: none of these features has any content when it is installed. You add your own services, playlists and files, and you are responsible for having the right to watch, record and play whatever you use it with.",
        "Vistora TV keeps your setup, profiles, favourites and watch history on this TV. There are no adverts and no third-party analytics, and nothing is sold or shared.",
        "With the news ticker switched on, Vistora reads the public news feed of the outlet for the chosen country, or your own link, every 15 minutes or so. That website sees your internet address, as any website does; nothing about you is sent. The ticker is switched off until you turn it on.",
        "So we can see how many copies are in use and on which versions, a licensed copy of the app sends the Vistora server a short check-in once a day: a random ID the app makes up, that it is the Android version, and its version number. The ID isn't taken from your TV. You can turn this off in Settings, About, Daily check-in.",
        "Looking up your town uses a list inside the app, so what you type there is not sent anywhere. Things that leave this TV only when you use them: your IPTV or Plex service (the one you set up), weather (MET Norway, which is sent the position you chose), radio stations (radio-browser.info), new series (TVmaze), the internet speed test (Cloudflare), AI answers (the AI service you choose), the lights, doorbell and calendars you connect, and your own Home Assistant if you connect it.",
        "Free TV is optional. When you switch on a community channel list, or add your own playlist or TV guide link, the TV fetches it from that address (the community lists come from GitHub), and channels play straight from their own servers. Streaming apps you switch on, such as Pluto TV or Netflix, open in their own apps, where anything you sign in to stays.",
        "Other things are fetched only when you use them: classic stories (Project Gutenberg), game pictures (libretro), and the websites you add. If you switch on internet access to the web remote, the TV also contacts your chosen hostname service, address-checking services and Let's Encrypt.",
        "Cameras you add are reached directly over your home network. Vistora doesn't upload or keep their video. A camera's sign-in is saved on this TV and used only with that camera, though some cameras' own connections aren't encrypted. A backup holds camera sign-ins only when it holds your other logins; without them it can still hold camera names and addresses.",
        "Finding cameras or shared folders checks the other devices on your home network, when you ask it to search. A sign-in you type is sent to the camera or computer you chose.",
        "Talk to Vistora is off unless you switch it on, and listens only when you ask it to. It, and spoken search, use the TV's own speech service (for example Google's), which may send what you say to that company and gives the app the words.",
        "The Vistora Remote phone app's connection to this TV is encrypted. Its voice button uses the phone's own speech service, which may send what you say to that service. The web remote page you open in a browser at home isn't encrypted, including anything you type into it, unless you have set up secure internet access.",
        "Online backup is optional and needs a licence. It sends your setup to the Vistora server, scrambled with your backup password if you set one. Without a password, passwords and PINs are left out. You can restore or replace it at any time. This TV's backup is locked to a key of its own, shown as the recovery code; after a factory reset you need that code to get the backup back.",
        "Email alerts are optional. If you turn them on, the Vistora server keeps your email address only to send you a message when someone signs in to the web remote from outside your home.",
        "Problem reports are sent only when you press Send. A report holds the launcher version, the Android version, the TV model, your note and the latest crash details. It holds no passwords, no viewing history and no photos. If you send health check results, they are added as your note, with no names or addresses.",
        "Household sync is off unless you enter a household code, and needs a licence. It keeps each person's profile name, Continue Watching list and watched marks on the Vistora server, filed under the code and not scrambled, so that devices with the same code stay in step. The list can include programme names and the addresses they play from, which may contain your IPTV sign-in.",
        "Update checks ask the Vistora server for the latest version number. No details about you are sent.",
    )

    val licenceNotes: List<String> = listOf(
        "Android Jetpack, Compose and Compose for TV: Apache License 2.0",
        "AndroidX Media3 (ExoPlayer): Apache License 2.0",
        "Jackson, Apache HttpClient, ClassMate and Swagger annotations: Apache License 2.0",
        "SLF4J and Bouncy Castle: MIT-style licences",
        "FFmpeg 6.0 libraries (film sound), built without GPL or non-free parts: GNU LGPL 2.1 or later",
        "OkHttp and Okio: Apache License 2.0",
        "Kotlin and Kotlin coroutines: Apache License 2.0",
        "NanoHTTPD: BSD 3-Clause License",
        "SMBJ and asn-one (network shares): Apache License 2.0; mbassador: MIT License",
        "dadb (debugging connection): Apache License 2.0",
        "ZXing (QR codes): Apache License 2.0",
        "Anthropic Java SDK: Apache License 2.0",
        "Weather forecast from MET Norway (api.met.no), CC BY 4.0",
        "Place names from GeoNames (geonames.org), shortened, CC BY 4.0",
        "News ticker headlines belong to the news outlet named on the ticker, and come from its own public news feed.",
        "TV series data from TVmaze.com (CC BY-SA)",
        "Radio stations from the community radio-browser.info directory",
    )

    /** The bundled licence texts from /licences.txt, or blank if they are missing. */
    fun readLicences(): String =
        AppInfo::class.java.getResourceAsStream("/licences.txt")?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""

    fun getPrivacyNotes(): List<String> = privacyNotes

    /**
     * The version, privacy notes and licence notes as one JSON object.
     */
    fun buildInfoJson(ctx: Context): JSONObject = JSONObject()
        .put("version", getVersionName(ctx))
        .put("privacy", JSONArray(privacyNotes))
        .put("licences", JSONArray(licenceNotes))

    /** The versionName from the package, or blank if it can't be read. */
    fun getVersionName(ctx: Context): String = try {
        // getPackageInfo(String, int) is deprecated on newer Android releases in favour of a
        // flags-object overload, hence the suppression. A null versionName and any Throwable, such
        // as NameNotFoundException, both become an empty string.
        @Suppress("DEPRECATION")
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (e: Throwable) {
        ""
    }
}
