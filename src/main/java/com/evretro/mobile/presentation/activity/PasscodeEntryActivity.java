/*
 * Hosts PasscodeEntryFragment for creating, changing, verifying or disabling a passcode; callers
 * tell the flows apart by the request and result codes defined here. The title comes from a string
 * resource id in the intent, and the one-step flag is handed to the fragment.
 */
package com.evretro.mobile.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.PasscodeEntryFragment;

/**
 * An activity for creating and verifying passcodes.
 */
public class PasscodeEntryActivity extends EvretroActivity {
    /**
     * Each flow has its own distinct request code so a caller's result handler can tell which one
     * finished.
     */
    public static final int PASSCODE_CREATE_REQUEST_CODE = 1111;
    public static final int PASSCODE_DISABLE_REQUEST_CODE = 1112;
    public static final int PASSCODE_CHANGE_VERIFY_REQUEST_CODE = 1113;
    public static final int PASSCODE_CHANGE_NEW_REQUEST_CODE = 1114;
    public static final int PASSCODE_ENTER_REQUEST_CODE = 1115;
    public static final int PASSCODE_FORGOT_RESULT_CODE = 2;

    public static final String PCODE = "pcode";
    public static final String PWORD = "pword";
    public static final String TITLE = "title";
    public static final String PCODE_IS_ONE_STEP = "pcode_one_step";
    private PasscodeEntryFragment mPasscodeEntryFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // TITLE must carry a string resource id; with the -1 default, getString throws
        // Resources.NotFoundException.
        configureToolbar(getString(getIntent().getIntExtra(TITLE, -1)), R.drawable.ic_back_arrow_wbubble);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new fragment replaces the old one on every resume, so anything entered before the
        // activity was paused is discarded.
        mPasscodeEntryFragment = PasscodeEntryFragment.newInstance(getIntent().getBooleanExtra(PCODE_IS_ONE_STEP, false));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_title_container_layout, mPasscodeEntryFragment, PasscodeEntryFragment.FRAGMENT_TAG)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Finishing here sets no result, so the caller gets RESULT_CANCELED unless a result
            // was already set.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
