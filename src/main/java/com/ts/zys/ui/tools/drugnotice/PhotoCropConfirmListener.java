package com.ts.zys.ui.tools.drugnotice;

import android.graphics.Bitmap;
import android.view.View;

import com.ts.zys.utils.BitmapUtils;

/**
 * 裁好药盒照片：存成文件作为这行的药品，药名输入框换成照片
 */
class PhotoCropConfirmListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;
    private final Bitmap bitmap;
    private final int row;

    PhotoCropConfirmListener(ToolDrugNoticeAddActivity activity, Bitmap bitmap, int row) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so a failed crop only logs and leaves the row as it was.
        activity.photoDialog.dismiss();
        try {
            int[] xy = new int[4];
            // xy is filled as x, y, width and height of the crop box, in the bitmap's pixels.
            activity.cutImageView.getXY(xy);
            Bitmap cut = Bitmap.createBitmap(bitmap, xy[0], xy[1], xy[2], xy[3]);
            // An exception skips every later step, so the views change only after the file is
            // saved.
            activity.photoPaths.put(row, BitmapUtils.saveJpeg(activity, cut));
            activity.photoViews.get(row).setImageBitmap(cut);
            activity.photoViews.get(row).setVisibility(View.VISIBLE);
            activity.pickButtons.get(row).setVisibility(View.VISIBLE);
            // The photo stands in for the typed name on this row.
            activity.nameInputs.get(row).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
