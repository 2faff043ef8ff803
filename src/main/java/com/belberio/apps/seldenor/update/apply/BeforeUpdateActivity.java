package com.belberio.apps.seldenor.update.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateInfo;
import com.belberio.apps.seldenor.update.UpdateManager;

/**
 * Screen shown before a firmware update starts. It closes itself when no SeldeNor matches the
 * serial from the intent extras or the saved state.
 */
public class BeforeUpdateActivity extends BaseActivity implements View.OnClickListener {
	private static final String SAVED_MIX_FADER_SERIAL_NUMBER = "BeforeUpdateActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER";
	private static final String ARG_MIX_FADER_SERIAL_NUMBER = "BeforeUpdateActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER";
	SeldeNorManager seldeNorManager;
	UpdateManager updateManager;
	private SeldeNor seldeNor;
	private UpdateInfo update;

	/**
	 * Only the serial travels in the intent; the started activity resolves the SeldeNor itself.
	 */
	public static void start(Context context, String seldeNorSerialNumber) {
		Intent intent = new Intent(context, BeforeUpdateActivity.class);
		intent.putExtra(ARG_MIX_FADER_SERIAL_NUMBER, seldeNorSerialNumber);
		context.startActivity(intent);
	}

	@Override
	protected void onSetupContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_before);

		SeldeNorApp.getAppComponent(this)
				   .injectBeforeUpdateActivity(this);

		Bundle args = getIntent().getExtras();

		// The intent extra is read only on first creation. After recreation, the saved serial is
		// used instead.
		if (savedInstanceState == null && args != null && args.containsKey(ARG_MIX_FADER_SERIAL_NUMBER)) {
			String serial = args.getString(ARG_MIX_FADER_SERIAL_NUMBER);
			seldeNor = seldeNorManager.getSeldeNor(serial);
		} else if (savedInstanceState != null) {
			String serial = savedInstanceState.getString(SAVED_MIX_FADER_SERIAL_NUMBER);
			seldeNor = seldeNorManager.getSeldeNor(serial);
		}

		// Covers a missing extra, a missing saved serial, and a serial with no matching SeldeNor.
		// Setup stops here in all three cases.
		if (seldeNor == null) {
			finish();
			return;
		}

		update = updateManager.getPendingUpdate(seldeNor);

		setupToolbar();

		findViewById(R.id.activity_update_before_button).setOnClickListener(this);

		TextView mTitleView = findViewById(R.id.activity_update_before_title);
		mTitleView.setText(getString(R.string.activity_update_before_title_version, update.getVersionName()));
	}

	protected void setupToolbar() {
		android.support.v7.app.ActionBar actionBar;
		Toolbar toolbar = findViewById(R.id.activity_update_before_toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_update_before_button) {
			// Only the serial is passed on, and UpdateActivity looks the SeldeNor up again. This
			// screen finishes so that back does not return to it.
			UpdateActivity.start(this, seldeNor.getSerial());
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null when setup ended early, in which case no serial is saved.
		if (seldeNor != null) {
			outState.putString(SAVED_MIX_FADER_SERIAL_NUMBER, seldeNor.getSerial());
		}
	}
}
