package app.ui

/** State of a recording or download job. */
enum class JobStatus { Running, Done, Failed, Stopped }
