package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One facility (feature) of the school: whether it is active, for which boards and classes
 * (classDetails JSON text), its link and the text shown when it is not enabled.
 */
public class FacilityDetails {

    private int id;
    private String name;
    private String active;
    private String link;
    private String details;
    private String class_details;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getClass_details() {
        return class_details;
    }

    public void setClass_details(String class_details) {
        this.class_details = class_details;
    }
}
