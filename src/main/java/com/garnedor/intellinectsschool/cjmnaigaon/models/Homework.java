/*
 * Builds a homework item through setters, with nothing checked; a field whose setter has not run
 * reads back as null, or 0 for id.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One homework of a class and division; image is the JSON array text of its attachment URLs.
 */
public class Homework {

    private int id;
    /**
     * The date stays as the text received; nothing here parses it or checks its format.
     */
    private String date;
    private String content;
    private String title;
    private String standard;
    private String division;
    private String subject;
    /**
     * This holds the attachment list as text; a reader must parse it as a JSON array, and it stays
     * null when setImage was never called.
     */
    private String image;

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
