/*
 * Keeps the launcher's servers running as a foreground service. onCreate posts the ongoing
 * notification and builds the Preferences and SettingsBridge that every server shares. It then
 * launches the background jobs in serviceScope, calls restartServers and starts cast discovery.
 * restartServers tears down the web server, phone server and mirror socket, clears the ServerState
 * ports, and rebuilds them from the saved settings, with startServers choosing the phone and
 * mirror ports. onDestroy cancels the scope, stops discovery and the servers, and resets
 * ServerState.
 */
package com.bribenex.tvlauncher

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import app.EleventhServiceJob
import app.HttpsSupport
import app.MainHandler
import app.guide.TaskInvoker
import app.ui.ActionLambda2
import app.ui.ApiRoutes
import app.ui.CastHttpServer
import app.ui.GuideParser2
import app.ui.MirrorController
import app.ui.PairedDeviceStore
import app.ui.PeriodicRefreshJob
import app.ui.Preferences
import app.ui.PrefsRefreshLoop
import app.ui.PrefsSaveHandler
import app.ui.ScreenTimeMonitor
import app.ui.SettingsBridge
import app.ui.SsdpListener
import app.ui.StepAction
import app.ui.UpnpRenderer
import app.ui.VolumeLimiterCoroutine
import app.ui.WebAdminKeepAlive
import app.ui.WebAdminLoop
import app.ui.WebAdminRefresher
import app.ui.pollWebAdmin
import app.ui.prefsRefreshLoop
import app.ui.watchdog
import app.ServerState
import app.ServiceHolder
import app.SharedSettingSyncJob
import app.WebAddress
import compat.NotificationSupport
import fi.iki.elonen.NanoHTTPD
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import shared.SharedSettingSync

/**
 * Foreground service that runs the launcher's local web page, the phone
 * server with its mirror door and the cast discovery responder, and shows
 * the page's address in an ongoing notification.
 */
