/*
 * Collects email, username, password, confirmation and a security question and answer, and
 * validates them locally. When they pass, it asks the authentication manager registered under the
 * app's provider key to create the account. The question arrives through SecurityQuestionReceiver,
 * which fills securityQuestion and securityQuestionId and clears the answer field. Validation runs
 * in two passes: blank-field checks first, then format and password rules only when nothing was
 * blank. Every failure is collected and shown in one error banner. On success the email is written
 * into the local answer store before the request goes out, and CreateAccountDelegateHandler
 * receives the result.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.FieldRecord;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.networking.pusl.json.account.UserCredentials;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CreateAccountFragment extends BaseFormFragment
{
    ShibbolethSession shibbolethSession;
    String nextClassName;
    EditText emailField, usernameField, passwordField, securityAnswerField;
    private EditText confirmPasswordField;
    /**
     * Stays -1 until SecurityQuestionReceiver stores the id of the chosen question; the value is
     * then sent as is in the credentials.
     */
    int securityQuestionId = -1;
    TextView securityQuestionValue;
    private TextView securityQuestionLabel;
    String securityQuestion;
    boolean prefilled = false;
    String emptyText = "";
    /**
     * The whole input must match: 1 to 256 local-part characters from letters, digits and + . _ %
     * -, then @, then a label of 1 to 65 characters that starts with a letter or digit. At least
     * one more dot-separated label of 1 to 26 characters must follow, so a value with no dot after
     * the @ part fails.
     */
    final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );
    /**
     * Tracks whether securityQuestionReceiver is registered with the activity; onDestroyView and
     * the receiver itself reset it to false after unregistering.
     */
    boolean receiverRegistered2 = false;
    boolean showHeader = true;
    boolean disqualify = false;
    /**
     * Each helper is built once per fragment and holds this instance, so callbacks and background
     * threads can read and update its fields.
     */
    BroadcastReceiver securityQuestionReceiver = new SecurityQuestionReceiver(this);
    final ObtainShibbolethSessionDelegate sessionDelegate = new ShibbolethSessionCallbacks(this);
    final Runnable followUpRunnable = new SignInRequestTask(this);
    final Runnable questionRunnable = new DeviceInfoLoadTask(this);

    @Override
    public String getTitle()
    {
        return "CreateAccountFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("welcome", "createaccount");

        // Intent extras are read first, and a present nextclassname there takes priority.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
        {
            nextClassName = bundle.getString("nextclassname");
            disqualify = bundle.getBoolean("disqualify", false);
        }

        // Arguments are consulted only when the intent gave no nextclassname; in that case
        // disqualify is also overwritten from the arguments, defaulting to false.
        bundle = getArguments();
        if (bundle != null && nextClassName == null)
        {
            nextClassName = bundle.getString("nextclassname");
            disqualify = bundle.getBoolean("disqualify", false);
        }
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // Only a registered receiver is unregistered; any exception is logged so view teardown
            // still reaches super.onDestroyView.
            if (receiverRegistered2)
            {
                getActivity().unregisterReceiver(securityQuestionReceiver);
                receiverRegistered2 = false;
            }
        } catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed()
    {
        boolean result = false;
        // Returns false when the host is not a BaseActivity; otherwise it returns whatever popping
        // the fragment stack reports.
        if (getActivity() instanceof BaseActivity)
        {
            BaseActivity activity = (BaseActivity) getActivity();
            result = activity.popFragment();
        }
        return result;
    }

    @Override
    public void configureActionBar(BaseActivity activity)
    {
        activity.getActionBarHelper().setTitle(R.string.create_an_account);
        // SoftInputModeTask runs 500 ms later through the application's delayed runner, not
        // immediately.
        TaxPrepMobileApplication.runDelayed(new SoftInputModeTask(this, activity), 500);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = inflater.inflate(R.layout.fragment_create_account, container, false);

        // Security question label and selected value.
        View securityQuestionView = rootView.findViewById(R.id.security_question_layout);
        securityQuestionLabel = (TextView) securityQuestionView.findViewById(R.id.label);
        securityQuestionLabel.setTypeface(AppUtils.getRegularFont());
        securityQuestionValue = (TextView) securityQuestionView.findViewById(R.id.value);
        securityQuestionValue.setTypeface(AppUtils.getRegularFont());

        emailField = bindField(rootView.findViewById(R.id.email_layout), "email");
        usernameField = bindField(rootView.findViewById(R.id.username_layout), "username");
        passwordField = bindField(rootView.findViewById(R.id.password_layout), "password");
        confirmPasswordField = bindField(rootView.findViewById(R.id.confirmpassword_layout), "confirmpw");
        securityAnswerField = bindField(rootView.findViewById(R.id.secanswer_layout), "secanswer");

        emailField.addTextChangedListener(new EmailTextWatcher(this));
        usernameField.addTextChangedListener(new UsernameTextWatcher(this));

        rootView.findViewById(R.id.security_question_layout).setOnClickListener(new SecurityQuestionClickListener(this));

        // The device-info task is started on a background thread only when no profile is loaded
        // yet.
        if (AppState.getInstance().getProfile() == null)
        {
            Thread runner = new Thread(questionRunnable);
            runner.start();
        }

        // The focus task is scheduled 250 ms after the fields above are bound.
        TaxPrepMobileApplication.runDelayed(new FocusAnswerFieldTask(this), 250);
        attachScrollListener();
        return rootView;
    }


    @Override
    protected FieldEventCallback getFormModel()
    {
        return null;
    }

    @Override
    protected String getDoneTitle()
    {
        return getString(R.string.create_account_text);
    }

    @Override
    protected void saveForm()
    {
        // Every check appends to errorList instead of returning early, so all problems are
        // reported together.
        ArrayList<ErrorBanner> errorList = new ArrayList<ErrorBanner>();

        // Values are trimmed before checking and sending, so leading or trailing spaces never
        // count as content; only inner spaces reach the whitespace checks.
        String email = emailField.getText().toString().trim();
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        String securityAnswer = securityAnswerField.getText().toString().trim();
        try
        {
            // Each blank check either marks the field's label with refreshLabel or clears an
            // earlier mark with restoreLabel, so labels reflect the latest attempt.
            if (AppUtils.isEmpty(email))
            {
                addItem(errorList, AppUtils.getStringResource("EmailBlank"));
                refreshLabel(rootView.findViewById(R.id.email_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.email_layout));
            }

            if (AppUtils.isEmpty(username))
            {
                addItem(errorList, AppUtils.getStringResource("UsernameBlank"));
                refreshLabel(rootView.findViewById(R.id.username_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.username_layout));
            }

            if (AppUtils.isEmpty(password))
            {
                addItem(errorList, AppUtils.getStringResource("PasswordRequired"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.password_layout));
            }

            if (AppUtils.isEmpty(confirmPassword))
            {
                addItem(errorList, AppUtils.getStringResource("ConfirmPasswordBlank"));
                refreshLabel(rootView.findViewById(R.id.confirmpassword_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.confirmpassword_layout));
            }

            if (AppUtils.isEmpty(securityAnswer))
            {
                addItem(errorList, AppUtils.getStringResource("SecurityAnswerBlank"));
                refreshLabel(rootView.findViewById(R.id.secanswer_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.secanswer_layout));
            }

            if (AppUtils.isEmpty(securityQuestion))
            {
                addItem(errorList, AppUtils.getStringResource("SecurityQuestionRequired"));
                refreshLabel(rootView.findViewById(R.id.security_question_layout));
            } else
            {
                restoreLabel(rootView.findViewById(R.id.security_question_layout));
            }
        } catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        // The rules below run only when no field was blank. This keeps length or matching messages
        // from appearing beside blank-field messages, and it guarantees username and password are
        // non-empty here.
        if (errorList.size() == 0)
        {
            // Length is measured after trimming, so seven characters plus a trailing space still
            // fails.
            if (password.length() < 8)
            {
                addItem(errorList, AppUtils.getStringResource("PasswordLength"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            if (AppUtils.hasRepeatedChars(password))
            {
                addItem(errorList, AppUtils.getStringResource("PasswordRepeating"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            // Only the all-lowercase and all-uppercase spellings are rejected; a mixed-case
            // spelling such as Password1 passes this check.
            if (password.contains("PASSWORD") || password.contains("password"))
            {
                addItem(errorList, AppUtils.getStringResource("PasswordPassword"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            // Flags a password that contains the username, for example username user01 with
            // password xuser01y.
            if (password.contains(username))
            {
                addItem(errorList, AppUtils.getStringResource("UsernameContainsPassword"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            if (confirmPassword.length() == 0)
            {
                addItem(errorList, AppUtils.getStringResource("ConfirmPasswordBlank"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            // When the email text contains the password, the failure is reported as an invalid
            // email.
            if (email.contains(password))
            {
                addItem(errorList, AppUtils.getStringResource("InvalidEmail"));
                refreshLabel(rootView.findViewById(R.id.email_layout));
            }

            if (AppUtils.containsWhitespace(password))
            {
                addItem(errorList, AppUtils.getStringResource("PasswordSpaces"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            if (AppUtils.containsInvalidCharacters(username))
            {
                addItem(errorList, AppUtils.getStringResource("UsernameInvalidCharacters"));
                refreshLabel(rootView.findViewById(R.id.username_layout));
            }

            // Requires at least one letter and at least one digit somewhere in the password, each
            // found with the shared patterns.
            if (AppUtils.letterPattern.matcher(password).find() == false ||
                    AppUtils.digitPattern.matcher(password).find() == false)
            {
                addItem(errorList, AppUtils.getStringResource("UsernameLetterNumber"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            }

            // The username needs at least 6 characters after trimming.
            if (username.length() < 6)
            {
                addItem(errorList, AppUtils.getStringResource("UsernameLength"));
                refreshLabel(rootView.findViewById(R.id.username_layout));
            }

            if (AppUtils.containsWhitespace(username))
            {
                addItem(errorList, AppUtils.getStringResource("UsernameSpaces"));
                refreshLabel(rootView.findViewById(R.id.username_layout));
            }

            // Compared exactly and case-sensitively, after both values were trimmed.
            if (password.equals(confirmPassword) == false)
            {
                addItem(errorList, AppUtils.getStringResource("PasswordMustMatchConfirm"));
                refreshLabel(rootView.findViewById(R.id.confirmpassword_layout));
            }
            if (isValidEmail(email) == false)
            {
                addItem(errorList, AppUtils.getStringResource("InvalidEmail"));
                refreshLabel(rootView.findViewById(R.id.email_layout));
            }
        }

        // The keyboard is hidden whether or not validation failed.
        FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

        if (errorList.size() > 0)
        {
            ErrorBanner.showErrorList(errorList, rootView);
        } else
        {
            // On success the steps run in this order: loading state, then the local email save,
            // then the account request.
            showLoading();

            saveEmailToProfile(email);

            UserCredentials credentials = new UserCredentials();
            credentials.setUserName(username);
            credentials.setPassword(password);
            credentials.setEmailId(email);
            credentials.setSecurityAnswer(securityAnswer);
            // The id is whatever SecurityQuestionReceiver last stored, or 0 when its intent
            // carried none.
            credentials.setSecurityQuestionId(securityQuestionId);

            AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey).createAccount(credentials, new CreateAccountDelegateHandler(this));
        }
    }

    private boolean isValidEmail(String email)
    {
        // matches() requires the entire string to fit EMAIL_PATTERN, not just part of it.
        return EMAIL_PATTERN.matcher(email).matches();
    }

    private void saveEmailToProfile(String email)
    {
        AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
        // Does nothing when no answer store is loaded.
        if (answerStore != null)
        {
            // The email goes under the personal-info key and into each field named EMAILADDRESS,
            // compared without case, in every EF group record.
            answerStore.setValue("GL/GLPERSONALINFO/EMAIL_ADDRESS", email);
            ArrayList<GroupRecord> gEF = answerStore.findRecords("EF");
            if (gEF != null)
            {
                for (int i = 0; i < gEF.size(); i++)
                {
                    ArrayList<FieldRecord> fields = gEF.get(i).getFields();

                    for (int j = 0; j < fields.size(); j++)
                    {
                        if (fields.get(j).getName().equalsIgnoreCase("EMAILADDRESS"))
                        {
                            fields.get(j).setValue(email);
                        }
                    }
                }
            }
        }
    }

}
