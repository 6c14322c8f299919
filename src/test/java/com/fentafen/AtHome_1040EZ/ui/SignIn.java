package com.fentafen.AtHome_1040EZ.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.dialog.ListQuestionsPickerFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;

import java.util.LinkedHashMap;


/** Signs a returning user in through the welcome, login and challenge screens, and fills the create-account form. */
public final class SignIn {

    public static final String PASSWORD = "Secret#123";
    /** The answer to security question 1 ("What was the name of your first pet?"). */
    public static final String ANSWER = "Rex";

    private SignIn() {
    }

    /** An account on the sign-in stand-in (a lower-case name); its first sign-in here asks question 1. */
    public static void newUser(String name) {
        StandInApp.signIn.addUser(name, PASSWORD, name + "@mail.example", 1, ANSWER);
    }

    /** On welcome: "sign in", the name and password typed, "Sign in" tapped. */
    public static LoginFragment submit(WelcomeActivity welcome, String name, String password) {
        welcome.findViewById(R.id.btn_welcome_sign_in).performClick();
        LoginFragment login = Flow.top(welcome);
        text(login.getView(), R.id.username_layout).setText(name);
        text(login.getView(), R.id.password_layout).setText(password);
        tapMenu(welcome, R.id.menu_done);
        return login;
    }

    /** Waits for the security challenge, types the answer and taps "Next". */
    public static SecurityChallengeFragment answer(WelcomeActivity welcome, String answer) {
        Wait.until(() -> Flow.top(welcome) instanceof SecurityChallengeFragment);
        SecurityChallengeFragment challenge = Flow.top(welcome);
        ((EditText) challenge.getView().findViewById(R.id.edit_security_challenge_answer)).setText(answer);
        tapMenu(welcome, R.id.menu_done);
        return challenge;
    }

    /**
     * A new user who has accepted the EULA and has no e-file status, signed in from the launcher
     * (answering the challenge of a first sign-in): the dashboard that the sign-in opens.
     */
    public static Activity toDashboard(String name) {
        newUser(name);
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("EULAAccepted", "1");
        StandInApp.tax.userData.put(name, data);
        StandInApp.tax.efileStatus.put(name, new LinkedHashMap<>());
        WelcomeActivity welcome = Flow.welcome();
        submit(welcome, name, PASSWORD);
        answer(welcome, ANSWER);
        return Flow.next(welcome);
    }

    /** Taps an action of the activity's options menu, once it shows. */
    public static void tapMenu(Activity activity, int id) {
        Wait.until(() -> shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(id) != null
                && shadowOf(activity).getOptionsMenu().findItem(id).isVisible());
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    /** The text field of a labelled form row. */
    public static EditText text(View root, int layout) {
        return (EditText) root.findViewById(layout).findViewById(R.id.value);
    }

    /** On the create-account form: opens the question picker and taps the fifth question. */
    public static void pickQuestion(Activity host, CreateAccountFragment form) {
        form.getView().findViewById(R.id.security_question_layout).performClick();
        ListQuestionsPickerFragment picker = Flow.top(host);
        ListView list = (ListView) picker.getView().findViewById(R.id.dialog_listview);
        Wait.until(() -> list.getAdapter().getCount() == 9);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Wait.until(() -> Flow.top(host) == form);
    }

    /** On the create-account form: the answer, e-mail, name, password and its confirmation. */
    public static void fill(CreateAccountFragment form, String name, String confirm) {
        View root = form.getView();
        String[] values = {"Springfield", name + "@mail.example", name, "Secret#123", confirm};
        int[] layouts = {R.id.secanswer_layout, R.id.email_layout, R.id.username_layout, R.id.password_layout,
                R.id.confirmpassword_layout};
        for (int i = 0; i < layouts.length; i++) {
            text(root, layouts[i]).setText(values[i]);
        }
    }
}
