/*
 * Edits the name and tracker filter texts kept in the FilterConditionStore singleton. Both fields
 * start with the stored values. OK writes both texts back and closes the screen, and the delete
 * button resets the store and closes it. Leaving any other way changes nothing, because only these
 * two buttons write to the store.
 */
package hu.galnedor.atg.activity.filter;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.FilterConditionStore;

public class FilterActivity extends Activity {

	private EditText nameFilter;
	private EditText trackerFilter;
	private Button okButton;
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);
		nameFilter = (EditText) findViewById(R.id.nameFilter);
		nameFilter.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nameFilter.setText(FilterConditionStore.getInstance().getNameFilter());
		trackerFilter = (EditText) findViewById(R.id.trackerFilter);
		trackerFilter.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		trackerFilter.setText(FilterConditionStore.getInstance().getTrackerFilter());
		okButton = (Button) findViewById(R.id.FilterOkButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both texts are stored exactly as typed, including empty strings; nothing is
				// trimmed here.
				FilterConditionStore.getInstance().setNameFilter(nameFilter.getText().toString());
				FilterConditionStore.getInstance().setTrackerFilter(trackerFilter.getText().toString());
				finish();
			}
		});
		deleteButton = (Button) findViewById(R.id.FilterDeleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FilterConditionStore.getInstance().resetFilter();
				finish();
			}
		});
	}

}
