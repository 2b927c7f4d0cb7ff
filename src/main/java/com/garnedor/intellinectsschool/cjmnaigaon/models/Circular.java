/*
 * Builds a circular field by field through setters, with nothing checked on the way in, so a field
 * whose setter has not run reads back as null.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One circular sent to a class; postAttachment is the JSON array text of its attachment URLs.
 */
public class Circular {

    /**
     * The id is kept as text, so comparing two circulars by it compares characters, not numbers.
     */
    private String id;
    private String postDate;
    private String postContent;
    private String postTitle;
    private String standard;
    /**
     * This is stored as the raw text, not a parsed list, so a reader must parse it as a JSON array
     * before it can use the URLs.
     */
    private String postAttachment;

    public void setId(String id) {
        this.id = id;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getPostAttachment() {
        return postAttachment;
    }

    public void setPostAttachment(String postAttachment) {
        this.postAttachment = postAttachment;
    }
}
