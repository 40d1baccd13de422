package com.solnevik.union.module.newanswerquestion.entitys;

import java.io.Serializable;

/**
 * An image attached to a question or an answer: its server id and url (path).
 */
public class ImgRspListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
