/*
 * Applies one new value to a LauncherSettings: caseIndex picks the field, template.copy builds a
 * new settings object with that field changed, and the result goes to callback. The template
 * itself is never changed, and each call starts again from the same template.
 */
package app.ui

import kotlin.jvm.internal.Lambda

/** One-argument settings editor; [caseIndex] picks the field of [template] that receives the value. */
class SettingsUpdateLambda(
    val callback: Function1<Any?, Unit>,
    val template: LauncherSettings,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Each branch casts value to the type its field needs, so a value of the wrong kind throws
     * ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val booleanValue = value as Boolean
                val qa = template.copy(
                    prefetchNext = booleanValue,
                )
                callback.invoke(qa)
                return Unit
            }
            1 -> {
                val s = value as String
                val qa = template.copy(
                    radioCountry = s,
                )
                callback.invoke(qa)
                return Unit
            }
            2 -> {
                val s = value as String
                // The feed text is trimmed and then cut to 30 characters; "  My Feed  " becomes
                // "My Feed".
                val s1 = (s.trim()).take(30)
                val qa = template.copy(
                    newsFeed = s1,
                )
                callback.invoke(qa)
                return Unit
            }
            3 -> {
                val s = value as String
                val qa = template.copy(
                    skin = s,
                )
                callback.invoke(qa)
                return Unit
            }
            4 -> {
                val s = value as String
                val s1 = NewsFeeds.normalizeLink(s)
                // A blank input is saved, which can clear the feed; a non-blank input that
                // normalizeLink turns into an empty string is ignored, and callback is not called.
                if (s1.length > 0 || s.isBlank()) {
                    val qa = template.copy(
                        newsFeed = s1,
                    )
                    callback.invoke(qa)
                }
                return Unit
            }
            5 -> {
                // Any Number is accepted and converted with toInt(), so 7.9 becomes 7.
                val intValue = (value as Number).toInt()
                val qa = template.copy(
                    recordKeepDays = intValue,
                )
                callback.invoke(qa)
                return Unit
            }
            6 -> {
                val s = value as String
                val qa = template.copy(
                    ttsVoice = s,
                )
                callback.invoke(qa)
                return Unit
            }
            else -> {
                // Any caseIndex outside 0 to 6 writes the chosen news source (newsCountry).
                val s = value as String
                val qa = template.copy(
                    newsCountry = s,
                )
                callback.invoke(qa)
                return Unit
            }
        }
    }
}
