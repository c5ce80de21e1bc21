package android.support.v7.cardview;

/**
 * Resource IDs of the card view library.
 */
public final class R {

    /**
     * Integer resource IDs for card view colors; values must match the generated resource table.
     */
    public static final class color {
        public static final int cardview_dark_background = 2131165188;
        public static final int cardview_light_background = 2131165189;
        public static final int cardview_shadow_end_color = 2131165190;
        public static final int cardview_shadow_start_color = 2131165191;
    }

    /**
     * Integer resource IDs for card view dimensions; values must match the generated resource table.
     */
    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131230722;
        public static final int cardview_default_elevation = 2131230723;
        public static final int cardview_default_radius = 2131230724;
    }
}
