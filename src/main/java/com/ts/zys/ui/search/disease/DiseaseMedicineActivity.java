/*
 * A medicine list tab for the disease group. It holds back the inherited automatic refresh until
 * the tab is selected, shows or hides the group's bottom bar with scroll direction, and shows a
 * hint when no medicines come back.
 */
package com.ts.zys.ui.search.disease;

import android.view.View;
import android.widget.AbsListView;

import com.ts.zys.ui.search.SearchMedicineListActivity;

public class DiseaseMedicineActivity extends SearchMedicineListActivity {

    private int lastScrollY = 0;

    // Loading waits until the tab is selected, see loadMedicines()
    @Override
    protected final void refresh() {

    }

    /**
     * Calls the inherited refresh directly, bypassing the empty override above. The group calls it
     * once, on the first selection of tab 4.
     */
    public final void loadMedicines() {
        super.refresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        
        // A smaller first visible row means scrolling up, which shows the bar; a larger one hides
        // it.
        if (lastScrollY > firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).showBottomBar();
        } else if (lastScrollY < firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).hideBottomBar();
        }

        lastScrollY = firstVisibleItem;
    }

    @Override
    public final void onRequestSuccess(int totalCount, String jsonResponseString) {
        super.onRequestSuccess(totalCount, jsonResponseString);
        // Checked after the inherited handler has processed the response, so an empty list swaps
        // the list view for the hint text.
        if (medicines.size() <= 0) {
            listView.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("没有相关药品");
        }
    }

}
