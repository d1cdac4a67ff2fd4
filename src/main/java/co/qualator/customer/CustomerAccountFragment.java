/*
 * Builds the customer profile screen that serves both to create an account and to edit an existing
 * one, picking the mode by whether a signed-in user arrives in the fragment arguments.
 * createIntent packs that user and a follow-on activity class into arguments for a container
 * activity, and onCreateView reads them back. onCreateView then wires up error clearing, input
 * filters, the photo picker and the terms link, and hands every field to an AccountSubmitListener
 * on the continue button. The public fields are shared state that RegistrationTokenListener reads
 * when it builds the request.
 */
package co.qualator.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.FragmentContainerActivity;
import co.qualator.shared_resources.TermsAndConditionsActivity;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.FileSourcePopupMenu;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.regex.Pattern;

public class CustomerAccountFragment
  extends BaseFragment
{
  /**
   * Profile photo to upload; RegistrationTokenListener attaches it only when it is non-null and
   * the file exists, otherwise the request goes out without an image.
   */
  public File photoFile;
  public BaseActivity baseActivity;
  public CommonHttpConnection connection;
  public DefaultExpiredClientListener expiredClientListener;
  /**
   * Null means create-account mode and non-null means editing this user; set in onCreateView, then
   * read again in onResume and by RegistrationTokenListener.
   */
  public SignedInUser signedUser;
  
  /**
   * The argument keys written here must match the ones read in onCreateView. A null signedUser is
   * stored as-is and gives the make-account title; a non-null one gives the edit-profile title.
   */
  public static Intent createIntent(BaseActivity activity, SignedInUser signedUser, Class continueActivityClass)
  {
    Bundle args = new Bundle();
    args.putParcelable("extra.SIGNED_USER", signedUser);
    args.putSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS", continueActivityClass);
    return FragmentContainerActivity.newIntent(activity, CustomerAccountFragment.class, args, signedUser != null ? R.string.edit_profile : R.string.make_account);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle arguments;
    Class targetActivity;
    FileSourcePopupMenu imageMenu;
    AccountSubmitListener listener;
    View root = inflater.inflate(R.layout.fragment_customer_account, container, false);

    // Without arguments both values fall back to null, which puts the screen in create-account
    // mode with no follow-on activity.
    if (getArguments() != null) {
      arguments = getArguments();

      this.signedUser = (SignedInUser) arguments.getParcelable("extra.SIGNED_USER");

      targetActivity = (Class) arguments.getSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS");
    } else {
      this.signedUser = null;
      targetActivity = null;
    }

    // The host must be a BaseActivity; any other host fails this cast with ClassCastException.
    this.baseActivity = (BaseActivity) getActivity();

    // A fresh connection and expired-client handler are made on each view creation and kept in
    // fields, so the submit path and RegistrationTokenListener reuse the same pair.
    this.connection = new CommonHttpConnection(this.baseActivity);
    this.expiredClientListener = new DefaultExpiredClientListener(this.baseActivity, this.connection);

    CircleImageView profileImageView = root.findViewById(R.id.profile_iv);
    TextInputLayout firstNameLayout = (TextInputLayout)root.findViewById(R.id.first_name_layout_et);
    EditText firstNameEditText = (EditText)root.findViewById(R.id.first_name_et);
    TextInputLayout lastNameLayout = (TextInputLayout)root.findViewById(R.id.last_name_layout_et);
    EditText lastNameEditText = (EditText)root.findViewById(R.id.last_name_et);
    TextInputLayout phoneLayout = (TextInputLayout)root.findViewById(R.id.phone_number_layout_et);
    EditText phoneEditText = (EditText)root.findViewById(R.id.phone_number_et);
    TextInputLayout emailLayout = (TextInputLayout)root.findViewById(R.id.email_layout_et);
    EditText emailEditText = (EditText)root.findViewById(R.id.email_et);
    TextInputLayout confirmEmailLayout = (TextInputLayout)root.findViewById(R.id.confirm_email_layout_et);
    EditText confirmEmailEditText = (EditText)root.findViewById(R.id.confirm_email_et);
    TextInputLayout passwordLayout = (TextInputLayout)root.findViewById(R.id.password_layout_et);
    EditText passwordEditText = (EditText)root.findViewById(R.id.password_et);
    TextInputLayout confirmPasswordLayout = (TextInputLayout)root.findViewById(R.id.confirm_password_layout_et);
    EditText confirmPasswordEditText = (EditText)root.findViewById(R.id.confirm_password_et);
    Button resetPasswordButton = (Button)root.findViewById(R.id.reset_password_button);
    CheckBox termsCheckBox = (CheckBox)root.findViewById(R.id.customer_accept_terms_and_conditions);
    Button continueButton = (Button)root.findViewById(R.id.continue_button);

    // Registered on each layout so that an error shown on a field clears when that field's text
    // changes.
    TextViewUtils.clearErrorOnTextChange(firstNameLayout);
    TextViewUtils.clearErrorOnTextChange(lastNameLayout);
    TextViewUtils.clearErrorOnTextChange(phoneLayout);
    TextViewUtils.clearErrorOnTextChange(emailLayout);
    TextViewUtils.clearErrorOnTextChange(confirmEmailLayout);
    TextViewUtils.clearErrorOnTextChange(passwordLayout);
    TextViewUtils.clearErrorOnTextChange(confirmPasswordLayout);
    
    // Formats the number as it is typed using US conventions, so the text read at submit may
    // include formatting characters as well as digits.
    phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
    
    // The pattern matches a single character: a word character (letter, digit or underscore), a
    // space, an apostrophe, a period or a hyphen. One filter instance is shared by both name
    // fields.
    PatternInputFilter nameFilter = new PatternInputFilter(Pattern.compile("[\\w '.\\-]"));
    firstNameEditText.setFilters(new InputFilter[] {nameFilter});
    lastNameEditText.setFilters(new InputFilter[] {nameFilter});
    
    // Edit mode: prefill from the signed-in user and lock or hide the fields this form cannot
    // change.
    if (signedUser != null) {
      String url = this.signedUser.getPhotoUrl();
      // Without a photo URL the default avatar drawable is shown instead.
      if (url != null) {
        Glide.b(this.baseActivity).c(this.baseActivity).l(url)
          .B(ViewsUtils.getCenterCropOptions()).E(profileImageView);
      } else {
        profileImageView.setImageResource(R.drawable.user_m);
      }
      TextViewUtils.setTextSilently(firstNameLayout, this.signedUser.getFirstName());
      TextViewUtils.setTextSilently(lastNameLayout, this.signedUser.getLastName());
      TextViewUtils.setTextSilently(phoneLayout, this.signedUser.getMobileNumber());
      // Email is written into both email fields so the hidden confirm field matches the visible
      // one.
      TextViewUtils.setTextSilently(emailLayout, this.signedUser.getEmail());
      TextViewUtils.setTextSilently(confirmEmailLayout, this.signedUser.getEmail());
      // Filler text for the hidden, disabled password fields
      TextViewUtils.setTextSilently(passwordLayout, "12345678");
      TextViewUtils.setTextSilently(confirmPasswordLayout, "12345678");
      
      continueButton.setText(R.string.edit_account);
      // Password toggle icons are removed because these fields are disabled and hidden in this
      // mode.
      passwordLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
      confirmPasswordLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
      emailEditText.setEnabled(false);
      confirmEmailEditText.setEnabled(false);
      passwordEditText.setEnabled(false);
      confirmPasswordEditText.setEnabled(false);
      // The terms checkbox is hidden just below, so the continue button is enabled here directly
      // rather than through the checkbox listener set later.
      continueButton.setEnabled(true);
      confirmEmailLayout.setVisibility(View.GONE);
      passwordLayout.setVisibility(View.GONE);
      confirmPasswordLayout.setVisibility(View.GONE);
      resetPasswordButton.setVisibility(View.VISIBLE);
      termsCheckBox.setVisibility(View.GONE);
      // In edit mode, password changes go through this separate button rather than through the
      // hidden password fields.
      resetPasswordButton.setOnClickListener(new SelectionClickListener(this, 3));
    }
    
    // The span covers only the terms label: it starts at the prefix length and ends at the final
    // length. For example, a 12-character prefix and a 20-character label give a clickable range
    // of 12 to 32.
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(this.getString(R.string.i_have_read));
    int start = builder.length();
    builder.append(this.getString(R.string.list_of_terms_and_conditions_with_customers));
    builder.setSpan(new ClickableSpan() {
        @Override
        public final void onClick(View view)
        {
          Intent intent = new Intent(baseActivity, TermsAndConditionsActivity.class);
          intent.putExtra("extra.TERMS_OF_SERVICE", "https://company.example/full-screen-customer-terms-of-service/");
          startActivity(intent);
        }
      }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    termsCheckBox.setText(builder);
    // LinkMovementMethod is what routes taps on the checkbox text to the ClickableSpan; the
    // transparent highlight color hides the pressed-link highlight.
    termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    termsCheckBox.setHighlightColor(Color.TRANSPARENT);
    // The popup offers image sources for the profile view, and its results go to a
    // UserDetailsResponseHandler bound to this fragment and the same image view.
    imageMenu = new FileSourcePopupMenu(this.baseActivity, this, profileImageView, false, new UserDetailsResponseHandler(6, this, profileImageView));
    imageMenu.maxImageSize = 640;
    profileImageView.setOnClickListener(new FileSourceClickListener(imageMenu, 1));
    termsCheckBox.setOnCheckedChangeListener(new ToggleCheckedListener(continueButton, 2));

    // The listener receives every field and layout plus targetActivity, which is null when no
    // arguments were given.
    listener = new AccountSubmitListener(this,
      firstNameEditText, lastNameEditText, phoneEditText, emailEditText, passwordEditText,
      confirmEmailEditText, confirmPasswordEditText, firstNameLayout, lastNameLayout, phoneLayout, emailLayout,
      confirmEmailLayout, passwordLayout, confirmPasswordLayout, targetActivity);
    continueButton.setOnClickListener(listener);

    return root;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // Runs on every resume and picks the same title by mode that createIntent chose.
    this.baseActivity.setTitle(this.signedUser != null ? R.string.edit_profile : R.string.make_account);
  }

}
