/*
 * Declares inserts, updates and package lookups over stored apps, including reading one app's
 * flag.
 */
package app.ui.apps;

import java.util.List;

/**
 * Queries over AppsTable.
 */
public interface AllAppsDao {
    void insert(AppEntity appEntity);

    List<AppEntity> getAllApps();

    AppEntity getAppByPackage(String packageNames);

    void update(AppEntity appEntity);

    int getAppFlag(String packageNames);
}
