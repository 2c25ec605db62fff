/*
 * Builds the about panel. onCreateDialog makes an untitled dialog sized and placed by
 * setDialogRight with a slide animation. onCreateView inflates the layout and wires each contact
 * row to an email whose subject holds the app name and version and whose body ends with device
 * details. It also opens the mentions and credits dialogs and shows the installed version name.
 * onResume sends a tracking page each time the panel comes back to the foreground.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaredrummler.android.device.DeviceName;
import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.Connectivity;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;

import java.util.Locale;

/**
 * @class DialogAbout
 * @description Handle the about dialog
 */
public class DialogAbout extends BaseDialog {

	public static final String	LOG_TAG		= DialogAbout.class.getSimpleName();
	
	@Override
	public void onResume() {
		super.onResume();
		// Tracking
		Stats.sendXitiPageNotEditorial(mActivity, "Reglages::A_propos::A_propos");
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Main container
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Set the dialog
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(container);
        // setDialogRight, called next, sets its own white background drawable on the same window,
        // replacing this grey one.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));

        // On tablets this gives a fixed-width panel pinned to the right; on phones it fills the
        // screen.
        setDialogRight(dialog);

        // Set the animation
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        // The view from onCreateView is placed into this dialog by the DialogFragment.
        return dialog;
    }

	/**
	 * Init the view
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View loMainView = inflater.inflate(R.layout.dialog_about, container);

		// Contact to ad
		loMainView.findViewById(R.id.about_ad_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Subject reads as app name, version and topic; the four leading newlines leave
				// blank space above the device details that getInfos appends.
				Utils.sendEmail(mActivity, "publicite@magazine.example", mActivity.getString(R.string.app_name) + " - "+Utils.getVersion(mActivity)+" - Publicit\u00e9", "\n\n\n\n" + getInfos());
			}
		});

		// Contact to redaction
		loMainView.findViewById(R.id.about_redaction_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.sendEmail(mActivity, "redaction@magazine.example", mActivity.getString(R.string.app_name) + " - "+Utils.getVersion(mActivity)+" - R\u00e9daction", "\n\n\n\n" + getInfos());
			}
		});

		// Contact to support
		loMainView.findViewById(R.id.about_support_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.sendEmail(mActivity, "support-mobiles@magazine.example", mActivity.getString(R.string.app_name) + " - "+Utils.getVersion(mActivity)+" - Support", "\n\n\n\n" + getInfos());
			}
		});
		// Contact to subscription support
		loMainView.findViewById(R.id.about_support_subscribe_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Goes to the subscription address but reuses the "Support" subject suffix of the
				// previous row.
				Utils.sendEmail(mActivity, "abonnements@magazine.example", mActivity.getString(R.string.app_name) + " - "+Utils.getVersion(mActivity)+" - Support", "\n\n\n\n" + getInfos());
			}
		});
		
		loMainView.findViewById(R.id.about_mentions_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final DialogMentions dialog = new DialogMentions();
				// Shown without arguments, unlike the credits dialog below, which receives an
				// animation style.
				dialog.showDialog(mActivity.getSupportFragmentManager(), "mentions");
			}
		});

		loMainView.findViewById(R.id.about_credits_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogCredits dialog = new DialogCredits();
				Bundle bundle = new Bundle();
				// Passes the slide-right style under BUNDLE_ANIM so the credits dialog can animate
				// like this panel.
				bundle.putInt(BUNDLE_ANIM, R.style.dialog_animation_slide_right);
				dialog.setArguments(bundle);
				dialog.showDialog(mActivity.getSupportFragmentManager(), "credits");
			}
		});

		String version = "";
		try {
			// If the package cannot be found, version stays empty and the label shows only the
			// prefix followed by a space.
			PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException loEx) {
			loEx.printStackTrace();
			version = "";
		}
		((TextView) loMainView.findViewById(R.id.about_version)).setText(getString(R.string.about_version) + " " + version);

		return loMainView;
	}

	/**
	 * Builds four lines of the form "Label: value\n" for device name, Android release, network
	 * type name and display language, for example "Network: WIFI\n".
	 */
	private String getInfos() {

		String infos = "";

		infos += "Device: " + DeviceName.getDeviceName() + "\n";

		infos += "Version Android: " + Build.VERSION.RELEASE + "\n";

		// Related to the network
		NetworkInfo info = Connectivity.getNetworkInfo(mActivity);

		infos += "Network: " + info.getTypeName() + "\n";

		infos += "Language: " + Locale.getDefault().getDisplayLanguage() + "\n";

		return infos;
	}
}
