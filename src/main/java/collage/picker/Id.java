/*
 * Copies view ids from the app's R class into constants of this package, so picker code can use
 * these names. Each constant equals its R.id counterpart, so either name finds the same view.
 */
package collage.picker;

import com.cyvolix.cyretor.R;

// Holds view resource IDs
public final class Id {
    public static final int action_button = R.id.action_button;
    public static final int back_button = R.id.back_button;
    public static final int banner_layout = R.id.banner_layout;
    public static final int close_button = R.id.close_button;
    public static final int container_layout = R.id.container_layout;
    public static final int description_text = R.id.description_text;
    public static final int divider_view = R.id.divider_view;
    public static final int doneViewId = R.id.doneViewId;
    public static final int footer_layout = R.id.footer_layout;
    /**
     * groupChangeSettings and groupSelectMoreMedia keep the camel-case spelling they have in R.
     */
    public static final int groupChangeSettings = R.id.groupChangeSettings;
    public static final int groupSelectMoreMedia = R.id.groupSelectMoreMedia;
    public static final int header_layout = R.id.header_layout;
    public static final int icon_image = R.id.icon_image;
    public static final int image_item_button = R.id.image_item_button;
    public static final int image_item_layout = R.id.image_item_layout;
    public static final int image_item_view = R.id.image_item_view;
    public static final int next_button = R.id.next_button;
    public static final int overlay_layout = R.id.overlay_layout;
    public static final int percent_relative_layout = R.id.percent_relative_layout;
    /**
     * primary_list and secondary_list are two separate ids, so a layout with both lists tells them
     * apart by these.
     */
    public static final int primary_list = R.id.primary_list;
    public static final int recycler_view = R.id.recycler_view;
    public static final int rounded_content_layout = R.id.rounded_content_layout;
    public static final int rounded_thumbnail = R.id.rounded_thumbnail;
    public static final int rounded_title_text = R.id.rounded_title_text;
    public static final int secondary_list = R.id.secondary_list;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int title_text = R.id.title_text;
    public static final int view_pager = R.id.view_pager;
}
