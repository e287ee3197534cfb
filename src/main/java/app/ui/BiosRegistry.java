/*
 * A fixed lookup table maps 43 short system key strings to lists of ParamInfo file entries. Each
 * entry pairs a relative path with a boolean flag, and some paths include subfolders separated by
 * '/'. A key lists between one and twelve entries, and twelve is reached by "neocd", "3do" and
 * "amiga". The table is a raw-typed Map, so readers get Object values and must cast each one to a
 * List before reading the entries.
 */
package app.ui;

import java.util.Map;

/**
 * Kotlin's mapOf with several pairs returns an insertion-ordered map, so iterating biosGroups
 * yields the keys in the order written, from "fds" to "vita". Keys are plain case-sensitive
 * strings: get("gb") returns the two entries gb_bios.bin and gbc_bios.bin, while get("GB") or any
 * unlisted key returns null, which callers must handle. If a key were repeated, mapOf would keep
 * only the later list. The same file name can sit under two keys, as 5200.rom does under "a5200"
 * and "a800", so a file-to-system view must allow several systems per file.
 */
public abstract class BiosRegistry {
    /**
     * Built once, when the class is first initialised. Each Pair pairs a system key with that
     * system's ParamInfo entries.
     */
    public static final Map biosGroups = kotlin.collections.MapsKt.mapOf(
            new kotlin.Pair("fds", kotlin.collections.CollectionsKt.listOf(new ParamInfo("disksys.rom", true))),
            new kotlin.Pair("segacd", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("bios_CD_E.bin", true), new ParamInfo("bios_CD_U.bin", true), new ParamInfo("bios_CD_J.bin", true)})),
            new kotlin.Pair("psx", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("scph5500.bin", false), new ParamInfo("scph5501.bin", false), new ParamInfo("scph5502.bin", false)})),
            new kotlin.Pair("dc", kotlin.collections.CollectionsKt.listOf(new ParamInfo("dc/dc_boot.bin", false))),
            new kotlin.Pair("arcade_flycast", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("dc/naomi.zip", false), new ParamInfo("dc/naomi2.zip", false), new ParamInfo("dc/awbios.zip", false)})),
            new kotlin.Pair("gc", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("dolphin-emu/Sys/GC/JAP/IPL.bin", false), new ParamInfo("dolphin-emu/Sys/GC/USA/IPL.bin", false), new ParamInfo("dolphin-emu/Sys/GC/EUR/IPL.bin", false)})),
            new kotlin.Pair("nds", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("firmware.bin", false), new ParamInfo("bios7.bin", false), new ParamInfo("bios9.bin", false)})),
            new kotlin.Pair("gba", kotlin.collections.CollectionsKt.listOf(new ParamInfo("gba_bios.bin", false))),
            new kotlin.Pair("gb", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("gb_bios.bin", false), new ParamInfo("gbc_bios.bin", false)})),
            new kotlin.Pair("n64", kotlin.collections.CollectionsKt.listOf(new ParamInfo("Mupen64plus/IPL.n64", false))),
            new kotlin.Pair("pokemini", kotlin.collections.CollectionsKt.listOf(new ParamInfo("bios.min", false))),
            new kotlin.Pair("saturn", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("sega_101.bin", true), new ParamInfo("mpr-17933.bin", true), new ParamInfo("mpr-18811-mx.ic1", false), new ParamInfo("mpr-19367-mx.ic1", false)})),
            new kotlin.Pair("ps2", kotlin.collections.CollectionsKt.listOf(new ParamInfo("pcsx2/bios", true))),
            new kotlin.Pair("pcecd", kotlin.collections.CollectionsKt.listOf(new ParamInfo("syscard3.pce", true))),
            new kotlin.Pair("pcfx", kotlin.collections.CollectionsKt.listOf(new ParamInfo("pcfx.rom", true))),
            new kotlin.Pair("neogeo", kotlin.collections.CollectionsKt.listOf(new ParamInfo("fbneo/neogeo.zip", true))),
            new kotlin.Pair("neocd", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("neocd/neocd_f.rom", false), new ParamInfo("neocd/neocd_sf.rom", false), new ParamInfo("neocd/front-sp1.bin", false), new ParamInfo("neocd/neocd_t.rom", false), new ParamInfo("neocd/neocd_st.rom", false), new ParamInfo("neocd/top-sp1.bin", false), new ParamInfo("neocd/neocd_z.rom", false), new ParamInfo("neocd/neocd_sz.rom", false), new ParamInfo("neocd/neocd.bin", false), new ParamInfo("neocd/ng-lo.rom", false), new ParamInfo("neocd/000-lo.lo", false), new ParamInfo("neocd/uni-bioscd.rom", false)})),
            new kotlin.Pair("a5200", kotlin.collections.CollectionsKt.listOf(new ParamInfo("5200.rom", false))),
            new kotlin.Pair("a7800", kotlin.collections.CollectionsKt.listOf(new ParamInfo("7800 BIOS (U).rom", false))),
            new kotlin.Pair("a800", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("5200.rom", false), new ParamInfo("ATARIBAS.ROM", false), new ParamInfo("ATARIOSA.ROM", false), new ParamInfo("ATARIOSB.ROM", false), new ParamInfo("ATARIXL.ROM", false), new ParamInfo("BB01R4_OS.ROM", false), new ParamInfo("XEGAME.ROM", false)})),
            new kotlin.Pair("atarist", kotlin.collections.CollectionsKt.listOf(new ParamInfo("tos.img", true))),
            new kotlin.Pair("lynx", kotlin.collections.CollectionsKt.listOf(new ParamInfo("lynxboot.img", true))),
            new kotlin.Pair("jaguar", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("jagboot_m.rom", false), new ParamInfo("jagboot.rom", false)})),
            new kotlin.Pair("3do", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("panafz1.bin", false), new ParamInfo("panafz10.bin", false), new ParamInfo("panafz10-norsa.bin", false), new ParamInfo("panafz10e-anvil.bin", false), new ParamInfo("panafz10e-anvil-norsa.bin", false), new ParamInfo("goldstar.bin", false), new ParamInfo("sanyotry.bin", false), new ParamInfo("panafz1-kanji.bin", false), new ParamInfo("panafz10ja-anvil-kanji.bin", false), new ParamInfo("panafz1j.bin", false), new ParamInfo("panafz1j-norsa.bin", false), new ParamInfo("panafz1j-kanji.bin", false)})),
            new kotlin.Pair("cdi", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("same_cdi/bios/cdimono1.zip", true), new ParamInfo("same_cdi/bios/cdimono2.zip", false), new ParamInfo("same_cdi/bios/cdibios.zip", false)})),
            new kotlin.Pair("coleco", kotlin.collections.CollectionsKt.listOf(new ParamInfo("colecovision.rom", true))),
            new kotlin.Pair("intv", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("exec.bin", true), new ParamInfo("grom.bin", true)})),
            new kotlin.Pair("odyssey2", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("o2rom.bin", true), new ParamInfo("c52.bin", true), new ParamInfo("g7400.bin", true), new ParamInfo("jopac.bin", true)})),
            new kotlin.Pair("channelf", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("sl31253.bin", true), new ParamInfo("sl31254.bin", true)})),
            new kotlin.Pair("amiga", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("kick33180.A500", false), new ParamInfo("kick34005.A500", true), new ParamInfo("kick37175.A500", false), new ParamInfo("kick37350.A600", false), new ParamInfo("kick40063.A600", false), new ParamInfo("kick39106.A1200", false), new ParamInfo("kick40068.A1200", true), new ParamInfo("kick39106.A4000", false), new ParamInfo("kick40068.A4000", false), new ParamInfo("kick34005.CDTV", false), new ParamInfo("kick40060.CD32", true), new ParamInfo("kick40060.CD32.ext", true)})),
            new kotlin.Pair("mac", kotlin.collections.CollectionsKt.listOf(new ParamInfo("MacII.ROM", true))),
            new kotlin.Pair("x68000", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("keropi/iplrom.dat", true), new ParamInfo("keropi/cgrom.dat", true), new ParamInfo("keropi/iplrom30.dat", false)})),
            new kotlin.Pair("x1", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("xmil/IPLROM.X1", false), new ParamInfo("xmil/IPLROM.X1T", false)})),
            new kotlin.Pair("pc88", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("quasi88/n88.rom", true), new ParamInfo("quasi88/n88_0.rom", true), new ParamInfo("quasi88/disk.rom", false)})),
            new kotlin.Pair("pc98", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("np2kai/font.bmp", false), new ParamInfo("np2kai/bios.rom", false), new ParamInfo("np2kai/itf.rom", false)})),
            new kotlin.Pair("spectrum", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("fuse/128p-0.rom", false), new ParamInfo("fuse/128p-1.rom", false), new ParamInfo("fuse/trdos.rom", false), new ParamInfo("fuse/gluck.rom", false), new ParamInfo("fuse/256s-0.rom", false), new ParamInfo("fuse/256s-1.rom", false), new ParamInfo("fuse/256s-2.rom", false), new ParamInfo("fuse/256s-3.rom", false)})),
            new kotlin.Pair("enterprise", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("ep128emu/roms/exos21.rom", false), new ParamInfo("ep128emu/roms/basic21.rom", false)})),
            new kotlin.Pair("galaksija", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("galaksija/CHRGEN.BIN", false), new ParamInfo("galaksija/ROM1.BIN", false), new ParamInfo("galaksija/ROM2.BIN", false)})),
            new kotlin.Pair("palm", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("palmos40-en-m500.rom", false), new ParamInfo("palmos41-en-m515.rom", true), new ParamInfo("palmos52-en-t3.rom", false), new ParamInfo("palmos60-en-t3.rom", false)})),
            new kotlin.Pair("vircon32", kotlin.collections.CollectionsKt.listOf(new ParamInfo("Vircon32Bios.v32", false))),
            new kotlin.Pair("xbox", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("xemu/mcpx_1.0.bin", true), new ParamInfo("xemu/Complex_4627v1.03.bin", true)})),
            new kotlin.Pair("ps3", kotlin.collections.CollectionsKt.listOf(new ParamInfo("PS3UPDAT.PUP", true))),
            new kotlin.Pair("vita", kotlin.collections.CollectionsKt.listOf(new ParamInfo[]{new ParamInfo("vita3k/PSP2UPDAT.PUP", true), new ParamInfo("vita3k/PSP2UPDAT_PREINST.PUP", true), new ParamInfo("vita3k/PSP2UPDAT_FONT.PUP", false)}))
    );
}
