package com.example.unionlibrary;

/**
 * Constants of the union build.
 */
public final class UnionConstants {

    private UnionConstants() {
    }

    /**
     * Pages of the first-run guide (WelcomeActivity): a background image, a title and a line of
     * text per page, in the same order.
     */
    public static final class GuideResources {
        /**
         * The three arrays are read by the same page index, so they must keep equal length and one
         * order: page i uses element i of each.
         */
        public static final int[] GUIDE_IMAGES = {
                R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};
        public static final int[] GUIDE_DESCRIPTIONS = {
                R.string.guide_title1, R.string.guide_title2, R.string.guide_title3};
        public static final int[] GUIDE_SMALL_DESCRIPTIONS = {
                R.string.guide_desc1, R.string.guide_desc2, R.string.guide_desc3};

        private GuideResources() {
        }
    }
}
