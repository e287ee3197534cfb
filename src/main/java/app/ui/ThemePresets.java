package app.ui;

import java.util.List;

public abstract class ThemePresets {
    /**
     * Each theme has a key, a label and nine colour values built from packed longs. Themes keep
     * list order. The contrast entry repeats one value for its first five colours and another for
     * its last two.
     */
    public static final List presets = V2.q_2.f0(new ColourTheme[]{new ColourTheme("midnight", "Midnight", P.I_2.e(4278717210L), P.I_2.e(4282014681L), P.I_2.e(4286197712L), P.I_2.e(4028375360L), P.I_2.e(4278915120L), P.I_2.e(4289641727L), P.I_2.e(4294953047L), P.I_2.e(4291350766L), P.I_2.e(4292863487L)), new ColourTheme("ocean", "Ocean", P.I_2.e(4278457372L), P.I_2.e(4279537822L), P.I_2.e(4280571591L), P.I_2.e(4027460150L), P.I_2.e(4278526507L), P.I_2.e(4288668654L), P.I_2.e(4294955366L), P.I_2.e(4290765032L), P.I_2.e(4292735991L)), new ColourTheme("forest", "Forest", P.I_2.e(4278653963L), P.I_2.e(4281240407L), P.I_2.e(4287273515L), P.I_2.e(4028248098L), P.I_2.e(4278920212L), P.I_2.e(4290045630L), P.I_2.e(4294099278L), P.I_2.e(4291354828L), P.I_2.e(4293128934L)), new ColourTheme("sunset", "Sunset", P.I_2.e(4279896592L), P.I_2.e(4292431930L), P.I_2.e(4288360335L), P.I_2.e(4030339882L), P.I_2.e(4281011992L), P.I_2.e(4294951590L), P.I_2.e(4294955366L), P.I_2.e(4293971912L), P.I_2.e(4294960864L)), new ColourTheme("rose", "Rose", P.I_2.e(4279896855L), P.I_2.e(4290921883L), P.I_2.e(4285153232L), P.I_2.e(4030339893L), P.I_2.e(4281012007L), P.I_2.e(4294293731L), P.I_2.e(4294953047L), P.I_2.e(4293642464L), P.I_2.e(4294632434L)), new ColourTheme("charcoal", "Charcoal", P.I_2.e(4278913805L), P.I_2.e(4282006084L), P.I_2.e(4280953392L), P.I_2.e(4028505634L), P.I_2.e(4279505942L), P.I_2.e(4290624968L), P.I_2.e(4294953047L), P.I_2.e(4291809238L), P.I_2.e(4293322475L)), new ColourTheme("contrast", "High contrast", P.I_2.e(4278190080L), P.I_2.e(4278190080L), P.I_2.e(4278190080L), P.I_2.e(4278190080L), P.I_2.e(4278190080L), P.I_2.e(4294967142L), P.I_2.e(4278248959L), P.I_2.e(4294967295L), P.I_2.e(4294967295L))});
}
