/*
 * Defines, once at class load, the fixed list of colour themes offered as presets: seven
 * ColourTheme entries, each with an id string, a display label and nine colours.
 */
package app.ui;

import androidx.compose.ui.graphics.ColorKt;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ThemePresets {
    /**
     * Color(long) reads each value as a 32-bit ARGB number, and ColourTheme takes the nine colours
     * by position, so a new preset must supply all nine in the same order. listOf over an array
     * gives a fixed-size list, so entries cannot be added at runtime. The high-contrast entry
     * passes one shared value for its first five colours and another for its last two.
     */
    public static final List<ColourTheme> presets = CollectionsKt.listOf(new ColourTheme[]{new ColourTheme("midnight", "Midnight", ColorKt.Color(4278717210L), ColorKt.Color(4282014681L), ColorKt.Color(4286197712L), ColorKt.Color(4028375360L), ColorKt.Color(4278915120L), ColorKt.Color(4289641727L), ColorKt.Color(4294953047L), ColorKt.Color(4291350766L), ColorKt.Color(4292863487L)), new ColourTheme("ocean", "Ocean", ColorKt.Color(4278457372L), ColorKt.Color(4279537822L), ColorKt.Color(4280571591L), ColorKt.Color(4027460150L), ColorKt.Color(4278526507L), ColorKt.Color(4288668654L), ColorKt.Color(4294955366L), ColorKt.Color(4290765032L), ColorKt.Color(4292735991L)), new ColourTheme("forest", "Forest", ColorKt.Color(4278653963L), ColorKt.Color(4281240407L), ColorKt.Color(4287273515L), ColorKt.Color(4028248098L), ColorKt.Color(4278920212L), ColorKt.Color(4290045630L), ColorKt.Color(4294099278L), ColorKt.Color(4291354828L), ColorKt.Color(4293128934L)), new ColourTheme("sunset", "Sunset", ColorKt.Color(4279896592L), ColorKt.Color(4292431930L), ColorKt.Color(4288360335L), ColorKt.Color(4030339882L), ColorKt.Color(4281011992L), ColorKt.Color(4294951590L), ColorKt.Color(4294955366L), ColorKt.Color(4293971912L), ColorKt.Color(4294960864L)), new ColourTheme("rose", "Rose", ColorKt.Color(4279896855L), ColorKt.Color(4290921883L), ColorKt.Color(4285153232L), ColorKt.Color(4030339893L), ColorKt.Color(4281012007L), ColorKt.Color(4294293731L), ColorKt.Color(4294953047L), ColorKt.Color(4293642464L), ColorKt.Color(4294632434L)), new ColourTheme("charcoal", "Charcoal", ColorKt.Color(4278913805L), ColorKt.Color(4282006084L), ColorKt.Color(4280953392L), ColorKt.Color(4028505634L), ColorKt.Color(4279505942L), ColorKt.Color(4290624968L), ColorKt.Color(4294953047L), ColorKt.Color(4291809238L), ColorKt.Color(4293322475L)), new ColourTheme("contrast", "High contrast", ColorKt.Color(4278190080L), ColorKt.Color(4278190080L), ColorKt.Color(4278190080L), ColorKt.Color(4278190080L), ColorKt.Color(4278190080L), ColorKt.Color(4294967142L), ColorKt.Color(4278248959L), ColorKt.Color(4294967295L), ColorKt.Color(4294967295L))});
}
