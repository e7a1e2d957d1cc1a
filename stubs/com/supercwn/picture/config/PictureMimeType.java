// Stand-in for PictureSelector's PictureMimeType (renamed com.supercwn, not served): the media
// kinds a selection asks for, the values LocalMedia.getMimeType() answers.
package com.supercwn.picture.config;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }
}
