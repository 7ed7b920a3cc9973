package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the update link: a link to this app goes to the store app, else the web store page; any
 * other link opens directly, falling back to the store app and then the web store page.
 */
public class UpdateLinkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String link;

    public UpdateLinkClickListener(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        String appPackageName = activity.getPackageName();
        String market = "market://details?id=" + appPackageName;
        String web = "https://play.google.com/store/apps/details?id=" + appPackageName;
        String[] urls = link.contains(appPackageName) ? new String[]{market, web} : new String[]{link, market, web};
        for (String url : urls) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
