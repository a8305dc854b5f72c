/*
 * One stored app row; the constructor leaves id null, and AppDaoImpl sets it after reading a row.
 */
package app.ui.apps;

public class AppEntity {

    public Long id;
    public String name;
    public String packageNames;
    public int flag;
    public int isSystemApp;

    public AppEntity(String name, String packageNames, int flag, int isSystemApp) {
        this.name = name;
        this.packageNames = packageNames;
        this.flag = flag;
        this.isSystemApp = isSystemApp;
    }
}
