package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the image picker library (not served): a picked picture.
 */
public class ImageItem implements Serializable {

    public String path;
}
