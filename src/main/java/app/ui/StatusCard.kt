package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard

/**
 * One Home Assistant entity as a card: its name and state (a brightness in percent, a sensor's
 * unit). OK switches a light or switch over, and runs a scene or script, through [model], which
 * reloads the states after; a sensor only shows its value.
 */
@Composable
fun StatusCard(model: ListViewModel, entity: HaEntity, modifier: Modifier) {
    val on = entity.state == "on"
    val status = when {
        entity.domain in HaEntity.STATE_DOMAINS && on && entity.brightness != null -> "On · ${entity.brightness}%"
        entity.domain in HaEntity.STATE_DOMAINS -> if (on) "On" else "Off"
        entity.domain == "scene" || entity.domain == "script" -> "Run"
        else -> (entity.state + " " + entity.unit).trim()
    }
    val acts = entity.domain in HaEntity.STATE_DOMAINS || entity.domain == "scene" || entity.domain == "script"
    optionCard(
        entity.name,
        status,
        modifier.fillMaxWidth(),
        enabled = acts,
        onClick = {
            // A switchable entity goes to the other state; a scene or script is turned on, which runs it.
            model.save(entity, if (entity.domain in HaEntity.STATE_DOMAINS) !on else true, null)
        },
    )
}
