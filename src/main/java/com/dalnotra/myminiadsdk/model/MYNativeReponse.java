package com.dalnotra.myminiadsdk.model;

/**
 * What a loaded feed ad shows.
 */
public interface MYNativeReponse {
    String getTitle();

    String getDesc();

    String getIcon();

    String getImage();
}
