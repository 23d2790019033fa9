package us.elrotro.conferenceapp2.mother;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceappdemo.R;

/**
 * The start of the multi-conference ("mother") app: the list of its conferences; choosing one opens
 * it in the main activity (extra "extra_app_id"). A mother app with one dedicated conference opens
 * it at once.
 */
public class MotherActivity extends BaseActivity {

    private static Context context;

    private MotherListAdapter adapter;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle(R.string.app_name);

        adapter = new MotherListAdapter(this, new ArrayList<Object>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof ConferenceObject) {
                    openConference((ConferenceObject) item);
                }
            }
        });
        setContentView(list);

        new GetDedicatedConferencesAsyncTask().executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                if (result instanceof List) {
                    adapter.setConferences(new ArrayList<Object>((List<?>) result));
                } else if (result instanceof ConferenceObject) {
                    openConference((ConferenceObject) result);
                } else {
                    Toast.makeText(MotherActivity.this, R.string.dialog_internet_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    private void openConference(ConferenceObject conference) {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("extra_app_id", conference.getId());
        startActivity(intent);
        finish();
    }
}
