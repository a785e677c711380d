/*
 * Lists the WorkoutSession objects last passed to setItems. Each row shows the session's workout
 * names and its SessionDate as a short time. A tap starts SessionActivity with that SessionDate as
 * session_date. Until setItems is called, items is empty and the list shows no rows.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.gymace.pages.SessionActivity;
import com.obsatix.gymace.pro.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.data.WorkoutSession;

/**
 * The sessions of one calendar day: start time and workout names; a tap opens the session.
 */
public class HistoryAdapter extends BaseAdapter
{
    private final Activity activity;
    private ArrayList<WorkoutSession> items = new ArrayList<>();

    public HistoryAdapter(final Activity activity, ListView listView)
    {
        this.activity = activity;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(activity, SessionActivity.class);
                // The position indexes the current items list. setItems notifies the list, so the
                // positions stay in step with the rows.
                intent.putExtra("session_date", items.get(position).getDate());
                activity.startActivity(intent);
            }
        });
    }

    public void setItems(ArrayList<WorkoutSession> items)
    {
        this.items = items;
        // Redraws the list so the rows and tap positions match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id because sessions have no row id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.listrow_history, parent, false);

        WorkoutSession session = items.get(position);
        ((TextView) convertView.findViewById(R.id.textName)).setText(session.getName());
        ((TextView) convertView.findViewById(R.id.textTime)).setText(
                DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(session.getDate())));

        return convertView;
    }
}
