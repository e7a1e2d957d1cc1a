/*
 * A doctor list tab for the disease group. It reuses the general doctor search but hides its city
 * bar and title, searches by the group's title, and starts loading only when the group calls
 * initHospitalDialog(). Scrolling sets the end-of-list flag and shows or hides the group's bottom
 * bar.
 */
package com.ts.zys.ui.search.disease;

import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.ui.search.SearchDoctorActivity;

public class DiseaseDoctorActiivty extends SearchDoctorActivity {
  
    private int lastScrollY = 0;
    
    @Override
    protected final void initImageLoader() {
        imageLoader = ((DiseaseDetailActivityGroup)getParent()).getImageCache();
    }


    @Override
    protected final void initCityBar() {
        View cityBar = findViewById(R.id.city_bar);
        cityBar.setVisibility(View.GONE);
    }

    @Override
    protected final void initSearchBar() {
      
    }

    @Override
    protected final void checkLocation() {

    }

    @Override
    protected final void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected final HttpParams buildDoctorParams() {
        HttpParams params = new HttpParams();
        // The group's title is the search keyword, so it must be set before this builds a request.
        params.put("keywords", ((DiseaseDetailActivityGroup)getParent()).title);
        params.put("page", "" + doctorPage);
        params.put("count", "" + pageSize);
        return params;
    }

    @Override
    public final String getEmptyMessage() {
        return "没有相关医生";
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // True once the last visible row reaches the list's item count.
        doctorAtEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        
        // Scrolling back toward the top shows the bar and scrolling down hides it; an unchanged
        // first row leaves it as is.
        if (lastScrollY > firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).showBottomBar();
        } else if (lastScrollY < firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).hideBottomBar();
        }

        lastScrollY = firstVisibleItem;
    }

    /**
     * The group calls this the first time tab 3 is selected.
     */
    public final void initHospitalDialog() {
        super.loadDoctorPage(2, true);
    }

}
