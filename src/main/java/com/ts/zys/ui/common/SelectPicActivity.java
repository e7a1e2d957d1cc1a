/*
 * Lets the user get an image either by taking a photo into a new file under external storage or by
 * picking one through a content chooser, then turns the result into a local file path kept in
 * imagePath. onClick starts the camera or chooser with its own request code and closes the dialog.
 * onActivityResult matches that code: for the camera it reads the file chosen in onClick (held in
 * the static cameraFile), and for the chooser it queries the media store for the DATA column. A
 * failure shows a toast and returns early, leaving imagePath unchanged.
 */
package com.ts.zys.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.CutImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SelectPicActivity extends Activity  implements  View.OnClickListener{

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so imagePath keeps whatever value it had
		// before.
		if(resultCode==RESULT_OK){

			try {
				String path = null;
				if(requestCode == cameraRequestCode){
					// cameraFile is set in onClick just before the camera starts; it is null if no
					// launch preceded this result or a previous result already used it.
					if(cameraFile==null){
						ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
						return;
					}
					path = cameraFile.getPath();
					// Cleared after use, so a later camera result with no fresh onClick fails here
					// instead of reusing an old file.
					cameraFile=null;
				}else if( requestCode== galleryRequestCode){
					if(data==null){
						ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
						return;
					}
					imageUri = data.getData();
					ContentResolver resolver = getContentResolver();
		
					// From API 19 the chooser can return document Uris, which need the id lookup
					// below instead of a plain path query.
					if (Build.VERSION.SDK_INT  >= 19) {
					    if (DocumentsContract.isDocumentUri(this, imageUri)
					            && DocumentsContract.getDocumentId(imageUri).indexOf(':') >= 0) {
					        String wholeID = DocumentsContract.getDocumentId(imageUri);
					        // A document id has the form "type:number"; an id with no colon is read
					        // like a plain content Uri below.
					        String id = wholeID.split(":")[1];

					        // Looks up the external image row whose _ID equals the part after the
					        // colon; if no row matches, filePath stays empty and the emptiness
					        // check below rejects it.
					        String[] column = { MediaStore.Images.Media.DATA };     
					        String sel = MediaStore.Images.Media._ID + "=?";

					        Cursor cursor = resolver.
					                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					                              column, sel, new String[]{ id }, null);
					        String filePath = "";
					        int columnIndex = cursor.getColumnIndex(column[0]);
					        if (cursor.moveToFirst()) {
					            filePath = cursor.getString(columnIndex);
					        }
					        cursor.close();

					        path = filePath;
					    } else {
					        // A non-document Uri is queried directly for its DATA column;
					        // getColumnIndexOrThrow throws if the provider has no such column, and
					        // the outer catch absorbs that.
					        String[] projection = { MediaStore.Images.Media.DATA };

					        Cursor cursor = resolver.query(imageUri, 
					                projection,
					                null, 
					                null, 
					                null);
					        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					        cursor.moveToFirst();

					        path = cursor.getString(column_index);
					    }
					    if(TextUtils.isEmpty(path)){
							ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
							return;
					    }
					} else {
						// Below API 19 only Uris whose MIME type NumberUtils.isImageType accepts
						// go on; any other type, or a failing query, shows the toast and returns.
						try{
					        if(resolver.getType(imageUri)!= null&&NumberUtils.isImageType(resolver.getType(imageUri))){
								
								Cursor cursor = getContentResolver().query(imageUri,null,null,null,null);
								cursor.moveToFirst();
								try{
									cursor.getString(1);
								}catch(Exception e){
								}
								
								cursor.close(); 
					        	 
					        }else{
								ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
								return;
					        }
						}catch(Exception e){
							e.printStackTrace();
							ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
							return;
						}

				        // The Uri's own path is tried first; a path under /mnt/ is used as it is,
				        // and any other path is replaced by the DATA column from managedQuery.
				        path = imageUri.getPath();  
				        
				        if(path==null){
							ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
							return;
				        }
				        if(!path.startsWith("/mnt/")){
					        String[] proj={MediaStore.Images.Media.DATA};    
					        Cursor actualimagecursor = managedQuery(imageUri,proj,null,null,null);
				
					        if(actualimagecursor==null){
								ToastUtils2.show(SelectPicActivity.this, "操作失败,请重试...");
								return;
					        }
					        int actual_image_column_index=actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					        actualimagecursor.moveToFirst();
					        path = actualimagecursor.getString(actual_image_column_index);
							
					    }
					}
					
				}
				// Reached only by branches that produced a path; every failure path returned
				// earlier.
				imagePath= path;
				path = imagePath;

  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Uri imageUri;
	/**
	 * The two request codes let onActivityResult tell a camera result from a chooser result.
	 */
	private final int cameraRequestCode = 6666;
	private final int galleryRequestCode  = 8888;
	/**
	 * Static, so the chosen file outlives the activity instance that started the camera for as
	 * long as the process lives.
	 */
	private static File cameraFile=null;
	private Dialog dialog;
	CutImageView cutImageView;
	private String imagePath;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_button_take_pic:
			try {
				// The camera is only offered when external storage is mounted; otherwise a toast
				// asks for a storage card.
				boolean isSdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				if (isSdCardExist) {
					String directoryPath = "";// 存放照片的文件夹的路径
					File storageDirectory = Environment.getExternalStorageDirectory();// 取得SDCard文件路径
					File dir = new File(storageDirectory,"/DCIM/Camera");// 在SDCard下新建DCIM/Camera文件夹来放照片
					dir.mkdirs();
					directoryPath = storageDirectory.toString() + "/DCIM/Camera";
					// The file name is the current time formatted by this pattern, plus ".jpg".
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-hhmmss",Locale.SIMPLIFIED_CHINESE);
					String filename = dateFormat.format(new Date()) + ".jpg";
					cameraFile = new File(directoryPath, filename);// 新建文件
					// An existing file with the same name is removed so the camera writes a fresh
					// image.
					if (cameraFile.isFile()) {
						cameraFile.delete();
					}
					
					// The file Uri goes in as EXTRA_OUTPUT, so the camera writes the full image
					// there; this is why onActivityResult reads cameraFile rather than the
					// returned Intent.
					Uri imageUri = Uri.fromFile(cameraFile);
					Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
					startActivityForResult(intent2, cameraRequestCode);
				}else{
					ToastUtils2.show(this, "请插入存储卡");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.show(SelectPicActivity.this, "拍照程序启动失败");
			}
			// The dialog is dismissed whether or not the camera started.
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.dialog_button_select_from_photo:
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, galleryRequestCode);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.show(SelectPicActivity.this, "图片文件查看程序启动失败");
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			break;

		case R.id.dialog_button_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	Handler handler = new SelectPicHandler(this);
}
