/*
 * Wraps HTML content in a full page. The head holds the caller's style header, such as one of the
 * CSS_LINK tags, which point at stylesheets in the app's assets. The body holds a news-neirong
 * div, whose line height comes from fontSize, followed by the content and the foot markup.
 */
package com.solnevik.union.utils;

public class HtmlTemplate {

    public static String CSS_LINK = "<link rel=\"stylesheet\" href=\"file:///android_asset/app_jianyi.css\" type=\"text/css\" />";
    public static String CSS_LINK_PORT = "<link rel=\"stylesheet\" href=\"file:///android_asset/app_jianyi_port.css\" type=\"text/css\" />";

    /**
     * fontSize is inserted as the line-height value, so "24" gives style="line-height:24px".
     */
    public static String buildHtml(String content, String foot, String styleHeader, String fontSize) {
        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<head>")
                .append(styleHeader)
                .append("</head>")
                .append("<body  width=\"100%\">")
                .append("<div class=\"news-neirong\" style=\"line-height:" + fontSize + "px\">")
                .append(content).append(foot)
                .append("</body></html>");
        return sb.toString();
    }

    /**
     * Builds the same page as buildHtml, with a viewport meta tag after the style header that fits
     * the width to the device and turns off user zoom.
     */
    public static String buildHtmlWithViewport(String content, String foot, String styleHeader, String fontSize) {
        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<head>")
                .append(styleHeader)
                .append("  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1 maximum-scale=1.0, user-scalable=0\">")
                .append("</head>")
                .append("<body  width=\"100%\">")
                .append("<div class=\"news-neirong\" style=\"line-height:" + fontSize + "px\">")
                .append(content).append(foot)
                .append("</body></html>");
        return sb.toString();
    }
}
