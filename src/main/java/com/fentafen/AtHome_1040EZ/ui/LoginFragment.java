/*
 * Runs the returning-user sign-in form. On creation, when no profile is loaded, loadSessionTask
 * starts on a background thread. The view fills in the last user name and posts a 250 ms delayed
 * focus to the password field, or to the username field when no name is stored. saveForm checks
 * both fields, shows problems as one error list, and on success records the user name, shows the
 * loading state and asks the authentication manager for a session, with LoginAuthDelegate
 * receiving the result. The Runnable fields wrap follow-up steps that each hold this fragment and
 * are created once per instance.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;

import java.util.ArrayList;

public class LoginFragment extends BaseFormFragment {

    ShibbolethSession session;
    EditText usernameField;
    EditText passwordField;
    String serverResponse = "";
    boolean isLocked = false;
    boolean showEula = false;
    boolean isEzUser = true;

    /**
     * Created once per fragment and passed to every obtainShibbolethSession call, so all login
     * attempts report back to the same object.
     */
    private ObtainShibbolethSessionDelegate sessionDelegate = new LoginAuthDelegate(this);


    /** Return a unique name for this fragment */
    @Override
    public String getTitle() {
        return "LoginFragment";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The user-data load only starts when no profile is loaded yet, and it runs off the main
        // thread while the view is being created.
        if (AppState.getInstance().getProfile() == null) {
            (new Thread(loadSessionTask)).start();
        }

        AnalyticsTracker.trackPage("welcome", "login");
    }

    @Override
    public boolean handleBackPressed() {
        // Back pops the fragment stack of the host activity; when the host is not a BaseActivity
        // it returns false, so back is not handled here.
        if (getActivity() instanceof BaseActivity){
            return ((BaseActivity)getActivity()).popFragment();
        }
        return false;
    }

    @Override
    public void configureActionBar(BaseActivity parent) {
        parent.getCustomActionBar().show();
        parent.getCustomActionBar().setTitle(R.string.returning_user);
        parent.getCustomActionBar().setDisplayHomeAsUpEnabled(true);
        super.configureActionBar(parent);
    }

    /**
     * Create the interface view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        rootView.findViewById(R.id.forgot_userpass).setOnClickListener(new ForgotPasswordClickListener(this));

        usernameField = bindField(rootView.findViewById(R.id.username_layout), "username");
        passwordField = bindField(rootView.findViewById(R.id.password_layout), "password");

        String lastUser =  AppUtils.getStringPref("lastUserName", null);

        // When a name was stored, focus goes to the password, since the username is already filled
        // in.
        if (!AppUtils.isEmpty(lastUser)){
            usernameField.setText(lastUser);
            TaxPrepMobileApplication.postDelayed(new FocusPasswordRunnable(this),250);
        } else {
            TaxPrepMobileApplication.postDelayed(new FocusUserRunnable(this),250);
        }
        return rootView;
    }


    @Override
    protected FieldEventCallback getFormModel() {
        // We don't bind/save to the model in this form...
        return null;
    }

    @Override
    protected String getDoneTitle() {
        return getString(R.string.sign_in_text);
    }

    @Override
    protected void saveForm() {
        ArrayList<ErrorBanner> list = new ArrayList<>();
        // Both inputs are trimmed, so a password of only spaces counts as blank and surrounding
        // spaces are never sent.
        final String username = usernameField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();

        try {
            // Each blank field adds its message and marks its label; a filled field has its label
            // restored, clearing the marks left by an earlier attempt.
            if (AppUtils.isEmpty(username)) {
                addItem(list, AppUtils.getStringResource("UsernameBlank"));
                refreshLabel(rootView.findViewById(R.id.username_layout));
            } else {
                restoreLabel(rootView.findViewById(R.id.username_layout));
            }
            if (AppUtils.isEmpty(password)) {
                addItem(list, AppUtils.getStringResource("PasswordRequired"));
                refreshLabel(rootView.findViewById(R.id.password_layout));
            } else {
                restoreLabel(rootView.findViewById(R.id.password_layout));
            }
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // The keyboard is hidden before either outcome, whether the form passed the check or not.
        FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        if (list.size() == 0) {
            // Record this as the last user name; it isn't verified until the login succeeds
            if (AppState.getInstance().getAppData() != null) {
                // Skipped when app data has not loaded; the preference below is still written.
                AppState.getInstance().getAppData().setUserName(username);
            }
            showLoading();
            // The name is stored before authentication completes, so even a failed sign-in
            // prefills this name next time.
            AppUtils.putStringPref("lastUserName", username);
            // Start the login process
            AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey)
                    .obtainShibbolethSession(username, password, sessionDelegate);
        } else {
            // All messages are shown together, username first, then password.
            ErrorBanner.showErrorList(list, rootView);
        }
    }

    /**
     * Each task is created once per fragment instance and receives this fragment, which gives it
     * access to the fields above.
     */
    final Runnable plainLoginRunnable = new CheckSessionRunnable(this);

    final Runnable lockedLoginRunnable = new LoginSessionTask(this);

    final Runnable loadFailedRunnable = new HideProgressRunnable(this);

    final Runnable loadSucceededRunnable = new NavigateAfterLoginRunnable(this);

    final Runnable navigateRunnable = new StartLoginThreadRunnable(this);

    final Runnable loginDoneRunnable = new LoginDoneRunnable(this);

    final Runnable signInRunnable = new SignInRunnable(this);

    final Runnable loadSessionTask = new LoadUserDataTask(this);

}
