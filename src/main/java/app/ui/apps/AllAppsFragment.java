/*
 * Shows the stored apps in a searchable list and rebuilds the stored rows from the installed
 * packages on swipe-to-refresh. onCreateView opens the Room database with main-thread queries
 * allowed, loads all rows once into apps and gives them to the adapter. Typing filters that loaded
 * list by name into a new list for the adapter, while a refresh inserts a row for each installed
 * package ViewUtils does not skip, reloads apps from the DAO and resets the adapter to it. Every
 * database call here runs on the main thread from UI callbacks.
 */
package app.ui.apps;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helpers.LogHelper;

import app.ui.util.ViewUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lordania.umbrella.AllApps.AllAppsDB;
import com.lordania.umbrella.R;

import java.util.ArrayList;
import java.util.List;

public class AllAppsFragment extends Fragment {

    public AllAppsDB database;
    public AllAppsAdapter adapter;
    /**
     * Flag stored for newly indexed packages; the adapter shows 0 as the closed state icon.
     */
    public static final int NO_FLAG = 0;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView appsList;
    public AllAppsDao appDao;

    /**
     * Full list last read from the DAO; search always filters this list, never the adapter's
     * filtered one, so clearing the query brings back every row.
     */
    public List<AppEntity> apps;
    public PackageManager packageManager;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_apps, container, false);
        progressBar = view.findViewById(R.id.progressBarApps);
        packageManager = getActivity().getPackageManager();
        appsList = view.findViewById(R.id.rv_allApps);

        // A new database is built on each onCreateView; allowMainThreadQueries is needed because
        // getAllApps runs right here on the main thread, which Room otherwise rejects.
        RoomDatabase.Builder<AllAppsDB> builder = Room.databaseBuilder(requireContext(), AllAppsDB.class, "wugZ$PZ[!9c)8TZt");
        builder.allowMainThreadQueries();
        database = builder.build();
        appDao = database.getAppDao();
        apps = appDao.getAllApps();
        adapter = new AllAppsAdapter(apps, appDao, packageManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        appsList.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        appsList.setItemAnimator(itemAnimator);
        appsList.setAdapter(adapter);

        EditText searchApp = view.findViewById(R.id.tv_searchApps);
        searchApp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                    // Runs after every edit, so each keystroke rescans the whole list.
                    updateList(editable.toString());
            }
        });
        refreshLayout = view.findViewById(R.id.swipeLayoutAllApps);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshInstalledAppsDB();
            }
        });
        return view;
    }
    /**
     * Case-insensitive substring match on the name: query "cam" keeps "Camera" and "WebCam". An
     * empty query matches every name, so the full list comes back.
     */
    private void updateList(String query) {
        ArrayList<AppEntity> filteredAppList = new ArrayList<>();
        for (AppEntity app : apps) {
            if (app.name.toLowerCase().contains(query.toLowerCase())) {
                filteredAppList.add(app);
            }
        }
        // The adapter gets a new list, so apps itself still holds all rows.
        adapter.apps = filteredAppList;
        adapter.notifyDataSetChanged();

    }
    /**
     * Each insert is its own transaction using INSERT OR ABORT, so a row that violates a table
     * constraint throws out of this method before the reload, the progress bar change and the end
     * of the refresh indicator below.
     */
    private void refreshInstalledAppsDB() {
        // Flags 0 requests no extra package details; the name and package come from
        // applicationInfo.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!ViewUtils.shouldSkipAppIndex(requireContext(), p)) {

                final String packageName = p.applicationInfo.packageName;
                // Stored as 1 for a system app and 0 otherwise; getAllApps sorts on it after the
                // name.
                final int isSystemApp = ViewUtils.isSystemApp(p) ? 1 : 0;
                //get app name
                final String appName = p.applicationInfo.loadLabel(packageManager).toString();
                // id stays null, so the insert binds NULL for the id column.
                final AppEntity app = new AppEntity(appName, packageName, NO_FLAG, isSystemApp);
                //insert app into database
                appDao.insert(app);
                LogHelper.logDebug(requireContext(), "***AllAppsFragment", "refreshInstalledAppsDB: " + packageName + " add to DB");

            }
        }

        // Re-read from the table so the list is sorted by name again and holds the new rows; a
        // typed search query is not applied to it again.
        apps = appDao.getAllApps();
        adapter.apps = apps;
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
        appsList.setVisibility(View.VISIBLE);
        Toast.makeText(requireContext(),R.string.appListRefreshed,Toast.LENGTH_SHORT).show();
        refreshLayout.setRefreshing(false);
    }

}
