/*
 * Builds a static list of guide sources once, at class load. It holds one fixed GB entry followed
 * by one generated entry per country, sixteen in all.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public abstract class GuideSourceList {
    public static final ArrayList sources;

    static {
        List just = CollectionsKt.listOf(new ServerInfo("Freeview-EPG (free-to-air TV and radio)", "GB", "https://raw.githubusercontent.com/epg-maintainer/Freeview-EPG/master/epg.xml", "Its own page describes it as being for personal use. The listings are collected from public websites."));
        // Each pair maps a country code to the id spliced into that country's download file name.
        // The order of the pairs is the order the generated entries take.
        Iterable countries = CollectionsKt.listOf(new Pair[]{new Pair("GB", "UK1"), new Pair("IE", "IE1"), new Pair("US", "US2"), new Pair("CA", "CA2"), new Pair("AU", "AU1"), new Pair("NZ", "NZ1"), new Pair("DE", "DE1"), new Pair("ES", "ES1"), new Pair("FR", "FR1"), new Pair("IT", "IT1"), new Pair("NL", "NL1"), new Pair("PL", "PL1"), new Pair("PT", "PT1"), new Pair("ZA", "ZA1"), new Pair("IN", "IN1")});
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countries, 10));
        for (Pair pair2 : (Iterable<Pair>) countries) {
            String code = (String) pair2.getFirst();
            String id = (String) pair2.getSecond();
            arrayList.add(new ServerInfo("epgshare01", code, "https://epgshare01.online/epgshare01/epg_ripper_" + id + ".xml.gz", "Its own page calls it free EPG \"for LEGAL use only\". We found no licence for the listings."));
        }
        // plus puts the single fixed entry first and the fifteen country entries after it, in the
        // order listed above.
        sources = (ArrayList) CollectionsKt.plus(just, arrayList);
    }
}
