package com.evretro.mobile.presentation.util.models;

import com.evretro.mobile.presentation.util.ImageAssemblyUtil;

import java.io.Serializable;

/**
 * Which image a product shows: the name segment put into the image address and the kind of name
 * it is, which decides the image folder.
 */
public class ProductImageDisplayConfiguration implements Serializable {
    static final long serialVersionUID = 1L;

    private final String nameSegment;
    private final ImageAssemblyUtil.ImageType imageType;

    public ProductImageDisplayConfiguration(String nameSegment, ImageAssemblyUtil.ImageType imageType) {
        this.nameSegment = nameSegment;
        this.imageType = imageType;
    }

    public String getNameSegment() {
        return nameSegment;
    }

    public ImageAssemblyUtil.ImageType getImageType() {
        return imageType;
    }
}
