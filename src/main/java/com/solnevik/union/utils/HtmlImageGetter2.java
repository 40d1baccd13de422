/*
 * Html.ImageGetter that, on every image request, makes the TextView clickable, optionally attaches
 * a click handler, and hands loading to HtmlImageGetter after NetworkUtils processes the source
 * URL. A click either opens PublicWebActivity with one of the supplied page URLs, chosen by a
 * numeric index taken from linkTemplate, or opens E04_CoolViewActivity with the image source.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.module.own.activity.PublicWebActivity;

import java.util.List;

public class HtmlImageGetter2 implements Html.ImageGetter {

    private Activity activity;

    private TextView textView;

    /**
     * Static, so every constructor overwrites it for all instances, and createDrawable uses the
     * path of the most recently constructed getter.
     */
    private static String basePath;

    /**
     * Passed to HtmlImageGetter; the link-template constructor leaves it at 1.
     */
    private int scale = 1;

    private boolean clickEnabled = true;

    /**
     * Only the third constructor sets this and pageUrls, and the click handler acts only while
     * linkTemplate is non-empty.
     */
    private String linkTemplate;

    private List<String> pageUrls;

    public HtmlImageGetter2(Activity activity, TextView textView,
                            String basePath, int scale) {
        this(activity, textView, basePath, scale, true);
    }

    public HtmlImageGetter2(Activity activity, TextView textView,
                            String basePath, int scale, boolean clickEnabled) {
        this.activity = activity;
        this.textView = textView;
        HtmlImageGetter2.basePath = basePath;
        this.scale = scale;
        this.clickEnabled = clickEnabled;
    }

    /**
     * Keeps scale at 1 and clicks enabled.
     */
    public HtmlImageGetter2(Activity activity, TextView textView,
                            String basePath, String linkTemplate, List<String> pageUrls) {
        this.activity = activity;
        this.textView = textView;
        HtmlImageGetter2.basePath = basePath;
        this.linkTemplate = linkTemplate;
        this.pageUrls = pageUrls;
    }

    /**
     * Html calls this once per image, and each call replaces the TextView's click listener, so a
     * click reacts to the source of the last image requested.
     */
    @Override
    public Drawable getDrawable(String source) {
        // 先设置textView可以点击
        textView.setClickable(true);
        textView.setFocusable(true);
        if (clickEnabled) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(linkTemplate)) {
                        if (linkTemplate.contains("tableToClick")) {
                            String newPageUrl = CommonUtils.substringBetween(linkTemplate, "tableToClick", "@");
                            // The extracted text must be all digits and smaller than pageUrls'
                            // size: "2" with three URLs opens pageUrls.get(2), and anything else
                            // ignores the click.
                            if (newPageUrl.matches("[0-9]+")) {
                                if (pageUrls != null && pageUrls.size() > 0) {
                                    if (pageUrls.size() > Integer
                                            .parseInt(newPageUrl)) {
                                        // The title extra is the string resource id as an int, not
                                        // the text.
                                        activity.startActivity(new Intent(activity,
                                                PublicWebActivity.class).putExtra("title",
                                                R.string.string_my_relearn).putExtra("pageUrl", pageUrls
                                                .get(Integer.parseInt(newPageUrl))));
                                    }
                                }
                            }
                        } else {
                            E04_CoolViewActivity.startWithUrls(activity, activity.getString(R.string.eb03_string_01), 0, source);
                        }
                    }
                }
            });
        }
        return createDrawable(source, textView);
    }

    /**
     * Builds a new HtmlImageGetter per image with the static basePath and this scale, and returns
     * its drawable as is.
     */
    private Drawable createDrawable(String source, TextView textView) {
        NetworkUtils networkUtils = new NetworkUtils();
        source = networkUtils.fixImageUrl(source);
        HtmlImageGetter disk = new HtmlImageGetter(activity, textView, basePath, scale);
        Drawable drawable = disk.getDrawable(source);
        return drawable;
    }
}
