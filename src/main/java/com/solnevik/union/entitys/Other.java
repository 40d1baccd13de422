/*
 * Holds a question's extra audio, font and images values as untyped Objects, so readers must check
 * and cast each one; all three start null and only their setters change them.
 */
package com.solnevik.union.entitys;

/**
 * @description:问题里的其它信息
 */
public class Other {
    private Object audio;
    private Object font;
    private Object images;

    public Object getAudio() {
        return audio;
    }

    public void setAudio(Object audio) {
        this.audio = audio;
    }

    public Object getFont() {
        return font;
    }

    public void setFont(Object font) {
        this.font = font;
    }

    public Object getImages() {
        return images;
    }

    public void setImages(Object images) {
        this.images = images;
    }
}
