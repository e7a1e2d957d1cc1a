// Stand-in for the renamed PictureSelector's SuperPictureMimeType: the same media kinds as
// PictureMimeType.
package com.supercwn.picture.config;

public final class SuperPictureMimeType {

    public static int ofImage() {
        return PictureMimeType.ofImage();
    }
}
