package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class GuideSourceList {
    public static final ArrayList sources;

    static {
        // This single entry sits apart from the generated ones built below.
        List just = a.a_2.N(new ServerInfo("Freeview-EPG (free-to-air TV and radio)", "GB", "https://raw.githubusercontent.com/epg-maintainer/Freeview-EPG/master/epg.xml", "Its own page describes it as being for personal use. The listings are collected from public websites."));
        // Each pair is a country code and an id. The order of the pairs sets the order of the
        // generated entries.
        Iterable countries = V2.q_2.f0(new U2.g_2[]{new U2.g_2("GB", "UK1"), new U2.g_2("IE", "IE1"), new U2.g_2("US", "US2"), new U2.g_2("CA", "CA2"), new U2.g_2("AU", "AU1"), new U2.g_2("NZ", "NZ1"), new U2.g_2("DE", "DE1"), new U2.g_2("ES", "ES1"), new U2.g_2("FR", "FR1"), new U2.g_2("IT", "IT1"), new U2.g_2("NL", "NL1"), new U2.g_2("PL", "PL1"), new U2.g_2("PT", "PT1"), new U2.g_2("ZA", "ZA1"), new U2.g_2("IN", "IN1")});
        ArrayList arrayList = new ArrayList<>(V2.r_2.l0(countries));
        for (U2.g_2 pair2 : (Iterable<U2.g_2>) countries) {
            String code = (String) pair2.a;
            String id = (String) pair2.b;
            // One entry per pair. All share the same name and note, and only the code and the id
            // used to build the link differ.
            arrayList.add(new ServerInfo("epgshare01", code, x.m_2.b("https://epgshare01.online/epgshare01/epg_ripper_", id, ".xml.gz"), "Its own page calls it free EPG \"for LEGAL use only\". We found no licence for the listings."));
        }
        sources = V2.p_2.S0(just, arrayList);
    }
}
