package com.solnevik.union.entitys;

import java.io.Serializable;

/**
 * One image on the device, as listed in an ImageBucket.
 */
public class ImageItem implements Serializable {
    /**
     * A fixed id keeps serialized items readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public String imagePath;
}
