/*
 * Holds int view identifiers as static final constants, one per named view, covering notification,
 * interstitial and floating-image views. Because the fields are compile-time constants, Java
 * inlines their values into code that reads them and allows them as switch case labels. The values
 * rise with the field order but are not contiguous, so no code should compute one id from another.
 */
package cn.nordalix.umeng.push;

public final class R$id {
    public static final int enable_service_text = 2131296768;
    public static final int notification_bar_image = 2131297788;
    public static final int notification_large_icon1 = 2131297789;
    public static final int notification_large_icon2 = 2131297790;
    public static final int notification_text = 2131297793;
    public static final int notification_title = 2131297794;
    /**
     * The um_interstitial ids run consecutively from bottom to tv_title and the umeng_fi ids
     * continue the run; the next id after that group is not.
     */
    public static final int um_interstitial_bottom = 2131299121;
    public static final int um_interstitial_btn_detail = 2131299122;
    public static final int um_interstitial_content = 2131299123;
    public static final int um_interstitial_frame = 2131299124;
    public static final int um_interstitial_iv_close = 2131299125;
    public static final int um_interstitial_iv_logo = 2131299126;
    public static final int um_interstitial_mark = 2131299127;
    public static final int um_interstitial_tv_content = 2131299128;
    public static final int um_interstitial_tv_title = 2131299129;
    public static final int umeng_fi_close = 2131299130;
    public static final int umeng_fi_img = 2131299131;
    public static final int umeng_fi_mark = 2131299132;
    /**
     * The upush_notification ids form one consecutive run up to top_layout.
     */
    public static final int upush_notification1 = 2131299137;
    public static final int upush_notification2 = 2131299138;
    public static final int upush_notification_app_name = 2131299139;
    public static final int upush_notification_banner = 2131299140;
    public static final int upush_notification_content = 2131299141;
    public static final int upush_notification_content_layout = 2131299142;
    public static final int upush_notification_date = 2131299143;
    public static final int upush_notification_large_iv = 2131299144;
    public static final int upush_notification_shade_iv = 2131299145;
    public static final int upush_notification_small_icon = 2131299146;
    public static final int upush_notification_title = 2131299147;
    public static final int upush_notification_top_layout = 2131299148;
}
