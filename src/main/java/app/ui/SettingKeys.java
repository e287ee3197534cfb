package app.ui;

/**
 * Holds 87 F.c_2 constants, settingSlot1 to settingSlot87, with no gaps; abstract only stops
 * direct instantiation.
 */
public abstract class SettingKeys {
    /**
     * Declarations sort by name as text (1, 10, 11 ... 19, 2, 20 ...), while the static block
     * assigns them in numeric order. A new slot needs both a declaration here and one assignment
     * below.
     */
    public static final F.c_2 settingSlot1;
    public static final F.c_2 settingSlot10;
    public static final F.c_2 settingSlot11;
    public static final F.c_2 settingSlot12;
    public static final F.c_2 settingSlot13;
    public static final F.c_2 settingSlot14;
    public static final F.c_2 settingSlot15;
    public static final F.c_2 settingSlot16;
    public static final F.c_2 settingSlot17;
    public static final F.c_2 settingSlot18;
    public static final F.c_2 settingSlot19;
    public static final F.c_2 settingSlot2;
    public static final F.c_2 settingSlot20;
    public static final F.c_2 settingSlot21;
    public static final F.c_2 settingSlot22;
    public static final F.c_2 settingSlot23;
    public static final F.c_2 settingSlot24;
    public static final F.c_2 settingSlot25;
    public static final F.c_2 settingSlot26;
    public static final F.c_2 settingSlot27;
    public static final F.c_2 settingSlot28;
    public static final F.c_2 settingSlot29;
    public static final F.c_2 settingSlot3;
    public static final F.c_2 settingSlot30;
    public static final F.c_2 settingSlot31;
    public static final F.c_2 settingSlot32;
    public static final F.c_2 settingSlot33;
    public static final F.c_2 settingSlot34;
    public static final F.c_2 settingSlot35;
    public static final F.c_2 settingSlot36;
    public static final F.c_2 settingSlot37;
    public static final F.c_2 settingSlot38;
    public static final F.c_2 settingSlot39;
    public static final F.c_2 settingSlot4;
    public static final F.c_2 settingSlot40;
    public static final F.c_2 settingSlot41;
    public static final F.c_2 settingSlot42;
    public static final F.c_2 settingSlot43;
    public static final F.c_2 settingSlot44;
    public static final F.c_2 settingSlot45;
    public static final F.c_2 settingSlot46;
    public static final F.c_2 settingSlot47;
    public static final F.c_2 settingSlot48;
    public static final F.c_2 settingSlot49;
    public static final F.c_2 settingSlot5;
    public static final F.c_2 settingSlot50;
    public static final F.c_2 settingSlot51;
    public static final F.c_2 settingSlot52;
    public static final F.c_2 settingSlot53;
    public static final F.c_2 settingSlot54;
    public static final F.c_2 settingSlot55;
    public static final F.c_2 settingSlot56;
    public static final F.c_2 settingSlot57;
    public static final F.c_2 settingSlot58;
    public static final F.c_2 settingSlot59;
    public static final F.c_2 settingSlot6;
    public static final F.c_2 settingSlot60;
    public static final F.c_2 settingSlot61;
    public static final F.c_2 settingSlot62;
    public static final F.c_2 settingSlot63;
    public static final F.c_2 settingSlot64;
    public static final F.c_2 settingSlot65;
    public static final F.c_2 settingSlot66;
    public static final F.c_2 settingSlot67;
    public static final F.c_2 settingSlot68;
    public static final F.c_2 settingSlot69;
    public static final F.c_2 settingSlot7;
    public static final F.c_2 settingSlot70;
    public static final F.c_2 settingSlot71;
    public static final F.c_2 settingSlot72;
    public static final F.c_2 settingSlot73;
    public static final F.c_2 settingSlot74;
    public static final F.c_2 settingSlot75;
    public static final F.c_2 settingSlot76;
    public static final F.c_2 settingSlot77;
    public static final F.c_2 settingSlot78;
    public static final F.c_2 settingSlot79;
    public static final F.c_2 settingSlot8;
    public static final F.c_2 settingSlot80;
    public static final F.c_2 settingSlot81;
    public static final F.c_2 settingSlot82;
    public static final F.c_2 settingSlot83;
    public static final F.c_2 settingSlot84;
    public static final F.c_2 settingSlot85;
    public static final F.c_2 settingSlot86;
    public static final F.c_2 settingSlot87;
    public static final F.c_2 settingSlot9;

