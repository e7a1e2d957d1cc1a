package com.ixvivel.libs.photos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片网格（相册中的图片，可选第一格拍照）；单选时选中即返回，多选时勾选/取消，结果交给 SelectionListener
 */
public class MultiImageSelectorFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface SelectionListener {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    private static final int REQUEST_CAMERA = 100;

    private final ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int maxCount, mode;
    private boolean showCamera;
    private File cameraFile;
    private SelectionListener listener;
    private GridAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity must implement SelectionListener; otherwise this cast throws
        // ClassCastException.
        listener = (SelectionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Defaults are up to 9 images, mode 1 (multi-select; 0 is single select) and the camera
        // cell shown.
        maxCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", 1);
        showCamera = args.getBoolean("show_camera", true);
        if (args.getStringArrayList("default_result") != null) {
            // Copies the list so that toggling selections does not change the argument list.
            selected = new ArrayList<String>(args.getStringArrayList("default_result"));
        }
        loadImages();
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    /** 相册中的图片，新的在前 */
    private void loadImages() {
        images.clear();
        // Sorted newest first by DATE_ADDED. Rows whose file no longer exists on disk are skipped.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the camera cell is shown, grid position 0 is the camera and image positions are
        // shifted by one.
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        String path = (String) adapter.getItem(position);
        // Mode 0 reports the image at once and does not track a selection.
        if (mode == 0) {
            listener.onSingleImageSelected(path);
        } else if (selected.contains(path)) {
            selected.remove(path);
            listener.onImageUnselected(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(getActivity(), "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            listener.onImageSelected(path);
        }
        // Redraws the borders for the changed selection.
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // Uses a timestamped name in the external cache directory; the camera writes the photo
        // there through EXTRA_OUTPUT.
        cameraFile = new File(getActivity().getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Without a camera app, startActivityForResult would throw ActivityNotFoundException, so a
        // toast is shown instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getActivity(), "没有相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // On cancel or failure, the placeholder file is deleted so the cache keeps no empty
            // shots.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                listener.onCameraShot(cameraFile);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one extra cell for the camera.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // When the camera cell is shown, position 0 maps to null and image i sits at position
            // i+1.
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Square cells, each a third of the grid width for the 3 columns.
            int size = parent.getWidth() / 3;
            if (showCamera && position == 0) {
                TextView camera = new TextView(getActivity());
                camera.setLayoutParams(new GridView.LayoutParams(size, size));
                camera.setGravity(android.view.Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText("拍照");
                return camera;
            }
            String path = (String) getItem(position);
            ImageView image = new ImageView(getActivity());
            image.setLayoutParams(new GridView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(Uri.fromFile(new File(path)));
            // 选中的图片加蓝色边框
            int border = selected.contains(path) ? 6 : 0;
            image.setPadding(border, border, border, border);
            // The background shows only through the 6px padding, which forms the blue border on
            // selected images.
            image.setBackgroundColor(Color.parseColor("#3B9BF5"));
            return image;
        }
    }
}
