/*
 * Holds one saved wall as plain mutable fields, each with a getter and setter that check nothing.
 * StorageManager writes lists of these to SharedPreferences as JSON with Gson and reads them back,
 * so the field names here are the JSON keys, and Gson creates instances through the no-argument
 * constructor.
 */
package com.lanlenor.artiles.model;

/**
 * A saved wall: its name, when it was saved, the cloud anchor it hangs on, its texture and its
 * size and centre relative to that anchor.
 */
public class SavedWallModel {
    /**
     * Gson matches stored JSON to fields by name, so renaming or retyping a field loses that value
     * for walls saved before the change: it reads back as null for the strings and 0.0 for the
     * floats.
     */
    private String name;
    private String date;
    private String time;
    private String anchorId;
    private String textureName;
    private float width;
    private float height;
    private float xCenter;
    private float yCenter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getxCenter() {
        return xCenter;
    }

    public void setxCenter(float xCenter) {
        this.xCenter = xCenter;
    }

    public float getyCenter() {
        return yCenter;
    }

    public void setyCenter(float yCenter) {
        this.yCenter = yCenter;
    }
}
