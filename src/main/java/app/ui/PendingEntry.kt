package app.ui

/**
 * An entry waiting to be confirmed: StateResetAction kind 5 confirms it by moving it out of the
 * state it is edited in into the confirmed one.
 */
interface PendingEntry
