package com.ts.zys.views.richtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖正文编辑：文字段为 EditText，图片段为图片（右上角可删）；getEditData 给出带 &lt;img src&gt; 的正文
 */
public class RichTextEditor extends LinearLayout {
    /** 文字须含汉字 */
    public boolean requireChinese = true;
    private OnRtImageDeleteListener onRtImageDeleteListener;

    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The editor starts with one text box, so addText has a last child to look at.
        addEdit("请输入正文");
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        onRtImageDeleteListener = listener;
    }

    private EditText addEdit(String hint) {
        EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP);
        edit.setHint(hint);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /** 文字接在最后一段文字后 */
    public void addText(String text) {
        // Text goes into the last box if it is an EditText. After an image with no box below it, a
        // new box is added.
        View last = getChildAt(getChildCount() - 1);
        EditText edit = last instanceof EditText ? (EditText) last : addEdit(null);
        edit.append(text);
    }

    /** 在末尾加一张图片，其后留一段文字 */
    public void insertImage(final String path) {
        final FrameLayout frame = new FrameLayout(getContext());
        // The path is kept as the frame's tag. getImages and getEditData tell image parts apart by
        // this String tag.
        frame.setTag(path);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        frame.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image frame is removed. The text boxes above and below it stay as
                // separate boxes.
                removeView(frame);
                if (onRtImageDeleteListener != null) {
                    onRtImageDeleteListener.onRtImageDelete(path);
                }
            }
        });
        frame.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The text box after each image lets typing go on below it.
        addEdit(null);
        Glide.with(getContext()).load(path).into(image);
    }

    /** 各图片的地址，按正文顺序 */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() instanceof String) {
                images.add((String) getChildAt(i).getTag());
            }
        }
        return images;
    }

    /** 正文：文字按 HTML 转义，图片为 &lt;img src="..."/&gt; */
    public String getEditData() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                // Text is HTML-escaped, so characters such as < and & typed by the user are not
                // read as markup. Only the img tags below are markup.
                data.append(TextUtils.htmlEncode(((EditText) child).getText().toString()));
            } else if (!TextUtils.isEmpty((String) child.getTag())) {
                data.append("<img src=\"").append(child.getTag()).append("\"/>");
            }
        }
        return data.toString();
    }
}
