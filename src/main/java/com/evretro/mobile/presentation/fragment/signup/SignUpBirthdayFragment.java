/*
 * Lets the user pick a birthday from a bottom-sheet picker, shows it, and stores its server-format
 * value in the UserProfile when Finish is tapped. The picker is started with this fragment as its
 * target, and its result comes back to onActivityResult with a display string and a server string.
 * The cancel icon returns the view to its unpicked state and disables Finish. The profile is read
 * from the same argument key the account details fragment uses.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.fragment.EvretroFragment;

public class SignUpBirthdayFragment extends EvretroFragment implements View.OnClickListener {

  public static final String FRAGMENT_TAG = "SignUpBirthdayFragment";
  /**
   * Sent to the picker as the target request code and matched again in onActivityResult.
   */
  public static final int DATE_PICKER_REQUEST_CODE = 2001;
  private AppCompatTextView mBirthdayDate;
  private Button mFinishButton;
  private ImageView mArrowImageview;
  private ImageView mCancelImageview;
  /**
   * Server-format birthday from the last pick. It is null until a date is picked, and cancel
   * leaves it set but disables Finish.
   */
  private String mCompleteServerDate;
  private UserProfile mUserProfile;
  private ActivityCallbacks mActivityCallbacks;

  public static SignUpBirthdayFragment newInstance() {
    return new SignUpBirthdayFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ActivityCallbacks) {
      this.mActivityCallbacks = (ActivityCallbacks) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mUserProfile = args.getParcelable("userProfileNewUser");
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_sign_up_birthday, container, false);

    ConstraintLayout selectorLayout = rootView.findViewById(R.id.birthday_selector_layout);
    mBirthdayDate = rootView.findViewById(R.id.birthday_date_textview);
    mFinishButton = rootView.findViewById(R.id.birthday_finish_button);
    mArrowImageview = rootView.findViewById(R.id.arrow_imageview);
    mCancelImageview = rootView.findViewById(R.id.cancel_imageview);

    mFinishButton.setOnClickListener(this);
    mCancelImageview.setOnClickListener(this);
    selectorLayout.setOnClickListener(this);

    return rootView;
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.birthday_selector_layout:
        // Opens the picker only while the fragment is attached.
        if (getContext() != null) {
          CustomDateMonthPicker bottomSheetDialog = CustomDateMonthPicker.getInstance();
          // Setting the target fragment lets the picker return its result to this fragment's
          // onActivityResult under DATE_PICKER_REQUEST_CODE.
          bottomSheetDialog.setTargetFragment(this, DATE_PICKER_REQUEST_CODE);
          bottomSheetDialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }
        break;
      case R.id.birthday_finish_button:
        // Writes the server-format date into the profile before telling the host that this step is
        // done.
        mUserProfile.setBirthdate(mCompleteServerDate);
        mActivityCallbacks.onBirthdayDetailsComplete();
        break;

      // Restores the arrow, hides the date and cancel icon, and keeps Finish disabled until
      // another date is picked.
      case R.id.cancel_imageview:
        mArrowImageview.setVisibility(View.VISIBLE);
        mCancelImageview.setVisibility(View.GONE);
        mBirthdayDate.setVisibility(View.GONE);
        mFinishButton.setEnabled(false);
        break;
    }
  }

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the picker's request code is handled. The result code is not checked, and both extras
    // are read from data.
    if (requestCode == DATE_PICKER_REQUEST_CODE) {

      String birthdayToDisplay = data.getStringExtra("BirthdayToDisplay");
      String birthdayToServer = data.getStringExtra("BirthdayToServer");
      mBirthdayDate.setVisibility(View.VISIBLE);
      mBirthdayDate.setText(birthdayToDisplay);
      mFinishButton.setEnabled(true);
      mArrowImageview.setVisibility(View.GONE);
      mCancelImageview.setVisibility(View.VISIBLE);
      mCompleteServerDate = birthdayToServer;
    }
  }

  public interface ActivityCallbacks {
    void onBirthdayDetailsComplete();
  }
}
