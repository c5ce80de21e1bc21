package android.support.v7.a;

/**
 * Integer resource IDs for card view dimensions; values must match the generated resource table.
 */
public final class c {
    public static final int cardview_compat_inset_shadow = 2131230722;
    public static final int cardview_default_elevation = 2131230723;
    public static final int cardview_default_radius = 2131230724;
}
