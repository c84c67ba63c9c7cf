/*
 * Holds arrays of attribute IDs, plus index constants that name positions within the RecyclerView
 * array. Each index constant is only meaningful against that array and must equal the position of
 * its attribute there.
 */
package androidx.recyclerview;

public final class R$styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, com.safonz.ahzpro.R.attr.alpha};
    public static final int[] FontFamily = {com.safonz.ahzpro.R.attr.fontProviderAuthority, com.safonz.ahzpro.R.attr.fontProviderCerts, com.safonz.ahzpro.R.attr.fontProviderFetchStrategy, com.safonz.ahzpro.R.attr.fontProviderFetchTimeout, com.safonz.ahzpro.R.attr.fontProviderPackage, com.safonz.ahzpro.R.attr.fontProviderQuery, com.safonz.ahzpro.R.attr.fontProviderSystemFontFamily};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, com.safonz.ahzpro.R.attr.font, com.safonz.ahzpro.R.attr.fontStyle, com.safonz.ahzpro.R.attr.fontVariationSettings, com.safonz.ahzpro.R.attr.fontWeight, com.safonz.ahzpro.R.attr.ttcIndex};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    /**
     * Entries mix literal platform IDs with app attribute IDs, and their order fixes the index
     * constants below. Reordering or inserting entries without renumbering those constants would
     * make a lookup read the wrong attribute.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, com.safonz.ahzpro.R.attr.fastScrollEnabled, com.safonz.ahzpro.R.attr.fastScrollHorizontalThumbDrawable, com.safonz.ahzpro.R.attr.fastScrollHorizontalTrackDrawable, com.safonz.ahzpro.R.attr.fastScrollVerticalThumbDrawable, com.safonz.ahzpro.R.attr.fastScrollVerticalTrackDrawable, com.safonz.ahzpro.R.attr.layoutManager, com.safonz.ahzpro.R.attr.reverseLayout, com.safonz.ahzpro.R.attr.spanCount, com.safonz.ahzpro.R.attr.stackFromEnd};
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    /**
     * Position 0 is the first literal ID in the array, and indices 1 and 2 name the next two
     * literals.
     */
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    /**
     * Example: the three literal IDs fill positions 0 to 2, so index 8 selects the ninth entry,
     * which is R.attr.layoutManager.
     */
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;

    private R$styleable() {
    }
}
