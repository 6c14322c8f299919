/*
 * Shows a security question passed in the fragment arguments and sends the user's answer to the
 * authentication manager registered under TaxPrepMobileApplication.providerKey. The user name,
 * password and auth request from the same arguments go with the answer. onCreate reads the
 * arguments before onCreateView puts the question on screen. saveForm, the form's done action, is
 * the only place the answer leaves the screen, and the outcome goes to sessionDelegate instead of
 * being returned. The flags and Runnable fields are per-screen state shared with the task and
 * callback objects built around this fragment.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;

public class SecurityChallengeFragment extends BaseFormFragment {
	/**
	 * Starts as an empty string so the question view has text without arguments, but a bundle
	 * lacking the key sets it to null, since Bundle.getString returns null for a missing key.
	 */
	private String securityQuestion = "";
    private String authRequest;
    private String userName;
    private String password;
    EditText answerField;
    /**
     * These flags are shared with the task and callback objects built around this fragment; this
     * class's own methods never read or write them.
     */
    String pendingAnswer = "";
    boolean submitted = false;
    boolean loading = false;
    boolean enabled = true;
    /**
     * Created once per fragment instance, so every answer submitted from this screen reports to
     * the same callback object.
     */
    private ObtainShibbolethSessionDelegate sessionDelegate = new ShibbolethAuthCallback(this);
    ShibbolethSession shibbolethSession;
    
    /**
     * Each task is built once around this fragment, so it can be posted repeatedly without
     * allocating a new object.
     */
    final Runnable hideKeyboardTask = new SecurityChallengeLoginTask(this);
    
    final Runnable showProgressTask = new SecurityChallengeErrorTask(this);

    final Runnable resetFormTask = new SecurityChallengeRetryTask(this);
    
    final Runnable clearErrorTask = new SecurityChallengeNavigateTask(this);
     
    final Runnable focusAnswerTask = new HideProgressTask(this);

	final Runnable retryTask = new StatusCheckTask(this);
    
    final Runnable finishTask = new LoginRefreshTask(this);
    
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Arguments are optional. Without them every field keeps its initial value, and a later
		// submit sends null user name, password and auth request.
		Bundle args = getArguments();
		if (args != null) {
		  securityQuestion = args.getString("securityQuestion");
		  authRequest = args.getString("authRequest"); 
		  userName = args.getString("user");
	      password = args.getString("pass");
		}
	}
	
	@Override
	public void configureActionBar(BaseActivity activity) {
	  activity.getActionBarHelper().setTitle(R.string.security_question);
	  super.configureActionBar(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_security_challenge, container, false);
		TextView question = (TextView) v.findViewById(R.id.txt_security_challenge_question);
		question.setTypeface(AppUtils.getBoldFont());
		question.setText(securityQuestion);
		
		TextView desc = (TextView) v.findViewById(R.id.txt_security_desc);
		desc.setTypeface(AppUtils.getRegularFont());
		
		answerField =  (EditText) v.findViewById(R.id.edit_security_challenge_answer);
		answerField.setTypeface(AppUtils.getRegularFont());
	    // The focus task is posted 250 ms later instead of running here, so it runs after this
	    // method has returned the new view.
	    TaxPrepMobileApplication.postDelayed(new FocusAnswerFieldTask(this), 250);
	    return v;
	}

    @Override
    protected String getDoneTitle() {
        return getString(R.string.next_text);
    }

    @Override
    protected FieldEventCallback getFormModel() {
        // No field model is supplied to the base form; the single answer field is read directly in
        // saveForm.
        return null;
    }

    @Override
    protected void saveForm() {
        try {
        	// A blank answer shows an alert and sends nothing. Only a non-blank answer switches to
        	// loading, hides the keyboard and makes the request.
        	if (!AppUtils.isEmpty(answerField.getText().toString())) {
        		showLoading();
        		FormHelper.hideKeyboard(getActivity(), answerField);
        		// The answer text is read from the field again at this point. The call's result
        		// arrives through sessionDelegate, so saveForm itself does not change the screen
        		// after the request.
        		AuthenticationManagerRegistry.sharedInstance()
                .getAuthenticationManager(TaxPrepMobileApplication.providerKey)
                .respondToSecurityChallenge(userName, password, answerField.getText().toString(), authRequest, sessionDelegate);
        	} else {
            	AppUtils.showAlertDialog(getString(R.string.error_text),AppUtils.getStringResource("SecurityAnswerBlank"), getActivity());	
        	}
        } catch (Exception e) {
        	ErrorLogger.logException(e);
        }
    }
    
    @Override
    public String getTitle() {
    	return "SecurityChallengeFragment";
    }
}
