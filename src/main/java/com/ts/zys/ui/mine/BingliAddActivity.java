/*
 * Lets the user create a new case record, or edit the one passed in the "bingli" intent extra,
 * with a disease name and images chosen from the camera or the gallery. On submit, each local
 * image is posted on its own to the upload endpoint with an RSA-encrypted query token.
 * uploadCallback counts the replies down through pendingCount and gathers the returned server
 * names into imageNames. When the count reaches zero, addCase sends a new record or submitCase
 * sends an edit. handleJson then broadcasts a refresh and finishes. requestingFlags[0] guards the
 * upload phase and requestingFlags[1] guards the final request.
 */
package com.ts.zys.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.libs.crypto.Base;
import com.ixvivel.libs.crypto.CodecUtil;
import com.ixvivel.libs.crypto.RSAEncrypt;
import com.ixvivel.libs.tools.ImageUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.NOScrollGridView;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.SuperPictureMimeType;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.PicGridAdapter;
import com.ts.zys.bean.mine.CaseBean;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionRequestListener;
import com.ts.zys.utils.PermissionUtils;

import java.io.File;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Implements the grid's item click so that tapping a thumbnail opens the pager. Button clicks
 * arrive through doClickAction instead.
 */
public class BingliAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText diseaseEdit;
    PicGridAdapter adapter;

    private Dialog photoDialog = null;

    /**
     * Paths shown in the grid, in display order. The same list instance is handed to
     * PicGridAdapter and is indexed by position in onItemClick and submit. In edit mode it starts
     * with the case's thumbnail URLs, and a selector result replaces its whole content.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Current picks handed back to the gallery so they start checked. In edit mode the existing
     * thumbnails are wrapped as checked LocalMedia for this purpose.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Collects every path removed from the grid through adapterListener.
     */
    List<String> unusedPaths = new ArrayList<>();
    /**
     * Server-side image names sent as the comma-joined images field. The first originalCount
     * entries belong to the edited case; anything after them came from uploads of the current
     * submit.
     */
    List<String> imageNames = new ArrayList<>();

    private CaseBean caseBean = null;

    /**
     * Random 10-character code made once per activity instance. A new case sends it as img_code,
     * and its digest goes into each upload token, so both come from the same value.
     */
    String imgCode = randomCode();
    String disease;

    /**
     * Uploads sent in this submit that have not yet returned a success; reaching zero in
     * uploadCallback triggers the final request.
     */
    int pendingCount = 0;
    boolean isEditing = false;
    ImageView addImage;
    /**
     * Number of leading imageNames entries kept from the edited case. adapterListener lowers it
     * when one of those images is removed, so the tail cleared at submit never removes a kept
     * name.
     */
    int originalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateDataLayout(R.layout.act_my_bingli_add_layout);

        // initListeners sets adapter on the grid, so initData must already have built adapter when
        // this runs.
        initListeners();
    }

    @Override
    protected final void initData() {

        // A CaseBean extra means edit mode; without it the screen starts empty for a new record.
        caseBean = (CaseBean) getIntent().getSerializableExtra("bingli");

        if (caseBean != null) {
            isEditing = true;
            // getImages and getThumb_images are read as parallel lists: index i of one names the
            // same picture as index i of the other, which adapterListener relies on.
            imageNames.addAll(caseBean.getImages());
            originalCount = imageNames.size();
            imagePaths.addAll(caseBean.getThumb_images());

            for (int i = 0; i < caseBean.getThumb_images().size(); i++) {
                LocalMedia m = new LocalMedia();
                m.setChecked(true);
                m.setPath(caseBean.getThumb_images().get(i));
                selectedMedia.add(m);
            }
        }

        // The adapter is built over the same imagePaths instance, so setDatas later redraws
        // whatever that list holds.
        adapter = new PicGridAdapter(imagePaths, this, adapterListener);
    }

    @Override
    protected final void initViews() {
        titleText.setText("添加病历");

        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {

        addImage = (ImageView) findViewById(R.id.view_add_bingli_bottom_iv_add);
        NOScrollGridView gs = (NOScrollGridView) findViewById(R.id.act_my_bingli_add_gv);
        Button submit = (Button) findViewById(R.id.view_add_bingli_bottom_btn_submit);
        diseaseEdit = (EditText) findViewById(R.id.view_add_bingli_top_etv_disease);

        // Both clicks are handled by this activity as listener and dispatched to doClickAction.
        addImage.setOnClickListener(this);
        submit.setOnClickListener(this);

        gs.setAdapter(adapter);

        // Prefills the disease only when editing and the stored name is non-empty.
        if (caseBean != null && (!TextUtils.isEmpty(caseBean.getDisease()))) {
            diseaseEdit.setText(caseBean.getDisease());
        }

        gs.setOnItemClickListener(this);
    }

    /**
     * Validates input, then sends one upload per local image; action 1 is a new record and any
     * other value is an edit. The case request itself is sent from uploadCallback once
     * pendingCount returns to zero. The exception is an edit in which every image is already on
     * the server.
     */
    private void submit(int action) {
        // 1.提交病历，上传图片，保存上传成功的图片 2.成功后提交病历
        disease = diseaseEdit.getText().toString().trim();

        // The name is trimmed first, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(disease)) {
            showToast("请输入疾病名称");
            return;
        }

        int len = imagePaths.size();
        if (len <= 0) {
            showToast("请选择病历图片");
            return;
        }

        // A submit already in flight is refused until a callback or error path resets the flag.
        if (requestingFlags[0]) {
            showToast("病历正在上传...");
            return;
        }

        requestingFlags[0] = true;
        showLoading();

        // Resets the counter and drops any names past the kept ones from an earlier attempt. For
        // example, an edit that keeps 3 names and adds 2 new images, where only one upload
        // succeeded, has 4 entries; they are cut back to 3 here before both images are uploaded
        // again.
        pendingCount = 0;
        imageNames.subList(originalCount, imageNames.size()).clear();

        if (action == 1) {
            for (int i = 0; i < len; i++) {
                HttpParams params = new HttpParams();

                // Token payload: the user code, a digest of imgCode and a 10-digit seconds
                // timestamp, joined with the literal separator. A fresh token is built per image,
                // so each carries its own timestamp.
                String keydata = "uid~TSIIYI~" + application.userInfo.userCode + "&key~TSIIYI~" +
                        CodecUtil.getMessageDigest(this.imgCode) + "&ts~TSIIYI~" + currentTimestamp();

                String q;
                try {
                    PublicKey publicKey = RSAEncrypt.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVY6Kq2q76HpCHqnnS1IgZTKFUQ" +
                            "Q006g5EDZIJ4oZjLzsYacjdzy5ETeRwDnnMfverGYMZcTI2a5vFllIrEjceGwD6SWgIiqN/3EehT5uqtbnVz7UK60/IP4J614WUNle" +
                            "5U1x1cQKmPf+GW/7m2vZxgN42px5wBP5f15ArSOGRkQIDAQAB");
                    // The payload is RSA-encrypted with the embedded public key, then Base-encoded
                    // and URL-encoded so it fits in the q query parameter.
                    byte[] data = RSAEncrypt.encryptData(keydata.getBytes(), publicKey);
                    q = URLEncoder.encode(Base.encode(data), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String url = "https://upload.example/blupload?q=" + q;

                // Counted before posting, so the total covers every image sent in this loop.
                pendingCount++;

                // Signed-out users are sent with uid 0.
                if (application.loggedIn) {
                    params.put("uid", application.userInfo.uid);
                } else {
                    params.put("uid", "0");
                }

                File file = null;
                try {
                    // New images are scaled down within 800 by 800 before upload. The field name
                    // carries the index, for example image2 for the third path, and the reply is
                    // read back by keys starting with image.
                    file = ImageUtils.getSmallImageFile(BingliAddActivity.this, imagePaths.get(i), 800, 800, true);
                    params.put("image" + i, file);

                    HttpClient2.post(url, params, 2, uploadCallback);
                } catch (Exception e) {
                    // A file that cannot be read or scaled ends the submit: the flag and loading
                    // view are reset and no further images are sent. Uploads already posted still
                    // reply to uploadCallback.
                    ToastUtils.showToastLong(this, "图片可能已经损坏或过大，请重试");
                    requestingFlags[0] = false;
                    dismissLoading();
                    return;
                }
            }
        } else {

            for (int i = 0; i < len; i++) {

                // 编辑中，网络图片已上传过，不用再传
                if (imagePaths.get(i).startsWith("http://")) {
                    // Their server names are already among the first originalCount entries of
                    // imageNames.
                    continue;
                }

                HttpParams params = new HttpParams();

                // Edit uploads use the case's own img_code instead of imgCode, matching the
                // img_code that submitCase sends.
                String keydata = "uid~TSIIYI~" + application.userInfo.userCode + "&key~TSIIYI~" +
                        CodecUtil.getMessageDigest(caseBean.getImg_code()) + "&ts~TSIIYI~" +
                        currentTimestamp();

                String q;
                try {
                    PublicKey publicKey = RSAEncrypt.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVY6Kq2q76HpCHqnnS1IgZTKFUQ" +
                            "Q006g5EDZIJ4oZjLzsYacjdzy5ETeRwDnnMfverGYMZcTI2a5vFllIrEjceGwD6SWgIiqN/3EehT5uqtbnVz7UK60/IP4J614WUNle" +
                            "5U1x1cQKmPf+GW/7m2vZxgN42px5wBP5f15ArSOGRkQIDAQAB");
                    byte[] data = RSAEncrypt.encryptData(keydata.getBytes(), publicKey);

                    q = URLEncoder.encode(Base.encode(data), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String url = "https://upload.example/blupload?q=" + q;

                pendingCount++;

                if (application.loggedIn) {
                    params.put("uid", application.userInfo.uid);
                } else {
                    params.put("uid", "0");
                }

                // Edit uploads send the original file as is, without the scaling used for new
                // records.
                params.put("image" + i, new File(imagePaths.get(i)));

                HttpClient2.post(url, params, 2, uploadCallback);
            }

            // When nothing needed uploading, for example when only the disease name changed, the
            // edit is sent straight away.
            if (pendingCount == 0) {
                 submitCase();
            }
        }
    }

    /**
     * Shared by every upload of a submit; it receives one success or failure per posted image.
     */
    HttpCallback uploadCallback = new HttpCallback() {
        @Override
        public void success(String url, String response) {

            Logger.i("UPLOAD" + response);
            JSONObject data = JSON.parseObject(response);
            // Only status 1 counts as success. Any other reply ends the submit and resets the
            // flag, while other uploads still in flight keep replying here.
            if (data != null && data.getIntValue("status") == 1) {
                pendingCount--;
                JSONObject names = data.getJSONObject("data");
                // Every key under data that starts with image is taken as a returned server name,
                // so names are appended in reply order, not grid order.
                for (String key : names.keySet()) {
                    Object pic = names.get(key);
                    if (key.startsWith("image") && pic != null) {
                        imageNames.add((String) pic);
                    }
                }
                if (pendingCount == 0) {
                    // 全部图片上传完成后，编辑与新增走不同的提交接口
                    if (isEditing) {
                        submitCase();
                    } else {
                        addCase();
                    }
                }
            } else {
                ToastUtils.showToastShort(BingliAddActivity.this, "上传失败，请重新尝试");
                requestingFlags[0] = false;
                dismissLoading();
            }
        }

        @Override
        public void failure(int errCode, Throwable error, String strMsg) {
            // A network failure resets the guard so the user can submit again. Names from uploads
            // that did succeed are dropped by the next submit.
            super.failure(errCode, error, strMsg);
            ToastUtils.showToastShort(BingliAddActivity.this, "可能无网络，请重新尝试");
            requestingFlags[0] = false;
            dismissLoading();
        }
    };

    /**
     * Sends the edited case: its id and img_code, the trimmed disease and all collected names
     * joined by commas. Request code 2 routes the reply to handleJson, and requestingFlags[1]
     * stops a second send.
     */
    final void submitCase() {

        if (requestingFlags[1]) {
            return;
        }
        requestingFlags[1] = true;

        HttpParams params = new HttpParams();

        params.put("id", caseBean.getId());
        params.put("user_code", application.userInfo.userCode);
        params.put("disease", disease);

        Logger.i("images_name" + join(imageNames));
        params.put("images", join(imageNames));
        params.put("img_code", caseBean.getImg_code());
        if (application.loggedIn) {
            params.put("uid", application.userInfo.uid);
        } else {
            params.put("uid", "0");
        }

        HttpClient2.get("https://api.example/v8/center/case_edit", params, 2, this);
    }

    @Override
    protected void handleJson(int requestCode, String json) {

        // Code 1 answers addCase and code 2 answers submitCase. Both broadcast the action
        // BingliListFragment listens for, so the list reloads, and then close the screen; only an
        // edit sets RESULT_OK.
        switch (requestCode) {
            case 1:
                showToast("上传成功");
                sendBroadcast(new Intent("intent_editor_bingli_intent_wechat_cancle"));
                finish();
                break;
            case 2:
                sendBroadcast(new Intent("intent_editor_bingli_intent_wechat_cancle"));
                showToast("修改成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void doClickAction(int clickid) {
        super.doClickAction(clickid);
        switch (clickid) {
            case R.id.view_add_bingli_bottom_iv_add:

                // The picker dialog is built once and reused. Its camera, gallery and cancel
                // buttons arrive back here as the cases below.
                if (photoDialog == null)
                    photoDialog = DialogUtils.makeDialogForGetPic(this, this);
                photoDialog.show();
                VdsAgent.showDialog(photoDialog);

                break;
            case R.id.view_add_bingli_bottom_btn_submit:

                // A null caseBean selects a new-record upload; otherwise the submit is an edit.
                if (caseBean == null) {
                    submit(1);
                } else {
                    submit(2);
                }

                break;
            case R.id.dialog_for_getpic_btn_camera:
                photoDialog.dismiss();
                // The camera opens only after the permission request succeeds. Its photo returns
                // through onActivityResult with request code 188, the same code the gallery uses.
                PermissionUtils.hiPermissionCamera(this, "拍照", new PermissionRequestListener() {
                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onSuccess() {
                        SuperPictureSelector
                                .create(BingliAddActivity.this)
                                .openCamera(SuperPictureMimeType.ofImage())
                                .compress(true)
                                .forResult(188);
                    }

                    @Override
                    public void onFail() {
                    }
                });

                break;
            case R.id.dialog_for_getpic_btn_photos:
                photoDialog.dismiss();

                PermissionUtils.hiPermissionSelectPicture(this, "选取图片", new PermissionRequestListener() {
                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onSuccess() {
                        // Passing selectedMedia makes the gallery start with the current picks
                        // checked, and its result is the full new selection.
                        SuperPictureSelector.create(BingliAddActivity.this)
                                .openGallery(SuperPictureMimeType.ofImage())
                                .previewImage(true)// 是否可预览图片 true or false
                                .enablePreviewAudio(false) // 是否可播放音频 true or false
                                .isCamera(false)// 是否显示拍照按钮 true or false
                                .imageSpanCount(3)// 每行显示个数 int
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(188);
                    }

                    @Override
                    public void onFail() {
                    }
                });
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                photoDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The selector result replaces the whole list rather than adding to it.
                    // selectedMedia is replaced too, so the next gallery visit starts from this
                    // selection.
                    imagePaths.clear();
                    selectedMedia = SuperPictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectedMedia) {
                        imagePaths.add(media.getPath());
                    }
                    adapter.setDatas(imagePaths);
                    break;
            }
        }
        // Runs for every result, cancelled ones included: the add button hides when exactly nine
        // images are shown.
        if (imagePaths.size() == 9) {
            addImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws 10 characters from the 62 letters and digits with java.util.Random.
     */
    final private static String randomCode() {
        Random random = new Random();
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < 10; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Millisecond epoch time has 13 digits, so its first 10 digits are whole seconds; for example
     * 1700000000123 becomes 1700000000.
     */
    final private static String currentTimestamp() {
        long timestamp = new Date().getTime();
        String timeStr = String.valueOf(timestamp);
        return timeStr.substring(0, 10);
    }

    /**
     * Joins with commas and no spaces: [a.jpg, b.jpg] gives a.jpg,b.jpg, an empty list gives an
     * empty string, and null gives null.
     */
    final private static String join(List<String> list) {

        if (list == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        boolean userComma = false;

        for (String str : list) {
            if (userComma) {
                sb.append(",");
            } else {
                userComma = true;
            }
            sb.append(str);
        }

        return sb.toString();
    }

    /**
     * Called by the grid adapter with the path of a removed picture. If the path is one of the
     * edited case's thumbnails, the server name at the same index in getImages is dropped from
     * imageNames and originalCount is lowered. For example, removing the second of 3 kept
     * thumbnails leaves 2 names and an originalCount of 2.
     */
    private PicGridAdapter.OnRemoveListener adapterListener = new PicGridAdapter.OnRemoveListener() {

        @Override
        public void onRemove(String image) {
            unusedPaths.add(image);
            int idx = caseBean == null ? -1 : caseBean.getThumb_images().indexOf(image);
            if (idx >= 0 && imageNames.remove(caseBean.getImages().get(idx))) {
                originalCount--;
            }
            // imagePaths is not changed here; the grid is only redrawn from it.
            adapter.setDatas(imagePaths);
            // Drops the first media entry with the same path so the gallery no longer preselects
            // it.
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (image.equals(selectedMedia.get(i).getPath())) {
                    selectedMedia.remove(i);
                    break;
                }
            }
            if (imagePaths.size() == 9) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a full-screen pager over all grid paths, starting at the tapped position.
        VdsAgent.onItemClick(this,parent,view,position,id);
        PhotoPager pager = new PhotoPager(this).setCurrent(position);
        pager.open(imagePaths);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends a new case with imgCode and the collected names. Unlike submitCase it sends no id, and
     * request code 1 selects the add branch in handleJson.
     */
    private void addCase() {

        if (requestingFlags[1]) {
            return;
        }
        requestingFlags[1] = true;

        HttpParams params = new HttpParams();

        params.put("user_code", application.userInfo.userCode);
        params.put("disease", disease);

        Logger.i("images_name" + join(imageNames));
        params.put("images", join(imageNames));
        params.put("img_code", imgCode);
        if (application.loggedIn) {
            params.put("uid", application.userInfo.uid);
        } else {
            params.put("uid", "0");
        }

        HttpClient2.get("https://api.example/v8/center/case_add", params, 1, this);
    }
}
