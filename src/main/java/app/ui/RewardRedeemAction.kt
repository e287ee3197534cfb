/*
 * Bundles three click behaviours behind one zero-argument function, with index choosing the branch
 * and the untyped fields re-cast to what that branch expects. Branch 0 redeems a reward by
 * deducting stars, posting a notification and log text, and showing a toast. Branch 1 moves
 * trimmed text input into one of two states. Other indexes act on a chosen profile: they either
 * report its allowed hours, store it for a PIN step, or pass it to a callback.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class RewardRedeemAction private constructor(
    // Selects which of the bundled actions runs; the other fields depend on it.
    val index: Int,
    val flag: Boolean,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : () -> Unit {

    /**
     * Builds the index 0 form: isAdmin becomes flag, and prefs, profileId, reward and ctx fill
     * first to fourth in that order.
     */
    constructor(prefs: Preferences, isAdmin: Boolean, profileId: String, reward: RewardItem, ctx: Context) :
        this(0, isAdmin, prefs, profileId, reward, ctx)

    /**
     * Index comes last here but still picks the branch. Passing 0 would make invoke cast these
     * holders to Preferences and fail.
     */
    constructor(flag: Boolean, first: Any?, second: Any?, third: MutableState<Any?>, fourth: MutableState<Any?>, index: Int) :
        this(index, flag, first, second, third, fourth)

    /**
     * The casts to MutableState<Any?> and to a function type cannot check generic arguments at run
     * time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (index) {
            0 -> {
                val prefs = first as Preferences
                val profileId = second as String
                val reward = third as RewardItem
                val ctx = fourth as Context
                // Falls back to "Someone" when no stored profile has this id.
                val name = prefs.getProfiles().firstOrNull { it.id == profileId }?.name ?: "Someone"
                // Read once before any deduction and used only for the shortfall text; with a cost
                // of 10 and 7 stars, the message asks for 3 more.
                val counter = starsOf(prefs, profileId)
                // When flag is false, the shortfall message is shown whatever the balance.
                val msg = if (isAdminRedeem()) {
                    // The balance is read again here; a balance equal to the cost is enough and
                    // leaves 0 stars.
                    if (starsOf(prefs, profileId) >= reward.cost) {
                        // A negative amount is passed to addStars to take the cost off the
                        // balance.
                        addStars(prefs, profileId, -reward.cost)
                        Notifications.add("🎁 $name got: ${reward.title} (${reward.cost} stars)", true)
                        SignInLog.sendText(prefs, "🎁 $name spent ${reward.cost} stars on: ${reward.title}")
                        "🎁 ${reward.title}! Tell a grown-up."
                    } else {
                        "Keep going, you need ${reward.cost - counter} more stars."
                    }
                } else {
                    "Keep going, you need ${reward.cost - counter} more stars."
                }
                // The toast is shown on every path through branch 0.
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
            }
            1 -> {
                val input = first as MutableState<Any?>
                // flag picks the target, second when true and third when false; input must hold a
                // String or the cast throws, and fourth is then cleared to an empty string.
                if (flag) {
                    (second as MutableState<Any?>).value = (input.value as String).trim().toString()
                } else {
                    (third as MutableState<Any?>).value = (input.value as String).trim().toString()
                }
                (fourth as MutableState<Any?>).value = ""
            }
            else -> {
                val message = third as MutableState<Any?>
                val profile = first as Profile
                // With flag false, the message shows the profile's from and to minutes, formatted
                // by H264Parser.formatMinutes.
                if (!flag) {
                    message.value =
                        "${profile.name} can use the TV from ${H264Parser.formatMinutes(profile.fromMinutes)} to ${H264Parser.formatMinutes(profile.toMinutes)}."
                } else if (profile.admin && profile.askPin) {
                    // Admin profiles with askPin set are stored in fourth instead of being passed
                    // to the callback.
                    message.value = null
                    (fourth as MutableState<Any?>).value = profile
                } else {
                    // Any other profile goes straight to the callback held in second, after the
                    // message is cleared.
                    message.value = null
                    (second as (Profile) -> Unit)(profile)
                }
            }
        }
    }

    private fun isAdminRedeem(): Boolean = flag
}
