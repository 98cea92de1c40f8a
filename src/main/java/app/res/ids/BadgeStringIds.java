/*
 * Publishes one int identifier, set in a static initializer so callers read it at run time instead
 * of inlining it.
 */
package app.res.ids;

public final class BadgeStringIds {
    public static final int mtrl_badge_content_description;

    static {
        mtrl_badge_content_description = 2131623936;
    }
}
