package com.dorvonix.ui.bean;

/** One cell of the 宜忌 term grid: a section title (with icon) or a term. */
public class BKGridItem {
    private String text;
    private int drawableId;
    private boolean title;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public int getDrawableId() { return drawableId; }

    public void setDrawableId(int drawableId) { this.drawableId = drawableId; }

    public boolean isTitle() { return title; }

    public void setTitle(boolean title) { this.title = title; }
}
