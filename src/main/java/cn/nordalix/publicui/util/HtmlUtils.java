package cn.nordalix.publicui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/** Builds the page that shows a check item's description and its photos. */
public class HtmlUtils {

    /**
     * The name as a heading, the description, then each entry of the list (a Bundle with "desc" and
     * "photo_url") as its text and its photo across the page; empty when there is nothing to show.
     */
    public static String buildDescAndPhotoHtml(Context context, String name, String desc, List<Parcelable> descAndPhotos) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            body.append("<h3>").append(TextUtils.htmlEncode(name)).append("</h3>");
        }
        if (!TextUtils.isEmpty(desc)) {
            body.append("<p>").append(TextUtils.htmlEncode(desc)).append("</p>");
        }
        if (descAndPhotos != null) {
            for (Parcelable item : descAndPhotos) {
                Bundle entry = (Bundle) item;
                String text = entry.getString("desc");
                String photo = entry.getString("photo_url");
                if (!TextUtils.isEmpty(text)) {
                    body.append("<p>").append(TextUtils.htmlEncode(text)).append("</p>");
                }
                if (!TextUtils.isEmpty(photo)) {
                    body.append("<img style=\"width:100%\" src=\"").append(TextUtils.htmlEncode(photo)).append("\"/>");
                }
            }
        }
        return body.length() == 0 ? "" : "<html><body>" + body + "</body></html>";
    }
}
