package android.support.v7.a;

/**
 * Integer resource IDs for card view colors; values must match the generated resource table.
 */
public final class b {
    public static final int cardview_dark_background = 2131165188;
    public static final int cardview_light_background = 2131165189;
    public static final int cardview_shadow_end_color = 2131165190;
    public static final int cardview_shadow_start_color = 2131165191;
}
