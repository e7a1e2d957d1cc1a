package com.ts.zys.ui.search;

import android.os.Handler;
import android.os.Message;

/**
 * 0：人体图上一页，1：下一页（换一段身体，重读它的部位）；2：点中了部位，按部位名搜索疾病
 */
class SearchDiseaseHandlerCallback implements Handler.Callback {

    private final SearchDiseaseActivity activity;

    SearchDiseaseHandlerCallback(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
                // Message 0 moves one row up and message 1 moves one row down, while the column
                // stays the same.
                int row = activity.zoneRow + (msg.what == 0 ? -1 : 1);
                // A row with no regions ends the body, so the move is dropped and the current
                // image stays.
                if (!activity.app.getBodyRegions(row, activity.zoneCol).isEmpty()) {
                    activity.zoneRow = row;
                    activity.regions = activity.app.getBodyRegions(row, activity.zoneCol);
                    new BodyImageRunnable(activity).run();
                }
                break;
            case 2:
                // hitRegion must be set before message 2 is sent. The search then goes through the
                // same click as the search button.
                activity.searchInput.setText(activity.hitRegion.name);
                activity.searchTextView.performClick();
                break;
        }
        return true;
    }
}
