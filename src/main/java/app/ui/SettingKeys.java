/*
 * Wraps composable content taken from three other classes into shared ComposableLambdaImpl
 * objects, one per public static field. All of them are created together the first time any field
 * of the class is touched. Slots draw their content from KeyCategory companion getters (slots 1 to
 * 3 and 10 to 33), from SettingsHelpItem static fields (4 to 6 and 34 to 60), and from
 * SettingsRowContent2 companion row getters (7 to 9 and 61 to 87). Callers read the fields
 * directly, because the class declares no methods and never reassigns a field once it is set.
 */
package app.ui;

/**
 * Holds 87 ComposableLambdaImpl constants, settingSlot1 to settingSlot87, with no gaps; abstract only stops
 * direct instantiation.
 */
public abstract class SettingKeys {
    /**
     * Fields are declared in text-sort order of their names (1, 10, 11 … 19, 2, 20 …), not in
     * numeric order. This has no effect on behaviour, because no field has an initializer and the
     * static block below assigns them in numeric order. A new slot can be declared anywhere in
     * this list. As a static final field without an initializer, it must be assigned exactly once
     * in the static block, or the class does not compile.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot1;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot10;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot11;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot12;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot13;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot14;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot15;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot16;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot17;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot18;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot19;
    /**
     * settingSlot2 sits after settingSlot19 only because "2" sorts after "19" as text, and slots 3
     * to 9 below are placed the same way.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot2;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot20;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot21;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot22;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot23;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot24;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot25;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot26;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot27;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot28;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot29;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot3;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot30;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot31;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot32;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot33;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot34;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot35;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot36;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot37;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot38;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot39;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot4;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot40;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot41;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot42;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot43;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot44;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot45;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot46;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot47;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot48;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot49;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot5;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot50;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot51;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot52;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot53;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot54;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot55;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot56;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot57;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot58;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot59;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot6;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot60;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot61;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot62;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot63;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot64;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot65;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot66;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot67;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot68;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot69;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot7;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot70;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot71;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot72;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot73;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot74;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot75;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot76;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot77;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot78;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot79;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot8;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot80;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot81;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot82;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot83;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot84;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot85;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot86;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot87;
    /**
     * settingSlot9 comes last in text order although it is assigned ninth. These declarations
     * carry no values, so any read of a slot before the static block finishes yields null. One
     * example is a read by one of the content classes during its own initialisation, which this
     * block sets off.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl settingSlot9;

    static {
        // The static block runs once per class loader, on first access to any slot, and assigns
        // all 87 fields in one pass. Every slot passes false as the second constructor argument
        // and an integer key as the first. The key goes to the Compose runtime unchanged, so
        // editing a number changes the key the runtime sees for that lambda. Slot 1 is the first
        // of three that ask KeyCategory.Companion for a category object and then use that object's
        // getKeyCategoryContent() value as the lambda's content.
        settingSlot1 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1790735971, false, KeyCategory.Companion.getClockWeatherHeader().getKeyCategoryContent());
        settingSlot2 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1924279498, false, KeyCategory.Companion.getNewsTickerHeader().getKeyCategoryContent());
        settingSlot3 = new androidx.compose.runtime.internal.ComposableLambdaImpl(736546983, false, KeyCategory.Companion.getNewsTickerText().getKeyCategoryContent());
        // Slots 4 to 6 read static fields of SettingsHelpItem directly, not through a getter, so
        // the first such read initialises SettingsHelpItem if that has not already happened. Each
        // slot keeps whatever its field holds at that moment. If SettingsHelpItem were still
        // partway through its own initialisation at that point, the read would see the field's
        // default null.
        settingSlot4 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1772291910, false, SettingsHelpItem.bedtimeHeader);
        settingSlot5 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1475657623, false, SettingsHelpItem.bedtimeHint);
        settingSlot6 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-439912696, false, SettingsHelpItem.radioHeader);
        // Slots 7 to 9 take their content from SettingsRowContent2.Companion getters. Like every
        // other source call in this block, each getter runs exactly once, here, and the resulting
        // lambda is stored in a final field that all callers share for the life of the class.
        settingSlot7 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1631577158, false, SettingsRowContent2.Companion.getLookRow());
        settingSlot8 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-468080885, false, SettingsRowContent2.Companion.getOpenSourceRow());
        settingSlot9 = new androidx.compose.runtime.internal.ComposableLambdaImpl(567664042, false, SettingsRowContent2.Companion.getHomeScreenHelpRow());
        // Any exception thrown by a getter or by getKeyCategoryContent() aborts the whole static
        // block. The JVM then reports ExceptionInInitializerError to the first caller and
        // NoClassDefFoundError on later uses, so no slot stays reachable, not even one assigned
        // before the failure.
        settingSlot10 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1655813400, false, KeyCategory.Companion.getHomeButtonsText().getKeyCategoryContent());
        settingSlot11 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-53202662, false, KeyCategory.Companion.getPhotoFrameHeader().getKeyCategoryContent());
        settingSlot12 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1564999551, false, KeyCategory.Companion.getLocalPicturesHeader().getKeyCategoryContent());
        settingSlot13 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-598076099, false, KeyCategory.Companion.getAddPicturesText().getKeyCategoryContent());
        settingSlot14 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1679613924, false, KeyCategory.Companion.getNetworkPicturesHeader().getKeyCategoryContent());
        settingSlot15 = new androidx.compose.runtime.internal.ComposableLambdaImpl(563646880, false, KeyCategory.Companion.getHomeBackgroundHeader().getKeyCategoryContent());
        settingSlot16 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1584619685, false, KeyCategory.Companion.getCastingHeader().getKeyCategoryContent());
        settingSlot17 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1016771293, false, KeyCategory.Companion.getCastingText().getKeyCategoryContent());
        settingSlot18 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-2098309118, false, KeyCategory.Companion.getMirroringMovedText().getKeyCategoryContent());
        settingSlot19 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1178930588, false, KeyCategory.Companion.getRemoteAppHeader().getKeyCategoryContent());
        settingSlot20 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1466650491, false, KeyCategory.Companion.getMobileAppPanel().getKeyCategoryContent());
        settingSlot21 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1746778980, false, KeyCategory.Companion.getRemoteAppText().getKeyCategoryContent());
        settingSlot22 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-416296670, false, KeyCategory.Companion.getPhoneCameraText().getKeyCategoryContent());
        settingSlot23 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1715594976, false, KeyCategory.Companion.getPortText().getKeyCategoryContent());
        settingSlot24 = new androidx.compose.runtime.internal.ComposableLambdaImpl(634057151, false, KeyCategory.Companion.getPairedDevices().getKeyCategoryContent());
        settingSlot25 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-447480674, false, KeyCategory.Companion.getMirroringHeader().getKeyCategoryContent());
        settingSlot26 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1417649341, false, KeyCategory.Companion.getMirroringText().getKeyCategoryContent());
        settingSlot27 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-352486435, false, KeyCategory.Companion.getWebRemoteHeader().getKeyCategoryContent());
        settingSlot28 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1947713693, false, KeyCategory.Companion.getPhoneAppSetupText().getKeyCategoryContent());
        settingSlot29 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-817174718, false, KeyCategory.Companion.getWebControlHeader().getKeyCategoryContent());
        settingSlot30 = new androidx.compose.runtime.internal.ComposableLambdaImpl(233179103, false, KeyCategory.Companion.getViewingNoticeText().getKeyCategoryContent());
        settingSlot31 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-374121438, false, KeyCategory.Companion.getUsbDebuggingText().getKeyCategoryContent());
        settingSlot32 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1883903458, false, KeyCategory.Companion.getLoginPanel().getKeyCategoryContent());
        settingSlot33 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-234517241, false, KeyCategory.Companion.getLoginHeader().getKeyCategoryContent());
        // Slot 34 begins an unbroken run of 27 SettingsHelpItem reads that ends at slot 60. To add
        // an entry, use a new number rather than renumbering the later slots, because renaming a
        // public field changes the name every caller must use.
        settingSlot34 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1897374405, false, SettingsHelpItem.iptvCategoriesHint);
        settingSlot35 = new androidx.compose.runtime.internal.ComposableLambdaImpl(815836580, false, SettingsHelpItem.liveTvScreenHeader);
        settingSlot36 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1347239070, false, SettingsHelpItem.channelPreviewHint);
        settingSlot37 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1866190401, false, SettingsHelpItem.playbackHeader);
        settingSlot38 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1267053916, false, SettingsHelpItem.bufferHint);
        settingSlot39 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1915191551, false, SettingsHelpItem.nextEpisodeDownloadHint);
        settingSlot40 = new androidx.compose.runtime.internal.ComposableLambdaImpl(646549702, false, SettingsHelpItem.soundAndSubtitlesHint);
        settingSlot41 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1516525948, false, SettingsHelpItem.continueWatchingHeader);
        settingSlot42 = new androidx.compose.runtime.internal.ComposableLambdaImpl(615365698, false, SettingsHelpItem.syncCodeHint);
        settingSlot43 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-466172127, false, SettingsHelpItem.continueWatchingClearButton);
        settingSlot44 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1547709952, false, SettingsHelpItem.recordingsHeader);
        settingSlot45 = new androidx.compose.runtime.internal.ComposableLambdaImpl(584181694, false, SettingsHelpItem.scheduledRecordingsHeader);
        settingSlot46 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-497356131, false, SettingsHelpItem.scheduledList);
        settingSlot47 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1478615495, false, SettingsHelpItem.recordingsAndDownloadsHeader);
        settingSlot48 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-684460155, false, SettingsHelpItem.recordingsList);
        settingSlot49 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1765997980, false, SettingsHelpItem.refreshScheduleHeader);
        settingSlot50 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-715644159, false, SettingsHelpItem.refreshNowHeader);
        settingSlot51 = new androidx.compose.runtime.internal.ComposableLambdaImpl(879646815, false, SettingsHelpItem.freeTvHeader);
        settingSlot52 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1765934264, false, SettingsHelpItem.freeTvSection);
        settingSlot53 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-651770208, false, SettingsHelpItem.tapoLightsHeader);
        settingSlot54 = new androidx.compose.runtime.internal.ComposableLambdaImpl(2111780065, false, SettingsHelpItem.lightsSection);
        settingSlot55 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-533801014, false, SettingsHelpItem.homeAssistantHeader);
        settingSlot56 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1615338839, false, SettingsHelpItem.homeAssistantSection);
        settingSlot57 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1598090632, false, SettingsHelpItem.askAiHeader);
        settingSlot58 = new androidx.compose.runtime.internal.ComposableLambdaImpl(580363042, false, SettingsHelpItem.familyProfilesHeader);
        settingSlot59 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1148211434, false, SettingsHelpItem.familyProfilesHint);
        settingSlot60 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1831810031, false, SettingsHelpItem.adminPinHint);
        // Slot 61 starts the last run, 27 SettingsRowContent2 companion getters through slot 87.
        // Unlike the KeyCategory slots, these use the getter's result itself as the content, with
        // no second call on it.
        settingSlot61 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1219731238, false, SettingsRowContent2.Companion.getThisTvRow());
        settingSlot62 = new androidx.compose.runtime.internal.ComposableLambdaImpl(867831316, false, SettingsRowContent2.Companion.getTalkToControlyRow());
        settingSlot63 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1699897109, false, SettingsRowContent2.Companion.getPairingRow());
        settingSlot64 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1890416331, false, SettingsRowContent2.Companion.getPowerRow());
        settingSlot65 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1763004394, false, SettingsRowContent2.Companion.getAndroidRow());
        settingSlot66 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-98872808, false, SettingsRowContent2.Companion.getSecurityRow());
        settingSlot67 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-109330413, false, SettingsRowContent2.Companion.getLauncherRow());
        settingSlot68 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1543819035, false, SettingsRowContent2.Companion.getSoftwareUpdateRow());
        settingSlot69 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1967250003, false, SettingsRowContent2.Companion.getOnlineBackupRow());
        settingSlot70 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1495651500, false, SettingsRowContent2.Companion.getRemoteRow());
        settingSlot71 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-663585707, false, SettingsRowContent2.Companion.getSettingsPresetsRow());
        settingSlot72 = new androidx.compose.runtime.internal.ComposableLambdaImpl(168480086, false, SettingsRowContent2.Companion.getResetRow());
        settingSlot73 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-396232813, false, SettingsRowContent2.Companion.getLicenceRow());
        settingSlot74 = new androidx.compose.runtime.internal.ComposableLambdaImpl(435832980, false, SettingsRowContent2.Companion.getLicenceDetailRow());
        settingSlot75 = new androidx.compose.runtime.internal.ComposableLambdaImpl(2099964566, false, SettingsRowContent2.Companion.getAnonymousIdRow());
        settingSlot76 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1362936937, false, SettingsRowContent2.Companion.getHealthRow());
        settingSlot77 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-530871144, false, SettingsRowContent2.Companion.getUpdatesRow());
        settingSlot78 = new androidx.compose.runtime.internal.ComposableLambdaImpl(301194649, false, SettingsRowContent2.Companion.getPrivacyRow());
        settingSlot79 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1122802837, false, SettingsRowContent2.Companion.getPrivacyNoticeRow());
        settingSlot80 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1954868630, false, SettingsRowContent2.Companion.getStatusRow());
        settingSlot81 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1381975605, false, SettingsRowContent2.Companion.getRouterAddressRow());
        settingSlot82 = new androidx.compose.runtime.internal.ComposableLambdaImpl(862345581, false, SettingsRowContent2.Companion.getHostnameMatchRow());
        settingSlot83 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1922775851, false, SettingsRowContent2.Companion.getFreeHostnameRow());
        settingSlot84 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-177946258, false, SettingsRowContent2.Companion.getHomeButtonsRow());
        settingSlot85 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-485671423, false, SettingsRowContent2.Companion.getHomeButtonsHelpRow());
        settingSlot86 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1423553386, false, SettingsRowContent2.Companion.getNoButtonsRow());
        // After this last assignment, initialisation is complete and all 87 fields hold newly
        // built ComposableLambdaImpl objects, so no field is null once the class is usable. The
        // content inside each object is whatever its source returned, and this block does not
        // check it.
        settingSlot87 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1464805062, false, SettingsRowContent2.Companion.getHomeScreenRow());
    }
}
