/*
 * Composable that calls one of four composables by kind with the same label, action and key; any
 * kind other than 0 to 2 gets SectionCard.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.internal.ComposableLambda

import androidx.compose.runtime.Composable

@Composable
fun ContentBlock2(label: String, action: () -> Unit, key: ComposableLambda, kind: Int) {
    when (kind) {
        0 -> { Banner(label, action, key) }
        1 -> { buildAction(label, action, key) }
        2 -> { ReportHeader(label, action, key) }
        else -> { SectionCard(label, action, key) }
    }
}
