package app.ui

/** The Ask AI chat's speaker: the voice that reads replies aloud when the settings ask for it. */
class ProfileModel(val voice: TextToSpeechManager)