class WebAdminService : Service() {
    /**
     * Both stay null until restartServers starts them: webServer serves the page on the saved web
     * port, and phoneServer serves the TLS port that startServers finds.
     */
    private var webServer: ApiRoutes? = null
    private var phoneServer: ApiRoutes? = null
    // Socket the mirror connection comes in on, opened next to the phone server.
    private var mirrorDoor: PairedDeviceStore? = null
    // SSDP responder for cast discovery.
    private var castDiscovery: UpnpRenderer? = null
    /**
     * Set in onCreate before the first restartServers call, and every ApiRoutes built afterwards
     * shares this one bridge.
     */
    private lateinit var admin: SettingsBridge
    /**
     * Public and lateinit, so reading it before onCreate has run throws.
     */
    lateinit var prefs: Preferences
    /**
     * The SupervisorJob keeps one failing job from cancelling the others; all jobs run on the IO
     * dispatcher and end together when onDestroy cancels the scope.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        ServiceHolder.attach(this)
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O; older versions get the minimum priority
        // in newNotificationBuilder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationSupport.prepareChannel()
            nm.createNotificationChannel(NotificationSupport.channel())
        }
        // This first text always names port 8080 over http; restartServers, called below, replaces
        // it with the saved port and scheme or with the reason the page is down.
        val notification = GuideParser2.localIpAddress()?.let { "http://$it:8080" } ?: "on this network"
        startForeground(
            NOTIFICATION_ID,
            newNotificationBuilder()
                .setSmallIcon(R.drawable.ic_stat_launcher)
                .setContentTitle("Launcher web page is on")
                .setContentText(notification)
                .setOngoing(true)
                .build()
        )

        prefs = Preferences(applicationContext)
        val noop = StepAction.secondStep
        admin = SettingsBridge(prefs, PrefsSaveHandler(this, 0), PrefsSaveHandler(this, 1), noop, noop, noop)

        serviceScope.launch { WebAdminRefresher(this@WebAdminService).run() }
        serviceScope.launch { WebAdminKeepAlive(this@WebAdminService).run() }
        serviceScope.launch { watchdog(this@WebAdminService) }
        serviceScope.launch { prefsRefreshLoop(this@WebAdminService) }
        serviceScope.launch { PeriodicRefreshJob(this@WebAdminService).run() }
        serviceScope.launch { PrefsRefreshLoop(this@WebAdminService)(this) }
        serviceScope.launch { WebAdminLoop(this@WebAdminService).run() }
        serviceScope.launch(block = VolumeLimiterCoroutine(this))

        // ServerState holds this callback only while the service lives, and onDestroy sets it back
        // to null.
        ServerState.restartCallback = TaskInvoker(this, 17)
        // Needs prefs and admin, which are both set above.
        restartServers()

        val sync = SharedSettingSync(applicationContext, prefs, serviceScope)
        serviceScope.launch(block = SharedSettingSyncJob(sync, null))

        serviceScope.launch { ScreenTimeMonitor(this@WebAdminService).run() }
        serviceScope.launch { pollWebAdmin() }
        serviceScope.launch(block = EleventhServiceJob(this, null))

        // Cast discovery only starts when the TV has a network address.
        val discovery = UpnpRenderer(applicationContext, prefs)
        if (!discovery.running) {
            val address = GuideParser2.localIpAddress()
            // With no local address no socket or thread is started and running is not set here, so
            // onDestroy skips the discovery shutdown.
            if (address != null) {
                discovery.hostAddress = address
                val socket = try {
                    // Port 0 lets the system pick any free port, and the chosen port is read back
                    // from localPort.
                    ServerSocket(0)
                } catch (e: Exception) {
                    // The renderer is still stored before the early return; nothing else in
                    // onCreate follows this block, so no other setup is skipped.
                    castDiscovery = discovery
                    return
                }
                discovery.serverSocket = socket
                discovery.port = socket.localPort
                // Set before the threads start; onDestroy only sends byebye and closes the sockets
                // while this flag is true.
                discovery.running = true
                thread(isDaemon = true, name = "cast-http", block = CastHttpServer(discovery, socket))
                // Android needs a Wi-Fi MulticastLock for multicast packets such as SSDP to reach
                // the app.
                val wifi = applicationContext.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val lock = wifi.createMulticastLock("tvlauncher-cast")
                // Because the lock is not reference counted, the single release in onDestroy frees
                // it however often it was acquired.
                lock.setReferenceCounted(false)
                // A failed acquire is ignored, and the lock is still stored so onDestroy can
                // release it.
                runCatching { lock.acquire() }
                discovery.multicastLock = lock
                thread(isDaemon = true, name = "cast-ssdp", block = SsdpListener(discovery, 0))
                thread(isDaemon = true, name = "cast-notify", block = SsdpListener(discovery, 1))
            }
        }
        castDiscovery = discovery
    }

    /** Builder for the ongoing notification; below Android O it gets the
     *  minimum priority instead of a channel. */
    private fun newNotificationBuilder(): Notification.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationSupport.newBuilder(this)
        } else {
            Notification.Builder(this).setPriority(Notification.PRIORITY_MIN)
        }
    }

    /**
     * Binding is refused; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        ServerState.restartCallback = null
        // Cancelling the scope stops every job that onCreate launched.
        serviceScope.cancel()
        MainHandler.cancelAll()
        castDiscovery?.let { cd ->
            if (cd.running) {
                // The byebye is sent while the sockets are still open, before running is cleared
                // and the sockets are closed.
                cd.sendSsdpNotify("ssdp:byebye")
                cd.running = false
                // Each close is wrapped in runCatching, so one failure doesn't stop the rest from
                // being closed.
                runCatching { cd.serverSocket?.close() }
                runCatching { cd.multicastSocket?.close() }
                runCatching { cd.multicastLock?.release() }
                cd.executor.shutdownNow()
            }
        }
        // The servers are stopped directly rather than through restartServers, which would start
        // them again from the settings.
        webServer?.stop()
        phoneServer?.stop()
        // The page's http side (the https redirect) goes with it, as restartServers stops it with the page turned off.
        HttpsSupport.announcer.stop()
        mirrorDoor?.let { door ->
            runCatching { (door.tertiary as ServerSocket?)?.close() }
            door.tertiary = null
            MirrorController.stopCurrent("The TV's connection settings changed.")
        }
        // Zero ports mark the phone server and the mirror door as down in ServerState.
        ServerState.webRunning = false
        ServerState.phonePort = 0
        ServerState.mirrorPort = 0
        super.onDestroy()
    }

    /**
     * START_STICKY asks the system to recreate the service after its process has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    /**
     * Stops the servers, starts them again from the saved web page settings
     * and updates the notification with the page's address or the reason it
     * isn't reachable.
     */
    @Synchronized
    fun restartServers() {
        // @Synchronized keeps two restarts from interleaving their stops and starts on the same
        // fields.
        webServer?.stop()
        webServer = null

        phoneServer?.stop()
        phoneServer = null
        // The mirror socket is closed and any current mirror session is stopped, because its port
        // may change below.
        mirrorDoor?.let { door ->
            runCatching { (door.tertiary as ServerSocket?)?.close() }
            door.tertiary = null
            MirrorController.stopCurrent("The TV's connection settings changed.")
        }
        mirrorDoor = null
        // These are reset before anything starts, so a failed start leaves the state showing the
        // servers as down.
        ServerState.webRunning = false
        ServerState.phonePort = 0
        ServerState.mirrorPort = 0
        val settings = prefs.getSettings()

        val enabled = settings.webEnabled
        if (enabled) {
            ServerState.webPort = settings.webPort
            WebAddress.port = settings.webPort
            // The TLS factory is used only when TLS is enabled in prefs; otherwise the page is
            // served over plain HTTP.
            val ssl = if (prefs.getTlsConfig().enabled) HttpsSupport.serverSocketFactory(applicationContext) else null
            val controlServer = ApiRoutes(applicationContext, admin, settings.webPort)
            if (ssl != null) controlServer.serverSocketFactory = NanoHTTPD.SecureServerSocketFactory(ssl, null)
            // True only if start() returned without throwing.
            ServerState.webRunning = runCatching { controlServer.start() }.isSuccess
            // Kept even when start failed, so the next restart or onDestroy still calls stop on
            // it.
            webServer = controlServer
            // The phone server starts only while the web page is enabled; with the page off,
            // phonePort and mirrorPort stay 0.
            startServers(settings.webPort)

            // The announcer follows the TLS setting and uses the same port.
            if (prefs.getTlsConfig().enabled) HttpsSupport.announcer.start(settings.webPort) else HttpsSupport.announcer.stop()
        } else {
            HttpsSupport.announcer.stop()
        }

        val scheme = if (prefs.getTlsConfig().enabled) if (HttpsSupport.isReady(applicationContext)) "https" else "http" else "http"
        val latest = GuideParser2.localIpAddress()?.let { "$scheme://$it:${settings.webPort}" }
        val status = latest ?: "on this network"
        // Cases are checked in order: page turned off, then the running address, otherwise the
        // failure, for example "Couldn't start on port 8080. Try another port".
        val reason = if (!enabled) "Web page is turned off" else if (ServerState.webRunning) status else "Couldn't start on port ${settings.webPort}. Try another port"
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, newNotificationBuilder()
                .setSmallIcon(R.drawable.ic_stat_launcher)
                .setContentTitle("Controly TV background services")
                .setContentText(reason)
                .setOngoing(true)
                .build()
            )
    }

    /** Start the phone server on the first free port from the saved phone
     *  port (default 8490), then the mirror door on a port just above it. */
    fun startServers(webPort: Int) {
        // Without loadable keys neither the phone server nor the mirror door starts, and the ports
        // stay at 0 as restartServers left them.
        val factory = runCatching {
            HttpsSupport.keys.load(applicationContext).sslContext().serverSocketFactory
        }.getOrNull() ?: return
        // A saved value that isn't a number or falls outside 1024..65535 falls back to 8490.
        var port = prefs.getStringOrEmpty("phone_port").toIntOrNull()?.takeIf { it in 1024..65535 } ?: 8490
        // Five ports are tried; with a start of 8490 and webPort 8491, the candidates are 8490,
        // 8492, 8493 and 8494.
        val end = port + 5
        while (port < end) {
            // The 65535 bound matters near the top of the range: a saved 65533 tries only 65533 to
            // 65535.
            if (port != webPort && port <= 65535) {
                val server = ApiRoutes(applicationContext, admin, port, true)
                server.serverSocketFactory = NanoHTTPD.SecureServerSocketFactory(factory, null)
                // The first port whose server starts wins; after a failed start the next port is
                // tried.
                if (runCatching { server.start() }.isSuccess) {
                    phoneServer = server
                    ServerState.phonePort = port
                    val door = PairedDeviceStore(applicationContext, prefs)
                    // Mirror ports run from port + 1 to port + 10, so a phone server on 8490
                    // searches 8491 to 8500, skipping the web port and 1900, and takes the first
                    // port where a TLS socket opens.
                    var mirrorPort = port + 1
                    val taken = setOf(webPort)
                    val mirrorEnd = port + 11
                    while (true) {
                        if (mirrorPort >= mirrorEnd) {
                            // 0 records that no mirror port could be opened, and the door is still
                            // stored.
                            mirrorPort = 0
                            break
                        }
                        // 1900 is the SSDP port.
                        if (mirrorPort !in taken && mirrorPort != 1900 && mirrorPort <= 65535) {
                            val socket = runCatching { factory.createServerSocket(mirrorPort) }.getOrNull()
                            if (socket != null) {
                                door.tertiary = socket
                                // The socket is kept in door.tertiary so that restartServers and
                                // onDestroy can close it.
                                thread(isDaemon = true, name = "mirror-door", block = ActionLambda2(12, socket, door))
                                break
                            }
                        }
                        mirrorPort++
                    }
                    ServerState.mirrorPort = mirrorPort
                    mirrorDoor = door
                    // Returns after the first working phone port, so each restart creates at most
                    // one phone server.
                    return
                }
            }
            port++
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 1
    }
}
