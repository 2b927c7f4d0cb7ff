package com.garnedor.intellinectsschool.cjmnaigaon.models;

import android.graphics.drawable.Drawable;

/**
 * One attachment in the attachment list: its URL and the icons left and right of its name.
 */
public class Attachment {

    private String fileName;
    private Drawable ic_download_left;
    private Drawable ic_download_right;

    public Attachment(String fileName, Drawable ic_download_left, Drawable ic_download_right) {
        this.fileName = fileName;
        this.ic_download_left = ic_download_left;
        this.ic_download_right = ic_download_right;
    }

    public String getFileName() {
        return fileName;
    }

    public Drawable getIc_download_left() {
        return ic_download_left;
    }

    public Drawable getIc_download_right() {
        return ic_download_right;
    }
}
