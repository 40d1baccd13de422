/*
 * Converts HTML to styled text and strips markup. toSpanned picks the Html.fromHtml overload by
 * API level, and containsBase64Image detects inline data-URI images. The instance methods remove
 * script and style blocks, tags and whitespace, or only paragraph and line-break tags.
 */
package com.solnevik.union.utils;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    private String scriptPattern = "<script[^>]*?>[\\s\\S]*?<\\/script>";  // script的正则表达式
    private String stylePattern = "<style[^>]*?>[\\s\\S]*?<\\/style>";      // style的正则表达式
    private String tagPattern = "<[^>]+>";                                    // HTML标签的正则表达式
    /**
     * Matches every whitespace character, including single spaces between words, so stripHtml
     * turns "a b" into "ab".
     */
    private String blankPattern = "\\s*|\t|\r|\n";                            // 连续空格、换行、制表符等的正则表达式

    @SuppressWarnings("deprecation")
    public static CharSequence toSpanned(String source) {
        // API 24 and later needs an explicit mode; FROM_HTML_MODE_LEGACY keeps the behaviour of
        // the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }


    public static boolean containsBase64Image(String content) {
        if (TextUtils.isEmpty(content)) return false;
        // Needs an <img tag plus a data URI with one of three exact prefixes, png, jpg or the
        // wildcard form; other types such as jpeg or gif are not detected.
        if (content.indexOf("<img") > 0 && (content.contains("data:image/png;base64,") || content.contains("data:image/*;base64,") || content.contains("data:image/jpg;base64,"))) {
            return true;
        }
        return false;
    }

    /**
     * 删除Html标签
     *
     * @param htmlStr
     * @return String
     */
    public String stripHtml(String htmlStr) {
        // 过滤script标签
        Matcher m_script = Pattern.compile(scriptPattern, Pattern.CASE_INSENSITIVE)
                .matcher(htmlStr);
        // Script and style blocks go first so that their contents are removed with them; the
        // generic tag pattern alone would leave the inner text behind.
        htmlStr = m_script.replaceAll("");

        // 过滤style标签
        htmlStr = Pattern.compile(stylePattern, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");

        // 过滤html标签
        htmlStr = Pattern.compile(tagPattern, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");

        // 过滤空格回车标签
        htmlStr = Pattern.compile(blankPattern, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * Removes only these exact lowercase forms, so tags with attributes such as <p class=...> or
     * uppercase <P> remain. None contains regex metacharacters, so replaceAll acts as a literal
     * replacement.
     */
    public String removeParagraphTags(String htmlStr) {
        return htmlStr.replaceAll("<p>", "").replaceAll("</p>", "")
                .replaceAll("<p/>", "").replaceAll("<br>", "")
                .replaceAll("</br>", "").replaceAll("<br/>", "");
    }

}
