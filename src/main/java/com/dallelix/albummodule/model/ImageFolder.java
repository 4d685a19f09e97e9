/*
 * Describes one image directory. It holds the display data set by the query (name, path,
 * first-image path, count) and the list of ImageElements in that directory. count is stored
 * separately and never derived from the list, so it keeps its value after clear() or addImage.
 * Selected images are recomputed by filtering the list on every call.
 */
package com.dallelix.albummodule.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private boolean selected;    //是否被选中
    private String firstImagePath; //文件目录的第一张图片(用于缩略图展示)
    private String folderPath;  //文件夹路径
    private String folderName;  //文件夹名字
    private int count;          //当前文件夹下图片数目

    /**
     * getImageList returns this list itself, so callers that change it change the folder.
     */
    private List<ImageElement> images = new ArrayList<>();

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }


    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Builds a new File from folderPath on each call; folderPath must be set first, since File
     * rejects a null path with NullPointerException.
     */
    public File getFolder() {
        return new File(folderPath);
    }

    public List<ImageElement> getImageList() {
        return images;
    }

    /**
     * Returns a new list each call, in the order the images were added.
     */
    public List<ImageElement> getSelectedImage() {
        List<ImageElement> selecteds = new ArrayList<>();
        for (ImageElement image : images) {
            if (image.isSelected()) {
                selecteds.add(image);
            }
        }
        return selecteds;
    }

    public void clear() {
        images.clear();
    }

    /**
     * Scans the whole image list on each call.
     */
    public int getSelectedImageCount() {
        return getSelectedImage().size();
    }

    public void addImage(ImageElement imageElement){
        images.add(imageElement);
    }
}
