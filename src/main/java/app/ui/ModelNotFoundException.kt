package app.ui

/** The Gemini service answered 404: the model is not available to this key. */
class ModelNotFoundException : Exception()
