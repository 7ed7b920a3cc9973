/*
 * Shows the settings screen and wires its rows: rate, privacy policy, version label and share. The
 * privacy and share clicks read their address or text from preferences at click time, so values
 * stored later are picked up.
 */
package app.wallpaper.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.black.wallpaper.amold.dark.wallpaper.R;

import app.util2.AppUtils;
import prefs.PrefsHelper;

public class SettingsFragment extends Fragment {
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup rootview=(ViewGroup) inflater.inflate(R.layout.fregment_settings,container,false);
		return rootview;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.tvRateUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View e) {
				AppUtils.requestReview(getActivity(), true);
			}
		});

		view.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Both Exception and Error are caught, so a failing parse or a missing browser is
				// only logged and the click does nothing.
				try
				{
					String url = PrefsHelper.getInstance(getActivity()).preferences.getString("privacy_link", "");
					// An empty preference falls back to the built-in policy address.
					if (TextUtils.isEmpty(url)) {
						url = "https://privacy.example/policy";
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					SettingsFragment.this.startActivity(browserIntent);
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
				catch (Error e3)
				{
					e3.printStackTrace();
				}
			}
		});

		try {
			// A failed package lookup is logged, and the label stays as laid out.
			String ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			((TextView) getView().findViewById(R.id.tvversion)).setText("Version " + ver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		view.findViewById(R.id.tvShareApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// An unset share_text sends empty text; the chooser lets the user pick the target
				// app.
				String shareText = PrefsHelper.getInstance(getActivity()).preferences.getString("share_text", "");
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
				SettingsFragment.this.startActivity(Intent.createChooser(sendIntent, "Share using"));
			}
		});
	}
}
