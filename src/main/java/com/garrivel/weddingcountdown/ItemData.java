package com.garrivel.weddingcountdown;

/**
 * One row of SpinnerAdapter: a label and the id of its image.
 */
public class ItemData {
    private final String text;
    private final Integer imageId;

    public ItemData(String text, Integer imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public Integer getImageId() {
        return imageId;
    }
}
