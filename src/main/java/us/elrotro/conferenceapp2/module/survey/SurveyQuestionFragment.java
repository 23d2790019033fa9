/*
 * Shows one survey question and its answers as radio buttons or checkboxes, chosen by the
 * question's input type. It pre-checks answers found in the parent survey fragment's saved list
 * for this question, and reports the checked ones through storeScore. newInstance stores the
 * arguments, onCreate reads them and the theme color, onCreateView binds the views, and
 * onActivityCreated then loads the question, builds the answer controls and styles the buttons, so
 * it relies on both earlier steps. An answer with empty text becomes a free-text option whose
 * EditText content stands in for the answer text. While such an option is checked with an empty
 * field, Previous and Next stay blocked.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomCheckBox;
import us.elrotro.conferenceapp2.customviews.CustomRadioButton;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/*
 * Displays a single question with its possible answers
 */
public class SurveyQuestionFragment extends Fragment {

    public static final String TAG                               = SurveyQuestionFragment.class.getName();
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String EXTRA_SURVEY_QUESTION_NUMBER      = "survey_question_number";
    public static final String EXTRA_SURVEY_QUESTION_ID          = "survey_question_id";
    public static final String EXTRA_SURVEY_QUESTION_SIZE        = "survey_questions_size";
    public static final String EXTRA_SURVEY_QUESTION_POSITION    = "survey_question_position";
    /**
     * Input-type values that pick the answer layout; a question with any other type gets no answer
     * controls.
     */
    private static final String QUESTION_TYPE_CHECKBOX           = "checkbox";
    private static final String QUESTION_TYPE_RADIO              = "radio";
    private Button nextBtn;
    private Button previousBtn;
    private DisplayMetrics metrics;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageView    surveyQuestionImage;
    private TextView     surveyQuestionNumberTv;
    private TextView     surveyQuestionText;
    private RadioGroup   radioGroup;
    /**
     * Null unless the question has an empty-text answer of the matching type, which is why
     * hideKeyboard checks each one for null.
     */
    private EditText     customRadioEditText;
    private EditText     customCheckEditText;
    /**
     * Hex color string that is passed to Color.parseColor wherever the theme color is needed.
     */
    private String       color;
    private InputMethodManager imm;
    private ScrollView   contentLayout;
    /**
     * Keyed by the answer id parsed as an int; SparseArray keeps keys in ascending order, which
     * sets the iteration order in storeScore and checkFillCustomAnswer. Only the map for the
     * question's input type is filled; the other stays null.
     */
    private SparseArray<CustomRadioButton>  radioButtons;
    private SparseArray<CustomCheckBox>  checkBoxes;
    /**
     * surveyQuestionNumber is compared with 1 and with surveyQuestionsSize to detect the first and
     * last questions, while surveyQuestionPosition indexes the parent's list of user answers.
     */
    private int surveyQuestionNumber;
    private int surveyQuestionsSize;
    private int surveyQuestionPosition;
    private String surveyQuestionId;
    private LinearLayout surveyQuestionAnswersLayout;
    private List<SurveyAnswerModel> surveyAnswers;
    private SurveyQuestionModel surveyQuestion;
    private SurveyFragment parentFragment;

