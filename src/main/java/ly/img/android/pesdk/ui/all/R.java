package ly.img.android.pesdk.ui.all;

public final class R {
    private R() {}

    /**
     * Holds resource ids as compile-time constants that Java inlines into callers, so changing a value
     * here leaves already-compiled callers with the old id.
     */
    public static final class drawable {


        /**
         * Only static ids, and no instances are made.
         */
        private drawable() {}


        public static final int imgly_icon_mute_unmute = 2131230997;

        public static final int imgly_icon_play_pause_option = 2131231096;

        public static final int imgly_icon_redo = 2131231097;

        public static final int imgly_icon_tool_adjust = 2131231112;

        public static final int imgly_icon_tool_audio = 2131231113;

        public static final int imgly_icon_tool_brush = 2131231114;

        public static final int imgly_icon_tool_filters = 2131231115;

        public static final int imgly_icon_tool_focus = 2131231116;

        public static final int imgly_icon_tool_frame = 2131231117;

        public static final int imgly_icon_tool_overlay = 2131231118;

        public static final int imgly_icon_tool_sticker = 2131231119;

        public static final int imgly_icon_tool_text = 2131231120;

        public static final int imgly_icon_tool_text_design = 2131231121;

        public static final int imgly_icon_tool_transform = 2131231122;

        public static final int imgly_icon_tool_trim = 2131231123;

        public static final int imgly_icon_tool_video_composition = 2131231124;

        public static final int imgly_icon_undo = 2131231125;
    }

    /**
     * View ids, inlined into compiled callers like the other constants.
     */
    public static final class id {


        private id() {}


        public static final int optionList = 2131362555;

        public static final int quickOptionList = 2131362591;

        public static final int rootView = 2131362612;
    }

    /**
     * Layout ids, and compiled callers keep the inlined value if one changes.
     */
    public static final class layout {


        private layout() {}


        public static final int imgly_activity_photo_editor = 2131558471;

        public static final int imgly_panel_tool_menu = 2131558495;
    }

    /**
     * String resource ids, inlined as compile-time constants into each caller, so a changed value only
     * reaches code compiled against it.
     */
    public static final class string {


        private string() {}


        /**
         * The values are not contiguous (2131952102 is followed by 2131952130), so no id can be
         * derived from another by offset.
         */
        public static final int pesdk_adjustments_title_name = 2131952101;

        public static final int pesdk_brush_title_name = 2131952102;

        public static final int pesdk_editor_compositionToShort_cancel = 2131952130;

        public static final int pesdk_editor_compositionToShort_ok = 2131952131;

        public static final int pesdk_editor_text_compositionTooShort = 2131952134;

        public static final int pesdk_editor_text_somethingWentWrongAlert = 2131952139;

        public static final int pesdk_editor_text_videoTooShortAlert = 2131952140;

        public static final int pesdk_editor_title_compositionTooShort = 2131952142;

        public static final int pesdk_editor_title_name = 2131952144;

        public static final int pesdk_editor_title_somethingWentWrongAlert = 2131952145;

        public static final int pesdk_editor_title_videoTooShortAlert = 2131952146;

        public static final int pesdk_filter_title_name = 2131952147;

        public static final int pesdk_focus_title_name = 2131952148;

        public static final int pesdk_frame_title_name = 2131952154;

        public static final int pesdk_overlay_title_name = 2131952156;

        public static final int pesdk_sticker_title_name = 2131952171;

        public static final int pesdk_textDesign_title_name = 2131952173;

        public static final int pesdk_text_title_name = 2131952189;

        public static final int pesdk_transform_title_name = 2131952196;

        public static final int vesdk_audio_composition_title_name = 2131952217;

        public static final int vesdk_video_composition_title_name = 2131952218;

        public static final int vesdk_video_trim_title_name = 2131952219;
    }

}
