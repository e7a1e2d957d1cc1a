// Stand-in for PictureSelector's PictureSelectionModel (renamed com.supercwn, not served): the
// chained settings of one selection; forResult starts the system's own picker or capture screen
// for the caller's request code, and SuperPictureSelector.obtainMultipleResult turns what it
// returns into LocalMedia. The preview, span, crop and camera-button settings belong to the
// library's own album screen, which the system picker replaces: they are accepted and unused.
package com.supercwn.picture;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.supercwn.picture.config.PictureMimeType;
import com.supercwn.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** The selection last started; obtainMultipleResult reads its settings. */
    static PictureSelectionModel pending;

    final Activity activity;
    final int mimeType;
    final boolean camera;
    int selectionMode = SuperPictureSelector.MODE_MULTIPLE;
    int maxSelectNum = 9;
    boolean compress;
    List<LocalMedia> selection = new ArrayList<>();
    /** Where the camera was asked to write its photo, when the media store gave a place. */
    Uri cameraOutput;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** 1 single, 2 multiple (SuperPictureSelector.MODE_MULTIPLE). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Media already chosen: a multiple selection returns them followed by the new picks. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selection) {
        this.selection = selection != null ? selection : new ArrayList<>();
        return this;
    }

    public PictureSelectionModel checkedList(List<LocalMedia> selection) {
        return selectionMedia(selection);
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            if (mimeType == PictureMimeType.ofVideo()) {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            } else if (mimeType == PictureMimeType.ofAudio()) {
                intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without a place in the media store the camera hands back its small picture.
                try {
                    cameraOutput = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                } catch (RuntimeException e) {
                    cameraOutput = null;
                }
                if (cameraOutput != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofVideo() ? "video/*"
                    : mimeType == PictureMimeType.ofAudio() ? "audio/*"
                    : mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
            // PictureSelector's own album stops the user at maxSelectNum, but the system picker
            // cannot be capped, so obtainMultipleResult drops any picks beyond the limit.
            if (selectionMode == SuperPictureSelector.MODE_MULTIPLE && maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        pending = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