    {
        // Shared image options for the question image: memory and disk caching, a 250 ms fade-in,
        // RGB_565 decoding and exact scaling.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    /*
     * newInstance constructor for creating fragment with arguments
     */
    public static SurveyQuestionFragment newInstance(int questionPosition,
                                                     String questionId,
                                                     int questionNumber,
                                                     int questionsSize) {
        // The arguments go into the fragment's argument Bundle, so the fragment can read them
        // again when Android recreates it.
        SurveyQuestionFragment mFrag = new SurveyQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SURVEY_QUESTION_POSITION, questionPosition);
        args.putString(EXTRA_SURVEY_QUESTION_ID, questionId);
        args.putInt(EXTRA_SURVEY_QUESTION_NUMBER, questionNumber);
        args.putInt(EXTRA_SURVEY_QUESTION_SIZE, questionsSize);
        mFrag.setArguments(args);
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments the id stays null and the ints stay 0.
        if (args != null) {
            surveyQuestionId = args.getString(EXTRA_SURVEY_QUESTION_ID);
            surveyQuestionNumber = args.getInt(EXTRA_SURVEY_QUESTION_NUMBER);
            surveyQuestionsSize = args.getInt(EXTRA_SURVEY_QUESTION_SIZE);
            surveyQuestionPosition = args.getInt(EXTRA_SURVEY_QUESTION_POSITION);
        }

        // Looked up by tag through the app's fragment manager. Later code calls it without a null
        // check, so a SurveyFragment must be registered under SurveyFragment.TAG by then.
        parentFragment = ((SurveyFragment) CustomFragmentManager.getInstance().getFragmentByTag(SurveyFragment.TAG));
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The app id is turned into a String by appending "".
        ConfigModel appConfig = ConfigModel.getByAppId(Constant.APP_ID+"");

        // Uses the config's secondary color when a config exists, otherwise a fixed fallback hex
        // color.
        if(appConfig != null) {
            color = appConfig.getSecondaryColor();
        } else {
            color = "#119dda";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views used below were bound in onCreateView, which runs before this callback.
        surveyQuestion = SurveyQuestionModel.getWithAnswers(surveyQuestionId);

        // Sorts the answer list in place by numeric id before the answer controls are built from
        // surveyAnswers.
        sortAnswers(surveyQuestion.getAnswers());

        // Fills the label's format string with the display number of the question.
        surveyQuestionNumberTv.setText(String.format(
                getString(R.string.survey_question_number_label), surveyQuestionNumber));

        surveyQuestionNumberTv.setTextColor(Color.parseColor(color));
        surveyQuestionText.setText(surveyQuestion.getQuestion());

        // An empty image URL hides the image view with GONE, so it takes no space in the layout.
        if(!surveyQuestion.getImageUrl().equals("")) {
            surveyQuestionImage.setVisibility(View.VISIBLE);
            // Fills the view with the question's own color, which shows behind the image until the
            // bitmap fades in.
            surveyQuestionImage.setBackgroundColor(Color.parseColor(surveyQuestion.getColor()));

            imageLoader.displayImage(surveyQuestion.getImageUrl(), surveyQuestionImage, options,
                    new AnimateImageDisplayListener(false));
        } else {
            surveyQuestionImage.setVisibility(View.GONE);
        }

        // One list of saved score objects per question; the setup methods read the entry at
        // surveyQuestionPosition to restore earlier choices.
        List<ArrayList<SurveyScoreObject>> uAnswers = parentFragment.getUserAnswers();

        surveyAnswers = surveyQuestion.getAnswers();

        // For an input type that is neither value, both maps stay null, storeScore returns an
        // empty list and checkFillCustomAnswer returns true.
        if(surveyQuestion.getInputType().equals(QUESTION_TYPE_RADIO)) {
            setUpSingleChoiceAnswers(uAnswers);
        } else if(surveyQuestion.getInputType().equals(QUESTION_TYPE_CHECKBOX)) {
            setUpMultiChoiceAnswers(uAnswers);
        }

        setUpButtons();

        changeButtonsState();
    }

    /*
    * Setting up the Next and Previous buttons
     */
    private void setUpButtons() {
        // Both buttons use the same scheme: normally a white fill with a theme-color stroke, and
        // when pressed a theme-color fill with a white stroke. Each button gets its own drawable
        // instances.
        GradientDrawable nextNormalState = new GradientDrawable();
        nextNormalState.setShape(GradientDrawable.RECTANGLE);
        nextNormalState.setColor(Color.WHITE);
        nextNormalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width),
                Color.parseColor(color));
        nextNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable nextPressedState = new GradientDrawable();
        nextPressedState.setShape(GradientDrawable.RECTANGLE);
        nextPressedState.setColor(Color.parseColor(color));
        nextPressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width),
                Color.WHITE);
        nextPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable previousNormalState = new GradientDrawable();
        previousNormalState.setShape(GradientDrawable.RECTANGLE);
        previousNormalState.setColor(Color.WHITE);
        previousNormalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width),
                Color.parseColor(color));
        previousNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable previousPressedState = new GradientDrawable();
        previousPressedState.setShape(GradientDrawable.RECTANGLE);
        previousPressedState.setColor(Color.parseColor(color));
        previousPressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width),
                Color.WHITE);
        previousPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // ColorStateList takes the first state set that matches, so the empty set must come last
        // as the default. The text is white when the button is pressed, focused or selected,
        // matching the filled background, and theme-colored otherwise.
        nextBtn.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor(color)
                })
        );

        previousBtn.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor(color)
                })
        );

        // View.setBackground exists only from API 16; older devices fall back to
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            nextBtn.setBackground(new PressedEffectViewStateListDrawable(nextNormalState, nextPressedState));
            previousBtn.setBackground(new PressedEffectViewStateListDrawable(previousNormalState, previousPressedState));
        } else {
            nextBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(nextNormalState, nextPressedState));
            previousBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(previousNormalState, previousPressedState));
        }

        // The keyboard is hidden before validation, so it closes even when a free-text answer
        // blocks navigation.
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                if(checkFillCustomAnswer()) {
                    parentFragment.prevoiusPage();
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last question, for example number 5 of 5, Next submits the survey instead
                // of paging; changeButtonsState relabels the button to match.
                if(surveyQuestionNumber == surveyQuestionsSize) {
                    hideKeyboard();

                    if(checkFillCustomAnswer()) {
                        parentFragment.sendSurvey();
                    }
                } else {
                    hideKeyboard();

                    if(checkFillCustomAnswer()) {
                        parentFragment.nextPage();
                    }
                }
            }
        });
    }

    /*
    * Setting up answers for single-choice questions (radio)
    * @param uAnswers - list with user's answers
     */
    private void setUpSingleChoiceAnswers(List<ArrayList<SurveyScoreObject>> uAnswers) {
        // A fresh map each call; entries are keyed by the parsed answer id, so a non-numeric id
        // throws NumberFormatException.
        radioButtons = new SparseArray<>();

        radioGroup = new RadioGroup(getActivity());

        // Builds one control per answer in sorted order. An answer counts as already answered when
        // any saved score for this question has the same answer id string.
        for(final SurveyAnswerModel surveyAnswer : surveyAnswers) {
            boolean answered = false;

            for(SurveyScoreObject so : uAnswers.get(surveyQuestionPosition)) {
                if(so.getSurveysAnswerId().equals(surveyAnswer.getId())) {
                    answered = true;
                    break;
                }
            }

            // An answer with text becomes a plain radio button. An answer with empty text becomes
            // an inflated row holding a radio button and an EditText.
            if(!surveyAnswer.getAnswer().equals("")) {
                CustomRadioButton radio = new CustomRadioButton(getActivity());

                radio.setText(surveyAnswer.getAnswer());

                // From API 17 the left padding is the side margin; earlier versions use the
                // checkbutton size-and-margin dimension instead. Top and bottom use the side
                // margin and the right padding is 0.
                if(Build.VERSION.SDK_INT >= 17) {
                    radio.setPadding((int) getResources().getDimension(R.dimen.main_side_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                } else {
                    radio.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                }

                // Checked and unchecked images come from GraphicsUtils.maskingImageDrawable, which
                // takes an image, a shared mask and the theme color.
                radio.setButtonDrawable(new CheckedEffectStateListDrawable(
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_radio_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color)),
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color))));

                if(answered) {
                    radio.setChecked(true);
                }

                radioGroup.addView(radio);

                radioButtons.put(Integer.parseInt(surveyAnswer.getId()), radio);
            } else {
                View view = getActivity().getLayoutInflater().inflate(R.layout.survey_question_radio_text_edittext, null);

                // This radio sits inside the inflated row, not directly in radioGroup, and
                // RadioGroup manages exclusivity only for its direct RadioButton children. The
                // listeners below therefore keep the choice exclusive by hand.
                final CustomRadioButton radio = (CustomRadioButton) view.findViewById(R.id.survey_question_edittext_radio);

                if(Build.VERSION.SDK_INT >= 17) {
                    radio.setPadding((int) getResources().getDimension(R.dimen.main_side_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                } else {
                    radio.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                }

                radio.setButtonDrawable(new CheckedEffectStateListDrawable(
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_radio_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color)),
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color))));

                if(answered) {
                    radio.setChecked(true);
                } else {
                    radio.setChecked(false);
                }

                // clearCheck reports -1 to the group listener set below, which unchecks this radio
                // and hides the keyboard. Checking the radio again right after restores the
                // selection, and only then does focus move to the text field and the keyboard get
                // toggled.
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            radioGroup.clearCheck();
                            radio.setChecked(true);
                            customRadioEditText.requestFocus();
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });

                radioButtons.put(Integer.parseInt(surveyAnswer.getId()), radio);

                customRadioEditText = (EditText) view.findViewById(R.id.survey_question_edittext);
                // Touching the text field selects its radio if it is not checked yet. Returning
                // false lets the EditText still handle the touch for focus and cursor placement.
                customRadioEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(!radio.isChecked()) {
                            radioGroup.clearCheck();
                            radio.setChecked(true);
                        }
                        return false;
                    }
                });


                // Typing clears the error that checkFillCustomAnswer sets on an empty field.
                customRadioEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        customRadioEditText.setError(null);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                radioGroup.addView(view);

                // Set only when the question has an empty-text answer. Selecting any other radio,
                // or the -1 from clearCheck, unchecks the free-text radio, moves focus to the
                // scroll view and hides the keyboard.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId != radio.getId()) {
                            radio.setChecked(false);
                            contentLayout.requestFocus();
                            imm.hideSoftInputFromWindow(customRadioEditText.getWindowToken(), 0);
                        } else {
                            radioGroup.clearCheck();
                            radio.setChecked(true);
                            customRadioEditText.requestFocus();
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
            }
        }
        // All answer rows are added to the page inside a single RadioGroup.
        surveyQuestionAnswersLayout.addView(radioGroup);
    }

    /*
     * Setting up answers for multi-choice questions (checkboxes)
     * @param uAnswers - list with user's answers
     */
    private void setUpMultiChoiceAnswers(List<ArrayList<SurveyScoreObject>> uAnswers) {
        // Same building rules as the single-choice setup, but each control is added straight to
        // the answers layout. No listener enforces exclusivity, so any number of boxes can be
        // checked.
        checkBoxes = new SparseArray<>();

        for(final SurveyAnswerModel surveyAnswer : surveyAnswers) {
            boolean answered = false;

            for(SurveyScoreObject so : uAnswers.get(surveyQuestionPosition)) {
                if(so.getSurveysAnswerId().equals(surveyAnswer.getId())) {
                    answered = true;
                    break;
                }
            }

            if(!surveyAnswer.getAnswer().equals("")) {
                CustomCheckBox checkBox = new CustomCheckBox(getActivity());
                checkBox.setText(surveyAnswer.getAnswer());

                if(Build.VERSION.SDK_INT >= 17) {
                    checkBox.setPadding((int) getResources().getDimension(R.dimen.main_side_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                } else {
                    checkBox.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                }

                checkBox.setButtonDrawable(new CheckedEffectStateListDrawable(
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_checkbox_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color)),
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color))));

                if(answered) {
                    checkBox.setChecked(true);
                }

                checkBoxes.put(Integer.parseInt(surveyAnswer.getId()), checkBox);

                surveyQuestionAnswersLayout.addView(checkBox);
            } else {
                // An empty-text answer becomes an inflated row holding a checkbox and an EditText.
                View view = getActivity().getLayoutInflater().inflate(R.layout.survey_question_check_edittext, null);

                final CustomCheckBox customCheck = (CustomCheckBox) view.findViewById(R.id.survey_question_edittext_check);

                if(Build.VERSION.SDK_INT >= 17) {
                    customCheck.setPadding((int) getResources().getDimension(R.dimen.main_side_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                } else {
                    customCheck.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin),
                            (int) getResources().getDimension(R.dimen.main_side_margin),
                            0,
                            (int) getResources().getDimension(R.dimen.main_side_margin));
                }

                customCheck.setButtonDrawable(new CheckedEffectStateListDrawable(
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_checkbox_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color)),
                        GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big,
                                Color.parseColor(color))));

                if(answered) {
                    customCheck.setChecked(true);
                } else {
                    customCheck.setChecked(false);
                }

                // Checking the free-text box focuses its field and toggles the keyboard.
                // Unchecking it moves focus to the scroll view and hides the keyboard.
                customCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            customCheckEditText.requestFocus();
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else {
                            contentLayout.requestFocus();
                            imm.hideSoftInputFromWindow(customCheckEditText.getWindowToken(), 0);
                        }
                    }
                });

                checkBoxes.put(Integer.parseInt(surveyAnswer.getId()), customCheck);

                customCheckEditText = (EditText) view.findViewById(R.id.survey_question_edittext);
                // Touching the field checks its box if needed. Nothing else is cleared, and
                // returning false keeps normal EditText touch handling.
                customCheckEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(!customCheck.isChecked()) {
                            customCheck.setChecked(true);
                            customCheckEditText.requestFocus();
                        }
                        return false;
                    }
                });

                customCheckEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        customCheckEditText.setError(null);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                surveyQuestionAnswersLayout.addView(view);
            }
        }
    }

    /**
     * Either field may be null when the question has no free-text answer of that type.
     */
    private void hideKeyboard() {
        if(customCheckEditText != null) {
            imm.hideSoftInputFromWindow(customCheckEditText.getWindowToken(), 0);
        }

        if(customRadioEditText != null) {
            imm.hideSoftInputFromWindow(customRadioEditText.getWindowToken(), 0);
        }
    }

    /*
     * Hiding buttons depending on the question position
     */
    private void changeButtonsState() {
        // With 3 questions, number 1 hides Previous, number 2 shows both buttons with the Next
        // label, and number 3 shows the Send label.
        if(surveyQuestionNumber == 1) {
            previousBtn.setVisibility(View.GONE);
        } else {
            previousBtn.setVisibility(View.VISIBLE);
        }

        if(surveyQuestionNumber == surveyQuestionsSize) {
            nextBtn.setText(R.string.survey_question_send_button);
        } else {
            nextBtn.setText(R.string.survey_question_next_button);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Binds the views that onActivityCreated fills in later.
        View w = inflater.inflate(R.layout.survey_question_layout, container, false);

        surveyQuestionNumberTv = (TextView) w.findViewById(R.id.survey_question_number_label);
        surveyQuestionText = (TextView) w.findViewById(R.id.survey_question_text);
        surveyQuestionAnswersLayout = (LinearLayout) w.findViewById(R.id.survey_questions_layout);
        nextBtn = (Button) w.findViewById(R.id.next_question_button);
        previousBtn = (Button) w.findViewById(R.id.previous_question_button);
        surveyQuestionImage = (ImageView) w.findViewById(R.id.survey_question_image);
        contentLayout = (ScrollView) w.findViewById(R.id.content_layout);

        return w;
    }

    /*
    * Store selected answer(s) for a question
     */
    public ArrayList<SurveyScoreObject> storeScore() {
        // Builds one score object per checked control, in ascending answer-id order, holding the
        // question id, survey id, answer id and text. A control with an empty label takes the text
        // from its EditText instead. For example, checked boxes 3 labelled "A" and 7 with "xyz"
        // typed in produce ("3", "A") and ("7", "xyz"). Before onActivityCreated both maps are
        // null and the list is empty.
        ArrayList<SurveyScoreObject> answers = new ArrayList<>();

        if(radioButtons != null) {
            for (int i = 0; i < radioButtons.size(); i++) {
                int key = radioButtons.keyAt(i);

                RadioButton rb = radioButtons.get(key);

                if (rb.isChecked()) {
                    SurveyScoreObject object = new SurveyScoreObject(surveyQuestionId,
                            surveyQuestion.getSurveyId(),
                            String.valueOf(key),
                            !rb.getText().equals("") ? rb.getText().toString() : customRadioEditText.getText().toString());

                    answers.add(object);
                }
            }
        }

        if(checkBoxes != null) {
            for (int j = 0; j < checkBoxes.size(); j++) {
                int key = checkBoxes.keyAt(j);

                CheckBox cb = checkBoxes.get(key);

                if (cb.isChecked()) {
                    SurveyScoreObject object = new SurveyScoreObject(surveyQuestionId,
                            surveyQuestion.getSurveyId(),
                            String.valueOf(key),
                            !cb.getText().equals("") ? cb.getText().toString() : customCheckEditText.getText().toString());

                    answers.add(object);
                }
            }
        }

        return answers;
    }

    /*
    * Checking whether a user has filled in all custom answers for the current question
    * before moving to the next/previous page.
     */
    private boolean checkFillCustomAnswer() {
        // Returns false at the first checked control whose label is empty while its EditText is
        // also empty, and puts an error on that field. It returns true when no such control
        // exists, including when both maps are null.
        if(radioButtons != null) {
            for (int i = 0; i < radioButtons.size(); i++) {
                int key = radioButtons.keyAt(i);

                RadioButton rb = radioButtons.get(key);

                if (rb.isChecked() && rb.getText().equals("") &&
                        customRadioEditText.getText().toString().equals("")) {
                    customRadioEditText.setError(getString(R.string.common_empty_field_error));
                    return false;
                }
            }
        }

        if(checkBoxes != null) {
            for (int j = 0; j < checkBoxes.size(); j++) {
                int key = checkBoxes.keyAt(j);

                CheckBox cb = checkBoxes.get(key);

                if (cb.isChecked() && cb.getText().equals("") &&
                        customCheckEditText.getText().toString().equals("")) {
                    customCheckEditText.setError(getString(R.string.common_empty_field_error));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sorts by the id's integer value, so "9" comes before "10"; a plain string sort would put
     * "10" first. Integer.compare gives the sign directly without subtracting, so large ids cannot
     * overflow.
     */
    private void sortAnswers(List<SurveyAnswerModel> answers) {
        Collections.sort(answers, new Comparator<SurveyAnswerModel>() {
            @Override
            public int compare(SurveyAnswerModel answer1, SurveyAnswerModel answer2) {
                int answer1Id = Integer.parseInt(answer1.getId());
                int answer2Id = Integer.parseInt(answer2.getId());

                int res = Integer.compare(answer1Id, answer2Id);
                return res;
            }
        });
    }
}
