/*
 * Builds one message through setters, with nothing checked on the way in, so any field not set
 * reads back as null, or 0 for trno.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One teacher's message to a class and division; image is the JSON array text of its attachment
 * URLs.
 */
public class Message {

    private int trno;
    /**
     * The date is kept as the text received; nothing here parses it or converts it to another time
     * zone, so any conversion for display must happen in the reader.
     */
    private String postDateGmt;
    private String postContent;
    private String postTitle;
    private String standard;
    private String division;
    private String teacher;
    /**
     * As with Homework.image, this is the raw text of a JSON array, which a reader parses itself
     * before listing the attachments.
     */
    private String image;

    public void setTrno(int trno) {
        this.trno = trno;
    }

    public String getPostDateGmt() {
        return postDateGmt;
    }

    public void setPostDateGmt(String postDateGmt) {
        this.postDateGmt = postDateGmt;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
