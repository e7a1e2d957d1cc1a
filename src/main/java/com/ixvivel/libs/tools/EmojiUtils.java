package com.ixvivel.libs.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情：表情分页放进ViewPager，每页7列3行，最后一格为删除；点表情插入到输入框光标处
 */
public class EmojiUtils {

    private static final int PAGE_SIZE = 20;
    private static final String DELETE = "\u232B";
    private static EmojiUtils instance;

    private final Context context;
    private final List<String> emojis = new ArrayList<String>();

    private EmojiUtils(Context context) {
        this.context = context;
        int[] codes = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
                0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618,
                0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625,
                0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F637};
        for (int code : codes) {
            emojis.add(new String(Character.toChars(code)));
        }
    }

    public static synchronized EmojiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void getEmojiView(ViewPager viewPager, final EditText input) {
        final List<View> pages = new ArrayList<View>();
        for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
            final List<String> page = new ArrayList<String>(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size())));
            page.add(DELETE);
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, page) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setGravity(Gravity.CENTER);
                    return view;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = page.get(position);
                    int cursor = Math.max(input.getSelectionStart(), 0);
                    if (DELETE.equals(item)) {
                        // 删除光标前的一个字符（表情占两个char时一并删除）
                        if (cursor > 0) {
                            int from = Character.isLowSurrogate(input.getText().charAt(cursor - 1)) && cursor > 1 ? cursor - 2 : cursor - 1;
                            input.getText().delete(from, cursor);
                        }
                    } else {
                        input.getText().insert(cursor, item);
                    }
                }
            });
            pages.add(grid);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
