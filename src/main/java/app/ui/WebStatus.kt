package app.ui

import fi.iki.elonen.NanoHTTPD

/**
 * The web page's status answer ([ApiRoutes.buildStatus]): the JSON reply its routes give back after
 * a change (a settings save, a certificate request), as the other web routes answer.
 */
typealias WebStatus = NanoHTTPD.Response
