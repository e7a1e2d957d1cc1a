/*
 * Shows a two-pane drug category browser: request 1 fetches the category tree, the left list shows
 * the children of the first top-level category with entry 0 selected, and that entry's tags are
 * loaded at once with request 2 into the right list. Left-list clicks go to a
 * DrugCategoryItemClickListener given this activity, and right-list clicks open a web drug list
 * for the tapped tag. The scan button opens the QR screen with a DrugScanResultCallback, and
 * queryDrugByBarcode (request 3) opens the matching drug page. All replies share handleJson and
 * are routed by request code, and loadingText reports failures of requests 1 and 2. The "serverid"
 * intent extra is appended to the opened web addresses.
 */
package com.ts.zys.ui.drug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.drug.DrugCategoryLeftAdapter;
import com.ts.zys.adapter.drug.DrugCategoryRightAdapter;
import com.ts.zys.bean.drug.DrugCategory;
import com.ts.zys.bean.drug.DrugTag;
import com.ts.zys.ui.Navigator;
import com.ixvivel.http.HttpClient2;

import java.util.List;

/**
 * 药品分类
 */

public class DrugCategoryActivity extends BaseActivity implements OnItemBeanClickListener<DrugTag> {

	private JRecyclerView firstLevelRecycler, secondLevelRecycler;
	DrugCategoryLeftAdapter leftAdapter;
	private DrugCategoryRightAdapter rightAdapter;
	/**
	 * Read from the "serverid" extra and appended raw to the tag list address and to barcode
	 * result addresses.
	 */
	private String serverId;
	/**
	 * Holds the whole parsed tree, but only the children of element 0 are ever shown.
	 */
	private List<DrugCategory> categories;
	private TextView loadingText;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.inflateDataLayout( R.layout.act_drug_category_layout );
		// Views are looked up here, after the layout is inflated, so loadingText and both lists
		// exist before any reply is handled.
		this.initListeners();
		// The post goes out only when beginRequestWithLoading returns true, and code 1 routes the
		// reply to the first case of handleJson and the error handlers.
		if( this.beginRequestWithLoading( 1 ) ) {
			HttpParams params = new HttpParams();
			params.put( "remove_digital", "1", new boolean[0] );
			params.put( "path", "3/", new boolean[0] );
			HttpClient2.post( "https://api.example/hlwyy/drug/type", params, 1, this,
					"drug_disease_left_type", application );
		}
	}

	@Override
	protected final void initData() {
		this.serverId = this.getIntent().getStringExtra( "serverid" );
		this.leftAdapter = new DrugCategoryLeftAdapter( this );
		this.rightAdapter = new DrugCategoryRightAdapter( this );
	}

	@Override
	protected final void initViews() {
		this.titleLayout.setVisibility( View.GONE );
	}

	@Override
	protected final void initListeners() {
		this.firstLevelRecycler = this.find( R.id.act_drug_category_firstLevel_recyclerView );
		this.secondLevelRecycler = this.find( R.id.act_drug_category_secondLevel_recyclerView );
		this.loadingText = this.find( R.id.act_drug_category_loading );
		this.click( R.id.act_drug_category_ivBack );
		this.click( R.id.act_drug_category_laySearch );
		this.click( R.id.act_drug_category_ivScan );
		this.firstLevelRecycler.addAdapters( this.leftAdapter );
		this.secondLevelRecycler.addAdapters( this.rightAdapter );
		this.leftAdapter.setOnItemBeanClickListener( new DrugCategoryItemClickListener( this ) );
		this.rightAdapter.setOnItemBeanClickListener( this );
	}

	/**
	 * idstr is the tids string of a second-level category, and request 2's reply replaces the
	 * whole right list.
	 */
	final void loadTagInfos( String idstr ) {
		if( this.beginRequestWithLoading( 2 ) ) {
			HttpParams params = new HttpParams();
			params.put( "idstr", idstr, new boolean[0] );
			params.put( "remove_digital", "1", new boolean[0] );
			HttpClient2.post( "https://api.example/hlwyy/drug/tag/infos", params, 2, this,
					"drug_disease_right_type", application );
		}
	}

	// 扫码结果：按条形码查询药品
	final void queryDrugByBarcode( String barcode ) {
		if( this.beginRequestWithLoading( 3 ) ) {
			HttpParams params = new HttpParams();
			params.put( "barcode", barcode, new boolean[0] );
			HttpClient2.post( "https://api.example/hlwyy/drug/info/barcode", params, 3, this, application );
		}
	}

	@Override
	protected void handleJson( int requestCode, String json ) {
		super.handleJson( requestCode, json );
		switch( requestCode ) {
			case 1:
				try {
					this.loadingText.setVisibility( View.GONE );
					this.categories = JSONObject.parseArray( json, DrugCategory.class );
					// A null or empty tree leaves both lists empty and the loading text hidden.
					if( ObjectUtils.noEmptyList( this.categories ) ) {
						this.leftAdapter.setData( this.categories.get( 0 ).getChildren() );
						this.leftAdapter.setSelectPosition( 0 );
						// If the first category has no children, get(0) throws and the catch below
						// shows the error text instead.
						this.loadTagInfos( this.categories.get( 0 ).getChildren().get( 0 ).getTids() );
					}
				} catch( Exception e ) {
					this.loadingText.setVisibility( View.VISIBLE );
					this.loadingText.setText( "网络错误，请稍后重试" );
				}
				break;
			case 2:
				try {
					// A parse failure is swallowed, so the right list keeps the previous
					// category's tags.
					List<DrugTag> tags = JSONObject.parseArray( json, DrugTag.class );
					this.rightAdapter.setData( tags );
					// Scrolls back to the top so a new tag list starts at its first entry.
					this.secondLevelRecycler.smoothScrollToPosition( 0 );
				} catch( Exception e ) {
				}
				break;
			case 3:
				// An empty body or an empty JSON array both count as "drug not found".
				if( !TextUtils.isEmpty( json ) && !TextUtils.equals( json, "[]" ) ) {
					try {
						JSONObject obj = JSONObject.parseObject( json );
						String url = obj.getString( "url" );
						// The serverId is appended only when the address does not already contain
						// it: url "u" with serverId "s" becomes "us". A missing url or a null
						// serverId makes contains or String.contains(null) throw, and the catch
						// shows the not-found toast.
						Navigator.toAPPWeb( this, url.contains( this.serverId ) ? url : url + this.serverId, "" );
					} catch( Exception e ) {
						this.showToast( "药品库中暂无您搜索的药品" );
					}
				} else {
					this.showToast( "药品库中暂无您搜索的药品" );
				}
				break;
		}
	}

	@Override
	public final void handleNetError( Response response, int requestCode ) {
		super.handleNetError( response, requestCode );
		// Barcode (3) failures leave loadingText alone and rely on the base class handling.
		if( requestCode == 1 ||
				requestCode == 2 ) {
			this.loadingText.setVisibility( View.VISIBLE );
			this.loadingText.setText( "网络错误，请稍后重试" );
		}
	}

	@Override
	protected void handleResult400( int actionID, String message ) {
		super.handleResult400( actionID, message );
		if( actionID == 1 ||
				actionID == 2 ) {
			this.loadingText.setVisibility( View.VISIBLE );
			// Shows the server's message text verbatim in place of the generic network error.
			this.loadingText.setText( message );
		}
	}

	@Override
	protected void doClickAction( int id ) {
		super.doClickAction( id );
		if( id == R.id.act_drug_category_ivBack ) {
			this.finishWithAnim();
		} else if( id == R.id.act_drug_category_laySearch ) {
			Navigator.toAPPWeb( this, "https://web.example/service/renewal/drug_search", "" );
		} else if( id == R.id.act_drug_category_ivScan ) {
			Navigator.toQrCode( this, new DrugScanResultCallback( this ) );
		}
	}

	@Override
	public void onItemClick( View itemView, int position, DrugTag item ) {
		// Builds "…drug_list?tid=<tid>&<serverId>", so serverId is appended as a raw query
		// fragment, and uses the tag name as the page title.
		Navigator.toAPPWeb( this, "https://web.example/service/renewal/drug_list?tid=" + item.getTid() + "&" + this.serverId,
				item.getName() );
	}

}
