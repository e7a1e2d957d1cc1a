/*
 * Hosts a MultiImageSelectorFragment that shows the images, and keeps the running list of chosen
 * paths shown on the done button. onCreate reads the options from the launching intent and passes
 * them to the fragment in a bundle. The fragment reports back through the SelectionListener
 * callbacks. A single pick or a camera shot ends the activity at once with RESULT_OK and the list
 * under "select_result", while multi-choice picks build up the list. The list is saved under
 * "selected_paths" and restored when the activity is recreated.
 */
package com.ixvivel.libs.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.ixvivel.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择
 * 
 * @ClassName MultiImageSelectorActivity
 */
public class MultiImageSelectorActivity extends FragmentActivity implements
		com.ixvivel.libs.photos.MultiImageSelectorFragment.SelectionListener
{

	private int maxSelectCount;
	private Button doneButton;
	ArrayList<String> selectedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		Intent intent = getIntent();
		// If the extras are absent, the defaults are up to 9 images, mode 1 and the camera entry
		// shown.
		maxSelectCount = intent.getIntExtra("max_select_count", 9);
		int selectedMode = intent.getIntExtra("select_count_mode", 1);
		boolean showCamera = intent.getBooleanExtra("show_camera", true);
		// mode 1 is multi choice; only then the default list is taken over
		if (selectedMode == 1 && intent.hasExtra("default_list"))
		{
			selectedPaths = intent.getStringArrayListExtra("default_list");
		}

		// A saved list replaces the intent's default list, so selections made before recreation
		// survive it.
		if (savedInstanceState != null && savedInstanceState.getStringArrayList("selected_paths") != null)
		{
			selectedPaths = savedInstanceState.getStringArrayList("selected_paths");
		}

		Bundle bundle = new Bundle();
		bundle.putInt("max_select_count", maxSelectCount);
		bundle.putInt("select_count_mode", selectedMode);
		bundle.putBoolean("show_camera", showCamera);
		bundle.putStringArrayList("default_result", selectedPaths);
		// Add the fragment only on first creation, because after recreation the fragment manager
		// restores the existing one and adding again would stack a second fragment.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle)).commit();
		}
		findViewById(R.id.btn_back).setOnClickListener(new CancelClickListener(this));
		doneButton = (Button) findViewById(R.id.btn_done);
		// The label shows count over maximum, for example 3 of 9 reads 完成(3/9), and an empty list
		// disables the button.
		if (selectedPaths != null && selectedPaths.size() > 0)
		{
			doneButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
			doneButton.setEnabled(true);
		}
		else
		{
			doneButton.setText("完成");
			doneButton.setEnabled(false);
		}
		doneButton.setOnClickListener(new DoneClickListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("selected_paths", selectedPaths);
	}

	@Override
	public void onSingleImageSelected(String path)
	{
		Intent data = new Intent();
		// The path is appended to whatever the list already holds, and the whole list is returned
		// as the result.
		selectedPaths.add(path);
		data.putStringArrayListExtra("select_result", selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageSelected(String path)
	{
		// Duplicates are skipped, so each path counts once toward the label.
		if (!selectedPaths.contains(path))
		{
			selectedPaths.add(path);
		}
		if (selectedPaths.size() > 0)
		{
			doneButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
			if (!doneButton.isEnabled())
			{
				doneButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onImageUnselected(String path)
	{
		if (selectedPaths.contains(path))
		{
			selectedPaths.remove(path);
			doneButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
		}
		else
		{
			doneButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
		}
		// When the last path is removed, the plain label and the disabled state replace the count
		// set just above.
		if (selectedPaths.size() == 0)
		{
			doneButton.setText("完成");
			doneButton.setEnabled(false);
		}
	}

	@Override
	public void onCameraShot(File imageFile)
	{
		// A null file leaves the activity open with no result set.
		if (imageFile != null)
		{
			Intent data = new Intent();
			selectedPaths.add(imageFile.getAbsolutePath());
			data.putStringArrayListExtra("select_result", selectedPaths);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
