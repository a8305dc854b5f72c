/*
 * Opens AppActivity for one package when a list row is clicked, passing the package name as an
 * intent extra. It reads the adapter's context at click time, which onCreateViewHolder sets.
 */
package app.ui.apps;

import android.content.Intent;
import android.view.View;

import com.lordania.umbrella.AppActivity;

public class AppClickListener implements View.OnClickListener {
    public final String packageName;
    public final AllAppsAdapter adapter;

    public AppClickListener(AllAppsAdapter adapter, String packageName) {
        this.adapter = adapter;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, AppActivity.class);
        intent.putExtra("appdev.umbrella.zW7mL1tA",packageName);
        adapter.context.startActivity(intent);
    }
}
