/*
 * Full-screen viewer that parses the "image" intent extra as a Uri, shows it in a BigImageView,
 * and sets the status bar transparent over the image.
 */
package com.ts.zys.ui.mother;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.piasy.biv.view.BigImageView;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ts.zys.R;

/**
 * 贴子里图片查看
 */

public class PostImageZoomActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mother_post_zoom);

        String url = getIntent().getStringExtra("image");
        BigImageView view = (BigImageView) findViewById(R.id.act_post_image_zoom);
        view.showImage(Uri.parse(url));

        StatusBarUtil.setTransparentForImageView(this, null);
    }
}
