package ly.img.android.pesdk.ui.all;

/**
 * Layout ids, and compiled callers keep the inlined value if one changes.
 */
public final class R$layout {


    private R$layout() {}


    public static final int imgly_activity_photo_editor = 2131558471;

    public static final int imgly_panel_tool_menu = 2131558495;
}
