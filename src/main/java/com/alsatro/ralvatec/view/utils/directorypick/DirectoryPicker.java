/*
 * Browses folders starting from the stored "path" or, when none is stored, the external storage
 * root, and returns the folder shown when Choose is pressed in the "chosenDir" extra with
 * RESULT_OK. The field dir holds the current folder: list taps move it down or up, showFolder
 * redraws the list from it, and onResume redraws it so that a folder added through
 * DirectoryAddActivity, which receives the current path, appears on return.
 */
package com.alsatro.ralvatec.view.utils.directorypick;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.alsatro.ralvatec.view.adapter.CustomArrayAdapter;
import com.alsatro.ralvatec.view.base.BaseListActivity;
import com.ralvatec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Folder browser. It opens at the stored "path", lists the sub-folders of the current folder under
 * a ".." row that goes up, and returns the chosen folder in the "chosenDir" extra.
 */
public class DirectoryPicker extends BaseListActivity implements View.OnClickListener {

	private File dir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooser_list);
		dir = new File(PreferenceManager.getDefaultSharedPreferences(this).getString("path",
				Environment.getExternalStorageDirectory().getPath()));
		findViewById(R.id.btnChoose).setOnClickListener(this);
		findViewById(R.id.btnAddFolder).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listed again on every resume, so a folder made in DirectoryAddActivity shows on return
		showFolder();
	}

	private void showFolder() {
		setTitle(dir.getPath());
		ArrayList<String> folders = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable folder, and the list then holds only
		// "..".
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					folders.add(file.getName());
				}
			}
		}
		// The names are sorted before ".." is inserted, so ".." always stays at position 0. The
		// sort is case-sensitive, so "B" comes before "a".
		Collections.sort(folders);
		folders.add(0, "..");
		setListAdapter(new CustomArrayAdapter(this, R.layout.chooser_list_item,
				folders.toArray(new String[folders.size()])));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String folder = (String) l.getItemAtPosition(position);
		// At the root getParentFile is null, so ".." leaves dir unchanged and the same folder is
		// listed again.
		if (!"..".equals(folder)) {
			dir = new File(dir, folder);
		} else if (dir.getParentFile() != null) {
			dir = dir.getParentFile();
		}
		showFolder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChoose:
			Intent result = new Intent();
			result.putExtra("chosenDir", dir.getPath());
			setResult(RESULT_OK, result);
			finish();
			break;
		case R.id.btnAddFolder:
			Intent add = new Intent(this, DirectoryAddActivity.class);
			add.putExtra("path", dir.getPath());
			startActivity(add);
			break;
		}
	}
}
