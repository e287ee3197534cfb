package app.ui

/** An internet gateway found over UPnP: the control URL of its WAN connection service and that service's type. */
class GatewayDevice(val controlUrl: String, val serviceType: String)
