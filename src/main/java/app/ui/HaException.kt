package app.ui

/**
 * A Home Assistant failure, worded for the user. Not an IOException: [HomeAssistantApi.callApi]
 * turns IOExceptions into its own message and lets this one through.
 */
class HaException(message: String) : Exception(message)
