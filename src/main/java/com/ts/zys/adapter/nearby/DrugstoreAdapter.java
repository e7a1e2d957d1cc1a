package com.ts.zys.adapter.nearby;

import android.content.Context;
import android.view.View;

import com.ts.zys.bean.store.Drugstore;

import java.util.List;

/**
 * 附近药店
 */
public class DrugstoreAdapter extends NearbyItemAdapter<Drugstore> {

    public DrugstoreAdapter(Context context, List<Drugstore> items) {
        super(context, items);
    }

    @Override
    protected void bind(View view, Drugstore item) {
        // A null face hides the image. The distance gets "km" appended, so 1.2 shows as "1.2km".
        show(view, null, item.getName(), item.getAddress(), item.getTel(), item.getDistance() + "km");
    }
}
