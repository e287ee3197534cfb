package app.ui

/** A prompt's state; VerifyAction is one. */
interface PromptState
