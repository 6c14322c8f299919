/*
 * Shows a list of security questions for the user to pick from, marking the one whose id came in
 * the launching intent. The questions live in a static list shared by every instance, so they are
 * fetched over the network only while that list is empty. SecurityQuestionsCallback appends the
 * fetched questions and calls populateQuestionText, which swaps each question's text for a local
 * string by id and refreshes QuestionAdapter. A tap goes to QuestionClickListener, which
 * broadcasts the choice and pops this fragment.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

import java.util.ArrayList;

public class ListQuestionsPickerFragment extends BaseFragment {

    /**
     * Id of the question shown with the blue checkmark; it stays -1 when the intent carries no id.
     */
    int selectedQuestionId = -1;
    QuestionAdapter adapter;
    private ListView listView;
    /**
     * Static and never cleared in this code, so loaded questions outlive this fragment and later
     * instances skip the network call.
     */
    final static ArrayList<SecurityQuestion> questions = new ArrayList<SecurityQuestion>();

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        return "ListQuestionsPickerFragment";
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final  ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_listview_picker_dialog, null, false);
        listView = (ListView) rootView.findViewById(R.id.dialog_listview);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        return rootView;
    }

    @Override
    public void configureActionBar(final BaseActivity activity) {
        activity.getActionBarHelper().setTitle(
                R.string.security_question_label);
        super.configureActionBar(activity);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(final  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyLocale((Context) this.getActivity());
        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // This key spelling must match the one QuestionClickListener writes back.
            this.selectedQuestionId = extras.getInt("security-quesion-id", -1);
        }
        this.adapter = new QuestionAdapter(this);
        // The adapter copies the static list in its constructor, so an empty adapter means nothing
        // has been fetched yet. SecurityQuestionsCallback hides the loading view on success or
        // failure.
        if (this.adapter.getCount() == 0) {
            showLoading();
            AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey)
                    .getSecurityQuestions(new SecurityQuestionsCallback(this));
        }
        // Runs even while a fetch is pending, so cached questions get their local text now and
        // fetched ones get it again from the callback.
        populateQuestionText();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new QuestionClickListener(this));
    }

    final void populateQuestionText() {
        if (this.adapter != null) {
            // Texts are replaced only when exactly nine questions are held, one per local string.
            // With any other count the server text is kept, and the list still refreshes.
            if (questions.size() == 9) {
                for(final SecurityQuestion question : questions) {
                    switch (question.getQuestionId()) {
                        case 1:
                            question.setQuestion(getString(R.string.question_1));
                            break;
                        case 2:
                            question.setQuestion(getString(R.string.question_2));
                            break;
                        case 3:
                            question.setQuestion(getString(R.string.question_3));
                            break;
                        case 4:
                            question.setQuestion(getString(R.string.question_4));
                            break;
                        case 5:
                            question.setQuestion(getString(R.string.question_5));
                            break;
                        case 6:
                            question.setQuestion(getString(R.string.question_6));
                            break;
                        case 7:
                            question.setQuestion(getString(R.string.question_7));
                            break;
                        case 8:
                            question.setQuestion(getString(R.string.question_8));
                            break;
                        case 9:
                            question.setQuestion(getString(R.string.question_9));
                            break;
                        default:
                            break;
                    }
                }
            }
            // Recopies the static list into the adapter, so questions fetched after the adapter
            // was built appear.
            this.adapter.refresh();
        }
    }
}
