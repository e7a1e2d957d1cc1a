package com.ts.zys.adapter.mother;

import android.content.Context;
import android.widget.TextView;

import com.daimajia.swipe.c.a_2;
import com.ts.zys.R;
import com.ts.zys.adapter.swipe.SwipeItemAdapter;
import com.ts.zys.bean.mother.MessageItem;

import java.util.List;

/**
 * 宝妈状态列表（左滑删除），显示的就是传入的列表（application.messageItems）
 */
public class StatusListAdapter extends SwipeItemAdapter<MessageItem> {
    private final List<MessageItem> list;

    public StatusListAdapter(Context context, List<MessageItem> list) {
        super(context);
        this.list = list;
    }

    public void setMode(a_2.a_3 mode) {
        itemManger.setMode(mode);
    }

    public void closeAllItems() {
        itemManger.closeAllItems();
    }

    @Override
    public int getItemCount() {
        // Refilled from the shared list on every count query, so the rows always match the list's
        // current contents without a setData call. The cost is a copy each time.
        datas.clear();
        datas.addAll(list);
        return datas.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_status_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, MessageItem data) {
        // Type 0, 1 and 2 index this array. Any other value shows empty text instead of throwing.
        String[] types = {"孕期", "男娃", "女娃"};
        ((TextView) holder.get(R.id.adapter_mother_status_item_type)).setText(
                data.getType() >= 0 && data.getType() < 3 ? types[data.getType()] : "");
        ((TextView) holder.get(R.id.adapter_mother_status_item_date)).setText(data.getStrshow());
        // Only the delete button reports a child click.
        setChildClick(holder.get(R.id.adapter_mother_status_item_delete), holder);
    }
}
