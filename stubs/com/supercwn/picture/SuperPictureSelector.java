// Stand-in for PictureSelector (renamed com.supercwn, not served). create(activity).openGallery /
// openCamera start the system's own picker or capture screen (see PictureSelectionModel);
// obtainMultipleResult turns the result the caller's onActivityResult gets into LocalMedia: each
// returned content is copied into a file in the cache folder (a file URI is used as it is), a
// camera's small returned picture is saved as a JPEG, images are compressed (longest side at most
// 1280 px, JPEG) when the selection asked for it, and a multiple selection returns the media
// handed to selectionMedia followed by the new picks, at most maxSelectNum in all.
package com.supercwn.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.supercwn.picture.config.PictureMimeType;
import com.supercwn.picture.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SuperPictureSelector {
    public static final int MODE_MULTIPLE = 2;
    private static final int COMPRESS_MAX_SIDE = 1280;

    private final Activity activity;

    private SuperPictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static SuperPictureSelector create(Activity activity) {
        return new SuperPictureSelector(activity);
    }

    public static int ofImage() {
        return PictureMimeType.ofImage();
    }

    /** Picks images. */
    public PictureSelectionModel openGallery() {
        return openGallery(PictureMimeType.ofImage());
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    /** Takes a photo. */
    public PictureSelectionModel openCamera() {
        return openCamera(PictureMimeType.ofImage());
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // PictureSelector reads the picks from the result intent alone, but this also needs the
        // selection last started. That static is null again if the process restarted while the
        // picker was open, and then no limit, earlier media or compression apply.
        PictureSelectionModel model = PictureSelectionModel.pending;
        Context context = model != null ? model.activity.getApplicationContext() : null;
        int max = Integer.MAX_VALUE;
        if (model != null) {
            max = model.selectionMode == MODE_MULTIPLE ? model.maxSelectNum : 1;
            if (model.selectionMode == MODE_MULTIPLE) {
                result.addAll(model.selection);
            }
        }
        List<Uri> uris = new ArrayList<>();
        Bitmap picture = null;
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                picture = (Bitmap) data.getExtras().get("data");
            }
        }
        if (uris.isEmpty() && picture == null && model != null && model.cameraOutput != null) {
            uris.add(model.cameraOutput);
        }
        List<LocalMedia> picked = new ArrayList<>();
        if (picture != null && context != null) {
            File file = newFile(context, ".jpg");
            if (writeJpeg(picture, file)) {
                picked.add(media(file.getAbsolutePath(), PictureMimeType.ofImage()));
            }
        }
        for (Uri uri : uris) {
            String type = null;
            String path;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (context != null) {
                type = context.getContentResolver().getType(uri);
                String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
                File file = newFile(context, extension != null ? "." + extension : "");
                path = copy(context, uri, file) ? file.getAbsolutePath() : null;
            } else {
                path = null;
            }
            if (path == null) {
                continue;
            }
            int mimeType = model != null ? model.mimeType : PictureMimeType.ofAll();
            if (mimeType == PictureMimeType.ofAll()) {
                mimeType = type == null || type.startsWith("image") ? PictureMimeType.ofImage()
                        : type.startsWith("video") ? PictureMimeType.ofVideo() : PictureMimeType.ofAudio();
            }
            picked.add(media(path, mimeType));
        }
        for (LocalMedia media : picked) {
            if (result.size() >= max) {
                break;
            }
            if (model != null && model.compress && media.getMimeType() == PictureMimeType.ofImage()) {
                compress(context, media);
            }
            result.add(media);
        }
        return result;
    }

    private static LocalMedia media(String path, int mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType(mimeType);
        media.setChecked(true);
        return media;
    }

    private static File newFile(Context context, String extension) {
        File folder = new File(context.getCacheDir(), "picture_selector");
        folder.mkdirs();
        return new File(folder, System.nanoTime() + extension);
    }

    /** Copies the content; false when it cannot be read or is empty (a cancelled capture). */
    private static boolean copy(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            return false;
        }
        if (file.length() == 0) {
            file.delete();
            return false;
        }
        return true;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static void compress(Context context, LocalMedia media) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(media.getPath(), options);
        if (bitmap == null) {
            return;
        }
        File file = newFile(context, ".jpg");
        if (writeJpeg(bitmap, file)) {
            media.setCompressPath(file.getAbsolutePath());
            media.setCompressed(true);
        }
        bitmap.recycle();
    }
}
