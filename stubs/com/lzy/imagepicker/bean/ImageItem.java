// Stand-in for the lzy ImagePicker's picked-image bean (com.lzy.imagepicker.bean.ImageItem), with the app's added url.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Equals is identity, unlike the library.
 */
public class ImageItem implements Serializable {
    /** Local file path of the image. */
    public String path;
    public String name;
    /** Where the image was uploaded, once it has been. */
    public String url;
}
