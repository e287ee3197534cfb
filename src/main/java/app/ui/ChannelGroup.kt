package app.ui

/**
 * A community channel list offered in Live TV, as the switch-on dialog reads it (SetupItemLambda
 * kind 4): [groupId] is the key it is saved under once switched on, and [notice] its own words shown
 * ahead of the dialog's fixed paragraphs.
 */
data class ChannelGroup(
    val groupId: String,
    val notice: String,
)
