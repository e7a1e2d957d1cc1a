package com.ts.zys.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.discover.DirectoryAdapter;
import com.ts.zys.bean.discover.DirectoryItem;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;

    private DirectoryAdapter adapter;

    String title;

    /**
     * A JSON array string in which each object may carry name, link, img, check_user and location.
     */
    String column;

    private List<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>();

    @Override
    protected final void initData() {
        title = getIntent().getStringExtra("title");
        column = getIntent().getStringExtra("column");


    }

    @Override
    protected final void initTitle() {
        titleText.setText(title);
        titleLeftIcon.setVisibility(View.INVISIBLE);

    }

    protected final void initListView() {
        listView = (ListView) findViewById(R.id.act_discover_details_lv_directory);
        adapter = new DirectoryAdapter(application,this, directoryItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        JSONArray array;
        String result = column;

        try {

        array = new JSONArray(result);

        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = array.getJSONObject(i);
            DirectoryItem item = new DirectoryItem();
            item.setName(object.optString("name"));
            item.setLink(object.optString("link"));
            item.setImg(object.optString("img"));

            // Only the string "1" sets the flag. optString returns "" for a missing key, which
            // leaves the flag false.
            if ("1".equals(object.optString("check_user"))) {
                item.setCheck_user(true);
            }

            if ("1".equals(object.optString("location"))) {
                item.setLocation(true);
            }

            // img comes from optString, so it is never null here. A URL that matches one of the
            // listed addresses gets a local drawable and an empty img; any other URL is kept as it
            // is.
            switch (item.getImg()) {
                case "http://cdn.120askimages.com/ask/m/images/wys/find_fjyd_3x.png":
                    item.setDefaultImg(R.drawable.ic_nearby_drugstore);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_new_jbdq_3x.png":
                    item.setDefaultImg(R.drawable.ic_illness);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_fjys_3x.png":
                    item.setDefaultImg(R.drawable.ic_nearby_doctor);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_jkjy_3x.png":
                    item.setDefaultImg(R.drawable.ic_health_exp);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_new_ypdq_3x.png":
                    item.setDefaultImg(R.drawable.ic_drug);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_fjby_3x.png":
                    item.setDefaultImg(R.drawable.ic_nearby_patient);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_new_ysyj_3x.png":
                    item.setDefaultImg(R.drawable.ic_diet);
                    item.setImg("");
                    break;
                case "http://cdn.120askimages.com/ask/m/images/wys/find_fjyy_3x.png":
                    item.setDefaultImg(R.drawable.ic_nearby_hospital);
                    item.setImg("");
                    break;
                default:
                    break;

            }


            directoryItems.add(item);
        }

            // The length check keeps an empty array from indexing at -1.
            if (length > 0) {
                directoryItems.get(length - 1).setLast(true);
            }

                adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            dismissLoading();
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("暂无数据");
            netErrorLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_discover_details);
        initListView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.d("position:" + position);

        // The login requirement is checked first, so an item that needs both login and location
        // prompts for login before anything else.
        if (directoryItems.get(position).isCheck_user() && !application.loggedIn) {
            ToastUtils.showToastLong(getApplicationContext(), "使用该功能，需要登录");

            Navigator.toLogin(this);


        } else if (directoryItems.get(position).isLocation() && !application.locationSuccess) {

            // When location has failed, the message tells apart a missing network from a location
            // failure while online.
            if (!NetworkUtil.isConnected(getApplicationContext())) {
                ToastUtils.showToastLong(this, "暂无可用网络，请打开网络连接");
            } else {
                ToastUtils.showToastLong(getApplicationContext(), "定位失败，无法使用该功能");
            }


        } else {
            String link = directoryItems.get(position).getLink();
            if (!TextUtils.isEmpty(link)) {

                switch (link) {
                    case "zys://nearbydrugstore":
                        Navigator.toNearbyDrugstoreActivity(this);
                        break;
                    case "zys://nearbydoctor":
                        Navigator.toNearbyDoctorActivity(this);
                        break;
                    case "zys://nearbyhospital":
                        Navigator.toNearbyHospitalActivity(this);
                        break;
                    default:

                        Navigator.toAPPWeb(this, link, directoryItems.get(position).getName());
                        break;
                }
            }
        }
    }
}
