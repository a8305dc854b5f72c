/*
 * Lists the stored notifications whose flag is 1, with a search box that filters them and a swipe
 * gesture that reloads them. onCreateView opens the Room database, loads the rows once into the
 * notifications field and hands that list to a NotificationAdapter. The search watcher filters
 * that cached list into a new list on the current adapter. A refresh queries again and replaces
 * both the list and the adapter. The database stays open while the view exists and is closed in
 * onDestroyView.
 */
package app.notifications;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MutedNotificationsFragment extends Fragment {
    public RecyclerView recyclerView;
    public static final int DEFAULT_INDEX = 0;
    public List<NotificationEntity> notifications;
    public NotificationAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public NotificationDao notificationDao;
    public NotificationDB notificationDb;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_on, container, false);

        recyclerView = view.findViewById(R.id.rv_allMutedNotifications);
        // allowMainThreadQueries lets the DAO calls below run synchronously on the UI thread,
        // which Room otherwise refuses. AppActivity opens the same database name, so both screens
        // read the same notification store.
        notificationDb = Room.databaseBuilder(requireContext(), NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        notificationDao = notificationDb.notificationDao();

        // The first load and each refresh take the entries with flag 1.
        notifications = notificationDao.findByFlag(1);
        // The adapter gets this list, but search replaces only adapter.notifications and leaves
        // this field whole, so each search starts from the full set.
        adapter = new NotificationAdapter(getActivity(), requireContext().getPackageManager(), notifications);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        EditText editText = view.findViewById(R.id.tv_searchNotifications);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the full list again, not the last result, so deleting
                // characters widens the match. Example: for titles "Payment" and "Update", typing
                // "PA" becomes "pa" and keeps only "Payment"; clearing the box keeps both, because
                // every string contains the empty string.
                String userSearchedText = s.toString();
                // keep the notifications whose title or text contains the searched text
                List<NotificationEntity> filtered = new ArrayList<>();
                for (NotificationEntity notification : notifications) {
                    if (notification.title.toLowerCase().contains(userSearchedText.toLowerCase())
                            || notification.text.toLowerCase().contains(userSearchedText.toLowerCase())) {
                        filtered.add(notification);
                    }
                }
                // Swapping the list and calling notifyDataSetChanged redraws every row; no
                // per-item change events are sent.
                adapter.notifications = filtered;
                adapter.notifyDataSetChanged();
            }
        });

        swipeRefresh = view.findViewById(R.id.swipeLayoutNotificationsOn);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The new list ignores any text in the search box, so all flag-1 rows show until
                // the text next changes.
                notifications = notificationDao.findByFlag(1);

                // The watcher reads the adapter and notifications fields at each edit, so later
                // searches filter this refreshed list into this new adapter.
                adapter = new NotificationAdapter(getActivity(), requireContext().getPackageManager(), notifications);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                // The reload above runs synchronously, so the spinner can stop at once.
                swipeRefresh.setRefreshing(false);

                // Each refresh starts one MutedNotificationsRefresher on a new thread after the
                // list is shown.
                Thread thread = new Thread(new MutedNotificationsRefresher(MutedNotificationsFragment.this));
                thread.start();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view builds its own database again.
        notificationDb.close();
    }
}
