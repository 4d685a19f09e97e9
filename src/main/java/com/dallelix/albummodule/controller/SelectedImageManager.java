/*
 * A process-wide singleton holding the ImageElements the user has picked. Callers add or remove an
 * element according to a selected flag, and can total the picked files' sizes. getCurrentSelected
 * returns the manager's own list, so callers' changes to it are changes to the selection.
 */
package com.dallelix.albummodule.controller;

import com.dallelix.albummodule.model.ImageElement;
import com.dallelix.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式
 */
public class SelectedImageManager {
    private SelectedImageManager() {

    }

    private static SelectedImageManager instance;

    public static SelectedImageManager getInstance() {
        if (instance == null) {
            instance = new SelectedImageManager();
        }
        return instance;
    }

    private List<ImageElement> selectedImages = new ArrayList<>();

    public List<ImageElement> getCurrentSelected() {
        return selectedImages;
    }

    public void addSelectedImage(ImageElement imageElement) {
        selectedImages.add(imageElement);
    }

    public void removeSelectedImage(ImageElement imageElement) {
        // ImageElement does not override equals, so only the same instance is removed. An element
        // added twice stays once after one removal.
        selectedImages.remove(imageElement);
    }

    public void addOrRemoveImage(boolean isSelected, ImageElement imageElement) {
        if (isSelected) {
            addSelectedImage(imageElement);
        } else {
            removeSelectedImage(imageElement);
        }
    }


    public void clear() {
        selectedImages.clear();
    }

    /**
     * Adds each file's size as FileUtils reports it in megabytes; an empty selection gives 0.
     */
    public float getSelectedItemSize() {
        float count = 0;
        for (ImageElement selectedImage : selectedImages) {
            count += FileUtils.getFileOrFilesSize(selectedImage.getPath(), FileUtils.SIZETYPE_MB);
        }
        return count;
    }
}
