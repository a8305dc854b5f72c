/*
 * Shows stored notifications with flag 1, newest first, in a RecyclerView and filters them as the
 * search text changes. Each view creation opens its own Room database and onDestroyView closes it.
 * The list loaded at creation stays in notifications. A search only swaps the adapter's list, so
 * widening the search brings earlier matches back.
 */
package app.notifications;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordania.umbrella.Notifications.NotificationDB;
import com.lordania.umbrella.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationOffFragment extends Fragment {

    /**
     * Value the search watcher passes to filterBySearch as keepVal.
     */
    public static final int defaultFilter = 0;
    public RecyclerView notificationList;
    public NotificationAdapter adapter;
    public NotificationDB db;
    public NotificationDao dao;
    public List<NotificationEntity> notifications;
    public EditText searchInput;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_off, container, false);
        notificationList = rootView.findViewById(R.id.rv_allMutedNotifications);


        //db init
        db = Room.databaseBuilder(getContext(),
                NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        dao = db.notificationDao();
        // Loaded once per view creation, on the main thread, which allowMainThreadQueries permits.
        notifications = dao.findByFlag(1);


        // The adapter starts with the full list; filterBySearch later replaces
        // adapter.notifications.
        adapter = new NotificationAdapter(getActivity(), getContext().getPackageManager(), notifications);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        notificationList.setLayoutManager(layoutManager);
        notificationList.setItemAnimator(new DefaultItemAnimator());
        notificationList.setAdapter(adapter);


        searchInput = rootView.findViewById(R.id.tv_searchNotifications);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke refilters the full loaded list.
                filterBySearch(s.toString(), defaultFilter);
            }
        });
        swipeRefresh = rootView.findViewById(R.id.swipeLayoutNotificationsOff);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Redraws the adapter's current list without querying again, then stops the
                // refresh spinner.
                adapter.notifyDataSetChanged();
                notificationList.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);

            }



        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view builds its own database again.
        db.close();
    }


    /**
     * Case-insensitive substring match on title or text, always against the full loaded list, so
     * filters never stack. Typing "ab" and then deleting back to "a" searches all rows again.
     * Title and text must be non-null for every row.
     */
    private void filterBySearch(String search, int keepVal) {

        List<NotificationEntity> filtered = new ArrayList<>();
        for (NotificationEntity notification : notifications) {
            if (notification.title.toLowerCase().contains(search.toLowerCase()) ||
                    notification.text.toLowerCase().contains(search.toLowerCase())) {
                filtered.add(notification);

            }
        }

        // Only the adapter's list is replaced, so notifications keeps the full set for the next
        // search.
        adapter.notifications = filtered;
        adapter.notifyDataSetChanged();

    }


}
