/*
 * Drives one list adapter from two sections held in fields, found and dedicated, each built by
 * section and merged by show. Three async tasks (download, search and login) report through an
 * AsyncTaskListener with an untyped result, and the code branches on that result's runtime type.
 * Download progress and failure travel over EventBus: the activity registers in onCreate before
 * the first download and unregisters in onDestroy. Every route to a conference ends in
 * openConference, which sets the global app id, starts the main activity and finishes this one.
 */
package us.elrotro.conferenceapp2.mother;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceappdemo.R;

/**
 * The start of the multi-conference ("mother") app: the list of its conferences, under a heading (the
 * reading's progress shown; a list that cannot be had told, a tap trying again), a search for a
 * conference (its results under a heading of their own) and a conference found by its login; choosing
 * one opens it in the main activity with its app id (extra "extra_app_id"). A mother app with one
 * dedicated conference opens it at once.
 */
public class MotherActivity extends BaseActivity {

    /**
     * Published through getContext; onDestroy clears it only while it still refers to this
     * instance.
     */
    private static Context context;

    private MotherListAdapter adapter;

    private ProgressBar progress;

    private TextView cannotDownload;

    /**
     * Both sections start empty, so show() works before either task has returned.
     */
    private List<Object> dedicated = new ArrayList<Object>();

    private List<Object> found = new ArrayList<Object>();

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle(R.string.app_name);

        setContentView(R.layout.mother_activity);
        progress = (ProgressBar) findViewById(R.id.mother_progress);
        cannotDownload = (TextView) findViewById(R.id.mother_cannot_download);
        // The adapter starts empty and is filled only through show().
        adapter = new MotherListAdapter(this, new ArrayList<Object>());
        ListView list = (ListView) findViewById(R.id.mother_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // Section headings are list items too, so taps on anything but a ConferenceObject
                // are ignored.
                if (item instanceof ConferenceObject) {
                    openConference((ConferenceObject) item);
                }
            }
        });
        cannotDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an event rather than calling download() directly; the RetryDownloadEvent
                // handler hides the message and downloads again.
                EventBus.getDefault().post(new RetryDownloadEvent());
            }
        });
        ((TextView) findViewById(R.id.mother_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not just the search key, searches with the current text.
                // Returning true marks the action as handled.
                search(v.getText().toString());
                return true;
            }
        });
        ((TextView) findViewById(R.id.mother_login)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login(v.getText().toString());
                return true;
            }
        });

        // Registering before download() ensures the progress and failure events of the first
        // download are received.
        EventBus.getDefault().register(this);
        download();
    }

    private void download() {
        progress.setVisibility(View.VISIBLE);
        new GetDedicatedConferencesAsyncTask().executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                progress.setVisibility(View.GONE);
                // A list fills the conference section, and a single conference is opened directly.
                // Any other result, null included, is treated as a failed download.
                if (result instanceof List) {
                    dedicated = section(R.string.mother_conferences_section, (List<?>) result);
                    show();
                } else if (result instanceof ConferenceObject) {
                    openConference((ConferenceObject) result);
                } else {
                    EventBus.getDefault().post(new CannotDownloadEvent());
                }
            }
        });
    }

    private void search(String query) {
        QueryConferenceAsyncTask task = new QueryConferenceAsyncTask();
        task.setQuery(query);
        task.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                if (result instanceof List) {
                    // Replaces the earlier results while the dedicated section is kept below them.
                    found = section(R.string.mother_search_results_section, (List<?>) result);
                    show();
                    // found is empty exactly when the query returned no conferences, because
                    // section adds no heading in that case.
                    if (found.isEmpty()) {
                        Toast.makeText(MotherActivity.this, R.string.speakers_search_no_results, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any non-list result, null included, is reported as an internet failure.
                    Toast.makeText(MotherActivity.this, R.string.dialog_internet_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void login(String login) {
        GetByLoginConferenceAsyncTask task = new GetByLoginConferenceAsyncTask();
        task.setLogin(login);
        task.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                // Only a single ConferenceObject counts as found. Every other result, a failure
                // included, shows the no-results message.
                if (result instanceof ConferenceObject) {
                    openConference((ConferenceObject) result);
                } else {
                    Toast.makeText(MotherActivity.this, R.string.speakers_search_no_results, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** The conferences under the heading {@code name}; none, without the heading, when there are none. */
    private List<Object> section(int name, List<?> conferences) {
        // For example, three conferences give four items: the heading followed by the three
        // conferences.
        List<Object> items = new ArrayList<Object>();
        if (!conferences.isEmpty()) {
            items.add(new SectionObject(getString(name)));
            items.addAll(conferences);
        }
        return items;
    }

    /** The search's results, then the dedicated conferences. */
    private void show() {
        // Works on a copy of found, so adding the dedicated items leaves the field unchanged.
        List<Object> items = new ArrayList<Object>(found);
        items.addAll(dedicated);
        adapter.setConferences(items);
    }

    /**
     * EventBus delivers onEventMainThread on the UI thread, where the progress bar has to be
     * updated. The maximum is set before the progress, so 3 of 12 items fills a quarter of the
     * bar.
     */
    public void onEventMainThread(DownloadConferencesEvent event) {
        progress.setMax(event.getAllItemsCount());
        progress.setProgress(event.getItemsCounter());
    }

    /**
     * EventBus delivers onEvent handlers on the thread that posted the event.
     */
    public void onEvent(CannotDownloadEvent event) {
        cannotDownload.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the failure message and restarts the download, which shows the progress bar again.
     */
    public void onEvent(RetryDownloadEvent event) {
        cannotDownload.setVisibility(View.GONE);
        download();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    private void openConference(ConferenceObject conference) {
        // the main activity reads the extra in mother builds only
        Constant.setAPP_ID(conference.getId());
        // The id is set globally and also carried in the intent, so the main activity can get it
        // either way.
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("extra_app_id", conference.getId());
        startActivity(intent);
        // Finishing removes the conference list from the back stack, so pressing back from the
        // conference does not return to it.
        finish();
    }
}
