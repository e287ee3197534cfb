package app.ui

/**
 * The last word of the certificate request for outside access (ControlyHub.requestCertificate's
 * onResult message), shown by SettingsItems2 kind 2; "" until a request has answered.
 */
object RemoteAccessStatus {
    @Volatile var message: String = ""
}
