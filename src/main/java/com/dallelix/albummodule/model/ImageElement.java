/*
 * Holds one image's path with a selection flag and a file-size field. The constructor sets only
 * the path, so fileSize starts at 0 and selected at false.
 */
package com.dallelix.albummodule.model;

public class ImageElement {
    private String path;
    private float fileSize;
    private boolean selected;

    public ImageElement(String path){
        this.path = path;
    }

    /*--getter and setter----------------------------------------------------------------------*/
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Same effect as setIsSelected.
     */
    public void select(boolean isSelected){
        setIsSelected(isSelected);
    }
}
