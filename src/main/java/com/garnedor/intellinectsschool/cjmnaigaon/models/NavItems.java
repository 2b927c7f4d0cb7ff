package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One drawer row: its label and its icon in the plain and the highlighted (white) style.
 */
public class NavItems {

    private String nav_text;
    private int nav_drawable;
    private int nav_drawableWhite;

    public NavItems(String nav_text, int nav_drawable, int nav_drawableWhite) {
        this.nav_text = nav_text;
        this.nav_drawable = nav_drawable;
        this.nav_drawableWhite = nav_drawableWhite;
    }

    public String getNav_text() {
        return nav_text;
    }

    public int getNav_drawable() {
        return nav_drawable;
    }

    public int getNav_drawableWhite() {
        return nav_drawableWhite;
    }
}