    static {
        // All assignments run once, on first use of SettingKeys. They read the content fields of
        // HelpTextItem, SettingsHelpItem and SettingsRowContent2 at that moment.
        settingSlot1 = new F.c_2(HelpTextItem.slot1Content, false, 1790735971);
        settingSlot2 = new F.c_2(HelpTextItem.slot2Content, false, 1924279498);
        settingSlot3 = new F.c_2(HelpTextItem.slot3Content, false, 736546983);
        // Slots 4 to 6 come from SettingsHelpItem and slots 7 to 9 from SettingsRowContent2. After
        // that the same three sources repeat in longer runs.
        settingSlot4 = new F.c_2(SettingsHelpItem.slot4Content, false, 1772291910);
        settingSlot5 = new F.c_2(SettingsHelpItem.slot5Content, false, -1475657623);
        settingSlot6 = new F.c_2(SettingsHelpItem.slot6Content, false, -439912696);
        settingSlot7 = new F.c_2(SettingsRowContent2.slot7Content, false, 1631577158);
        settingSlot8 = new F.c_2(SettingsRowContent2.slot8Content, false, -468080885);
        settingSlot9 = new F.c_2(SettingsRowContent2.slot9Content, false, 567664042);
        // Slots 10 to 33 take their content from HelpTextItem again.
        settingSlot10 = new F.c_2(HelpTextItem.slot10Content, false, -1655813400);
        settingSlot11 = new F.c_2(HelpTextItem.slot11Content, false, -53202662);
        settingSlot12 = new F.c_2(HelpTextItem.slot12Content, false, 1564999551);
        settingSlot13 = new F.c_2(HelpTextItem.slot13Content, false, -598076099);
        settingSlot14 = new F.c_2(HelpTextItem.slot14Content, false, -1679613924);
        settingSlot15 = new F.c_2(HelpTextItem.slot15Content, false, 563646880);
        settingSlot16 = new F.c_2(HelpTextItem.slot16Content, false, -1584619685);
        settingSlot17 = new F.c_2(HelpTextItem.slot17Content, false, -1016771293);
        settingSlot18 = new F.c_2(HelpTextItem.slot18Content, false, -2098309118);
        settingSlot19 = new F.c_2(HelpTextItem.slot19Content, false, 1178930588);
        settingSlot20 = new F.c_2(HelpTextItem.slot20Content, false, -1466650491);
        settingSlot21 = new F.c_2(HelpTextItem.slot21Content, false, 1746778980);
        settingSlot22 = new F.c_2(HelpTextItem.slot22Content, false, -416296670);
        settingSlot23 = new F.c_2(HelpTextItem.slot23Content, false, 1715594976);
        settingSlot24 = new F.c_2(HelpTextItem.slot24Content, false, 634057151);
        settingSlot25 = new F.c_2(HelpTextItem.slot25Content, false, -447480674);
        settingSlot26 = new F.c_2(HelpTextItem.slot26Content, false, -1417649341);
        settingSlot27 = new F.c_2(HelpTextItem.slot27Content, false, -352486435);
        settingSlot28 = new F.c_2(HelpTextItem.slot28Content, false, -1947713693);
        settingSlot29 = new F.c_2(HelpTextItem.slot29Content, false, -817174718);
        settingSlot30 = new F.c_2(HelpTextItem.slot30Content, false, 233179103);
        settingSlot31 = new F.c_2(HelpTextItem.slot31Content, false, -374121438);
        settingSlot32 = new F.c_2(HelpTextItem.slot32Content, false, -1883903458);
        settingSlot33 = new F.c_2(HelpTextItem.slot33Content, false, -234517241);
        // Slots 34 to 60 take their content from SettingsHelpItem.
        settingSlot34 = new F.c_2(SettingsHelpItem.slot34Content, false, 1897374405);
        settingSlot35 = new F.c_2(SettingsHelpItem.slot35Content, false, 815836580);
        settingSlot36 = new F.c_2(SettingsHelpItem.slot36Content, false, -1347239070);
        settingSlot37 = new F.c_2(SettingsHelpItem.slot37Content, false, 1866190401);
        settingSlot38 = new F.c_2(SettingsHelpItem.slot38Content, false, -1267053916);
        settingSlot39 = new F.c_2(SettingsHelpItem.slot39Content, false, 1915191551);
        settingSlot40 = new F.c_2(SettingsHelpItem.slot40Content, false, 646549702);
        settingSlot41 = new F.c_2(SettingsHelpItem.slot41Content, false, -1516525948);
        settingSlot42 = new F.c_2(SettingsHelpItem.slot42Content, false, 615365698);
        settingSlot43 = new F.c_2(SettingsHelpItem.slot43Content, false, -466172127);
        settingSlot44 = new F.c_2(SettingsHelpItem.slot44Content, false, -1547709952);
        settingSlot45 = new F.c_2(SettingsHelpItem.slot45Content, false, 584181694);
        settingSlot46 = new F.c_2(SettingsHelpItem.slot46Content, false, -497356131);
        settingSlot47 = new F.c_2(SettingsHelpItem.slot47Content, false, 1478615495);
        settingSlot48 = new F.c_2(SettingsHelpItem.slot48Content, false, -684460155);
        settingSlot49 = new F.c_2(SettingsHelpItem.slot49Content, false, -1765997980);
        settingSlot50 = new F.c_2(SettingsHelpItem.slot50Content, false, -715644159);
        settingSlot51 = new F.c_2(SettingsHelpItem.slot51Content, false, 879646815);
        settingSlot52 = new F.c_2(SettingsHelpItem.slot52Content, false, -1765934264);
        settingSlot53 = new F.c_2(SettingsHelpItem.slot53Content, false, -651770208);
        settingSlot54 = new F.c_2(SettingsHelpItem.slot54Content, false, 2111780065);
        settingSlot55 = new F.c_2(SettingsHelpItem.slot55Content, false, -533801014);
        settingSlot56 = new F.c_2(SettingsHelpItem.slot56Content, false, -1615338839);
        settingSlot57 = new F.c_2(SettingsHelpItem.slot57Content, false, 1598090632);
        settingSlot58 = new F.c_2(SettingsHelpItem.slot58Content, false, 580363042);
        settingSlot59 = new F.c_2(SettingsHelpItem.slot59Content, false, 1148211434);
        settingSlot60 = new F.c_2(SettingsHelpItem.slot60Content, false, 1831810031);
        // Slots 61 to 87 take their content from SettingsRowContent2.
        settingSlot61 = new F.c_2(SettingsRowContent2.slot61Content, false, -1219731238);
        settingSlot62 = new F.c_2(SettingsRowContent2.slot62Content, false, 867831316);
        settingSlot63 = new F.c_2(SettingsRowContent2.slot63Content, false, 1699897109);
        settingSlot64 = new F.c_2(SettingsRowContent2.slot64Content, false, -1890416331);
        settingSlot65 = new F.c_2(SettingsRowContent2.slot65Content, false, -1763004394);
        settingSlot66 = new F.c_2(SettingsRowContent2.slot66Content, false, -98872808);
        settingSlot67 = new F.c_2(SettingsRowContent2.slot67Content, false, -109330413);
        settingSlot68 = new F.c_2(SettingsRowContent2.slot68Content, false, 1543819035);
        settingSlot69 = new F.c_2(SettingsRowContent2.slot69Content, false, 1967250003);
        settingSlot70 = new F.c_2(SettingsRowContent2.slot70Content, false, -1495651500);
        settingSlot71 = new F.c_2(SettingsRowContent2.slot71Content, false, -663585707);
        settingSlot72 = new F.c_2(SettingsRowContent2.slot72Content, false, 168480086);
        settingSlot73 = new F.c_2(SettingsRowContent2.slot73Content, false, -396232813);
        settingSlot74 = new F.c_2(SettingsRowContent2.slot74Content, false, 435832980);
        settingSlot75 = new F.c_2(SettingsRowContent2.slot75Content, false, 2099964566);
        settingSlot76 = new F.c_2(SettingsRowContent2.slot76Content, false, -1362936937);
        settingSlot77 = new F.c_2(SettingsRowContent2.slot77Content, false, -530871144);
        settingSlot78 = new F.c_2(SettingsRowContent2.slot78Content, false, 301194649);
        settingSlot79 = new F.c_2(SettingsRowContent2.slot79Content, false, 1122802837);
        settingSlot80 = new F.c_2(SettingsRowContent2.slot80Content, false, 1954868630);
        settingSlot81 = new F.c_2(SettingsRowContent2.slot81Content, false, 1381975605);
        settingSlot82 = new F.c_2(SettingsRowContent2.slot82Content, false, 862345581);
        settingSlot83 = new F.c_2(SettingsRowContent2.slot83Content, false, 1922775851);
        settingSlot84 = new F.c_2(SettingsRowContent2.slot84Content, false, -177946258);
        settingSlot85 = new F.c_2(SettingsRowContent2.slot85Content, false, -485671423);
        settingSlot86 = new F.c_2(SettingsRowContent2.slot86Content, false, 1423553386);
        settingSlot87 = new F.c_2(SettingsRowContent2.slot87Content, false, 1464805062);
    }
}
