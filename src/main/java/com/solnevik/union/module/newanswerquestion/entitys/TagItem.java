/*
 * Mutable holder for one tag entry carrying a type, title, content and score, all set through the
 * constructor except the tag text, which is assigned only through setTag.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

public class TagItem {

    private String tag;
    private int type;
    private String title;
    private String content;
    private int score;

    /**
     * Leaves tag null, so getTag returns null until setTag is called; the other four values can
     * still be replaced later through their setters.
     */
    public TagItem(int type, String title, String content, int score) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
