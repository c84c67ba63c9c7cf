package ly.img.android.pesdk.ui.all;

/**
 * View ids, inlined into compiled callers like the other constants.
 */
public final class R$id {


    private R$id() {}


    public static final int optionList = 2131362555;

    public static final int quickOptionList = 2131362591;

    public static final int rootView = 2131362612;
}
