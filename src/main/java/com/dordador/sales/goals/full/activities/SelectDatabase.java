package com.dordador.sales.goals.full.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.database.DatabaseInfo;

public class SelectDatabase extends ListActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.database_32_mp_no_bg);

		setTitle(R.string.change_database_window_title);
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.database_names)));
		ListView lv = getListView();
		lv.setItemsCanFocus(true);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		int databaseId = DatabaseInfo.getDatabaseId();
		boolean databaseSelected = DatabaseInfo.getDatabaseSelected();
		// Falls back to the first row when the stored id is out of range or no database was
		// chosen. Rows list the ids in reverse order, as in onListItemClick.
		if (databaseId >= 0 && databaseId < getResources().getStringArray(R.array.database_names).length && databaseSelected) {
			lv.setItemChecked(lv.getCount() - databaseId - 1, true);
		} else {
			lv.setItemChecked(0, true);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows map to ids in reverse order. With 3 rows, position 0 gives id 2 and position 2
		// gives id 0.
		int selectedId = l.getCount() - position - 1;
		DatabaseInfo.setDatabaseId(selectedId, this);
		// The query is only a signal to the provider; its result is not read.
		getContentResolver().query(Consts.DATABASE_ID_CHANGED_URI, new String[]{selectedId + ""}, null, null, null);
		setResult(RESULT_OK);
		finish();
	}
}
