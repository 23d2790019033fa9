/*
 * Shows an event's questions as rows with the question text, the author, its age, a vote count and
 * a +1 button. The constructor loads the ids of questions this user has already voted on from
 * default shared preferences, under a per-user key, and indexes the model's users by id. A +1
 * click marks the question as in progress and passes its id to the OnPlusOneListener. When the
 * server's RateModel comes back through update(RateModel), the id is recorded, the count is
 * raised, the list is saved and the rows are redrawn. add and update(QuestionModel) show a new
 * question at once and later swap it for the server's copy.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/**
 * Main questions adapter
 *
 */
public class QuestionsAdapter extends BaseAdapter {
    /**
     * Authors keyed by user id, filled once in the constructor; a later user with the same id
     * overwrites an earlier one.
     */
    private final HashMap<Integer, UserModel> users;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        CustomTextView name;
        TextView userName;
        TextView userTitle;
        CustomTextView time;
        CustomCircularImageView userPhoto;
        ProgressBar progressBar;
        Button button;
        LinearLayout userInfoContainer;
        CustomTextView counter;
    }

    /**
     * Gson needs this reflected type to rebuild a generic ArrayList<Integer> from the stored JSON.
     */
    Type type = new TypeToken<ArrayList<Integer>>() {
    }.getType();
    Gson gson = new Gson();
    private static final String QUESTION_VOTES = "questionsVotes";
    /**
     * Ids of questions this user has voted on; it decides whether a row's button looks voted and
     * whether a click sends a vote.
     */
    ArrayList<Integer> votesMap = new ArrayList<Integer>();
    private final us.elrotro.conferenceapp2.module.networking.UserModel user;
    private final SharedPreferences sharedPreferences;
    private OnPlusOneListener mOnPlusOneListener;
    private final QuestionsModel questionsModel;
    private Context context;
    private LayoutInflater mInflater;

    public QuestionsAdapter(Context context, QuestionsModel questionsModel, DisplayImageOptions options) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        user = MainUserModel.getInstance().getUser();
        // A missing key gives null, Gson turns null input into null, and the check below then
        // leaves an empty list.
        String questionsVotes = sharedPreferences.getString(getSharedVoteName(), null);
        votesMap = gson.fromJson(questionsVotes, type);
        if (votesMap == null) {
            votesMap = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.questionsModel = questionsModel;
        this.options = options;

        users = new HashMap<Integer, UserModel>();
        imageLoader = ImageLoader.getInstance();

        if (questionsModel.getUsers() != null) {
            for (UserModel userModel : questionsModel.getUsers()) {
                users.put(userModel.getId(), userModel);
            }
        }

    }

    // get as unique string as possible
    private String getSharedVoteName() {
        // The user id suffix keeps users' votes apart on one device, e.g. user 42 reads and writes
        // questionsVotes_42.
        return QUESTION_VOTES + "_" + user.getId();
    }

    public void setOnPlusOneListener(final OnPlusOneListener l) {
        mOnPlusOneListener = l;
    }

    /**
     * Because this returns false, a ListView never treats the adapter as empty, so its empty view
     * stays hidden even with zero questions.
     */
    @Override
    public boolean isEmpty() {
        // do not let empty adapter
        return false;
    }

    @Override
    public int getCount() {
        return questionsModel.getQuestions() == null ? 0 : questionsModel.getQuestions().size();
    }

    @Override
    public QuestionModel getItem(final int position) {
        return questionsModel.getQuestions().get(position);
    }

    /**
     * The position itself serves as the row id.
     */
    @Override
    public long getItemId(final int id) {
        return id;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // The author comes from the users map first. If it is absent but matches the signed-in
        // user, a model is built from that user; otherwise an anonymous placeholder is used.
        final QuestionModel question = getItem(position);
        UserModel userModel;
        if (users.containsKey(question.getUserId())) {
            userModel = users.get(question.getUserId());
        } else if (user.getId().equals(String.valueOf(question.getUserId()))) {
            userModel = new UserModel(user);
        } else {
            userModel = new AnonymousUserModel(context);
        }

        ViewHolder holder;
        View ret;

        // Views are inflated and cached only for a new row. A recycled row reuses its holder, so
        // every field below must be reset for each position.
        if (convertView == null) {
            ret = mInflater.inflate(R.layout.event_question, parent, false);
            holder = new ViewHolder();
            holder.name = (CustomTextView) ret.findViewById(R.id.event_question__name);
            holder.button = (Button) ret.findViewById(R.id.event_question__button);
            holder.time = (CustomTextView) ret.findViewById(R.id.event_question__time);
            holder.userPhoto = (CustomCircularImageView) ret.findViewById(R.id.event_question__u_photo);
            holder.userName = (TextView) ret.findViewById(R.id.event_question__user_name);
            holder.userTitle = (TextView) ret.findViewById(R.id.event_question__user_title);
            holder.progressBar = (ProgressBar) ret.findViewById(R.id.event_question__progress_bar);
            holder.userInfoContainer = (LinearLayout) ret.findViewById(R.id.event_question__user_info_container);
            holder.counter = (CustomTextView) ret.findViewById(R.id.event_question_rating_text_view);
            holder.name.setFont(2);
            holder.time.setFont(2);
            holder.counter.setFont(9);
            ret.setTag(holder);
        } else {
            ret = convertView;
            holder = (ViewHolder) ret.getTag();
        }

        ret.setTag(holder);

        //set user values
        holder.button.setVisibility(View.VISIBLE);
        // The button and spinner are reset first, because a recycled row may still hold another
        // question's progress state.
        holder.progressBar.setVisibility(View.INVISIBLE);

        // The counter is hidden at zero: 3 votes shows "3", 0 hides it.
        if (question.getVotes() > 0) {
            holder.counter.setVisibility(View.VISIBLE);
            holder.counter.setText(question.getVotes().toString());
        } else {
            holder.counter.setVisibility(View.INVISIBLE);
        }

        // The author block is hidden on the user's own questions; the string user id is parsed to
        // compare with the Integer author id.
        holder.userInfoContainer.setVisibility(question.getUserId().equals(Integer.valueOf(user.getId())) ? View.INVISIBLE : View.VISIBLE);

        // Order matters: a recorded vote wins over the progress flag. Once update(RateModel)
        // stores the id, the row shows the voted style whatever the flag holds.
        if (votesMap.contains(question.getId())) {

            // setBackground exists only from API 16; older devices use setBackgroundDrawable with
            // the same drawable of vote_0_2 tinted steel grey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.button.setBackground(new PressedEffectStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                        R.drawable.vote_0_2,
                                        context.getResources().getColor(R.color.steel_grey)
                                )
                        )
                );
            } else {
                holder.button.setBackgroundDrawable(new PressedEffectStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                        R.drawable.vote_0_2,
                                        context.getResources().getColor(R.color.steel_grey)
                                )
                        )
                );
            }

        } else if (question.isPlusOneProgress()) {
            // While a vote is pending, the spinner replaces the button, so the button cannot be
            // pressed again.
            holder.button.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // Not yet voted: a two-state drawable built from vote_0_1 and vote_0_2, both masked
            // steel grey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.button.setBackground(new PressedEffectDoubleStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                        R.drawable.vote_0_1,
                                        context.getResources().getColor(R.color.steel_grey)
                                ), GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                R.drawable.vote_0_2,
                                context.getResources().getColor(R.color.steel_grey))
                        )
                );
            } else {
                holder.button.setBackgroundDrawable(new PressedEffectDoubleStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                        R.drawable.vote_0_1,
                                        context.getResources().getColor(R.color.steel_grey)
                                ), GraphicsUtils.maskingButtonNormalState(context.getResources(),
                                R.drawable.vote_0_2,
                                context.getResources().getColor(R.color.steel_grey))
                        )
                );
            }

        }

        // Each bind sets a new listener for this row's question. The votesMap check blocks a
        // second vote on a recorded id, and the redraw moves the row into its progress state.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!votesMap.contains(question.getId())) {
                    question.setPlusOneProgress(true);
                    mOnPlusOneListener.onPlusOne(question.getId());
                    // progressbar indicator
                    notifyDataSetChanged();
                }
            }
        });

        // set user photo
        holder.userPhoto.setBorderColor(Color.parseColor(userModel.getColor()));

        // The tinted default avatar is set first, so a recycled row never shows the previous
        // author's photo while the loader fetches this one. Color.parseColor throws unless
        // getColor returns a parseable colour.
        holder.userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(
                        context.getResources(),
                        R.drawable.networking_awatar_domyslny_m,
                        Color.parseColor(userModel.getColor()))
        );

        imageLoader.displayImage(
                userModel.getPhotoUrl(),
                holder.userPhoto,
                options,
                new AnimateImageDisplayListener(false)
        );

        // question
        holder.name.setText(question.getQuestion());
        // user name
        holder.userName.setText(userModel.getName());
        // time and number of votes
        if (question.getTimestamp() > 0) {
            // Only a positive timestamp gets the age and vote summary; zero or a negative value
            // shows the sending message instead.
            holder.time.setText(DateUtils.getTimeAgo(context, question.getTimestamp()) + ", " + StringUtils.getVotes(question.getVotes()));
        } else {
            holder.time.setText(context.getString(R.string.events_sending_question));
        }

        // Copied into a final local so the anonymous list initialiser can read it; organization
        // and position are joined into one title line.
        final UserModel finalUserModel = userModel;
        holder.userTitle.setText(
                StringUtils.join(new ArrayList<String>() {
                    {
                        add(finalUserModel.getOrganization());
                        add(finalUserModel.getPosition());
                    }
                })
        );

        return ret;
    }

    public void add(final QuestionModel model) {
        questionsModel.getQuestions().add(model);
        notifyDataSetChanged();
    }

    /**
     * Removes every entry that has a negative timestamp and the same text as the server copy, then
     * appends that copy. Two pending entries with equal text are both removed. The Iterator avoids
     * the ConcurrentModificationException that removal inside a for-each would throw.
     */
    public void update(final QuestionModel model) {
        // remove temp question
        Iterator<QuestionModel> iterator = questionsModel.getQuestions().iterator();
        while (iterator.hasNext()) {
            QuestionModel qm = iterator.next();
            if (qm.getTimestamp() < 0 && qm.getQuestion().equals(model.getQuestion())) {
                iterator.remove();
            }
        }
        // add new question
        questionsModel.getQuestions().add(model);
        notifyDataSetChanged();
    }

    /**
     * The id is recorded first, and each question with that id gains one vote. The list is then
     * saved and the rows redrawn, which switches the button to the voted style.
     */
    public void update(final RateModel event) {
        votesMap.add(event.getQuestionId());
        for (QuestionModel questionModel : questionsModel.getQuestions()) {
            if (questionModel.getId().equals(event.getQuestionId())) {
                questionModel.setVotes(questionModel.getVotes() + 1);
            }
        }
        saveVotes();
        notifyDataSetChanged();
    }

    /**
     * Stores the whole id list as a JSON array under the per-user key; commit writes synchronously
     * on the calling thread.
     */
    public void saveVotes() {
        sharedPreferences.edit().putString(getSharedVoteName(), gson.toJson(votesMap)).commit();
    }
}
