/*
 * Builds the settings dialog, which has three areas: push-notification switches, account
 * connection buttons and a font-size slider. The notification switches keep their state in an
 * Airship preferences file and in Prefs. Every change runs updateNotificationsView, which shows or
 * hides rows and passes the thematic choice to NotificationsManager. The five connection buttons
 * share mCurrentConnection, mConnectProvider and mConnectToken: a tap records the button index,
 * then either asks to log out or starts a login, and displayConnection redraws the icons from
 * those fields. onCreateView must find all the views before the notification helpers run, because
 * those helpers read the view fields it sets.
 */
package com.lorvoro.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorvoro.lib.R;
import com.lorvoro.lib.adapters.NotificationThematicsAdapter;
import com.lorvoro.lib.managers.NotificationsManager;
import com.lorvoro.lib.objects.NotificationThematic;
import com.lorvoro.lib.tools.AccengageUtils;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.DividerItemDecorator;
import com.lorvoro.lib.views.PaddingableImageSpan;
import com.pixplicity.easyprefs.library.Prefs;
import com.urbanairship.UAirship;

import io.didomi.sdk.Didomi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Dialog des réglages. **/
public class DialogSettings extends BaseDialogConnect {
    public final static String LOG_TAG = "DialogSettings";

    @Override
    public void onResume() {
        // The settings page-view statistic is sent again on every resume.
        super.onResume();

        // xiti sensors
        Stats.sendXitiPageNotEditorial(mActivity,"Reglages::Reglages::Reglages");
    }

    /** **********************************************************************************************/
    /** Initialisation **/
    /** **********************************************************************************************/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Main layout
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // on créé la dialog
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setDialogRight(dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View
        View view = inflater.inflate(R.layout.dialog_settings, container);

        // main layout
        notificationThematicsList = view.findViewById(R.id.notificationThematics);
        receiveAllLayout = view.findViewById(R.id.settings_received_notification_layout);
        receiveFollowingAlertsLayout = view.findViewById(R.id.receiveFollowingAlerts);
        thematicNotificationsDivider = view.findViewById(R.id.thematicNotificationsDivider);
        allNotificationsDivider = view.findViewById(R.id.allNotificationsDivider);
        thematicNotificationsFollowingDivider = view.findViewById(R.id.thematicNotificationsFollowingDivider);
        SwitchMaterial recevieNotificationSwitch = view.findViewById(R.id.settings_receive_infos_check);
        SwitchMaterial allThematicsSwitch = view.findViewById(R.id.settings_receive_notification_check);

        // Gestion des notifications
        initNotificationThematics();
        // initNotificationThematics runs first because it creates thematicsAdapter, which the
        // thematics switch listener later refreshes; updateNotificationsView then shows or hides
        // the rows for the stored state.
        updateNotificationsView();
        // get airship prefs
        SharedPreferences airshipPrefs = UAirship.getApplicationContext()
                .getSharedPreferences("com.lorvoro.lib.airship.no_backup",
                        Context.MODE_PRIVATE);

        // recevoir des notifications
        boolean enable_notif = airshipPrefs.getBoolean("notifications_enable", true);
        // A missing key counts as enabled, the same default used by the click listener and by
        // updateNotificationsView, so a fresh install shows notifications as on.
        recevieNotificationSwitch.setChecked(enable_notif);
        recevieNotificationSwitch.setOnClickListener((android.view.View v) -> {
            // save new state
            boolean enable = !airshipPrefs.getBoolean("notifications_enable", true);
            airshipPrefs.edit().putBoolean("notifications_enable", enable).apply();
            Prefs.putBoolean("all_notifications_enable", enable);

            UAirship.shared().getPushManager().setUserNotificationsEnabled(enable);
            // The thematics listener below is attached by the time a click happens, so if the
            // state changes here it fires and rewrites list_thematics_enable to every thematic or
            // to none.
            allThematicsSwitch.setChecked(enable);
            updateNotificationsView();

            // accengage
            AccengageUtils.sendUpdateDeviceInfo(mActivity, "optin", enable ? "Y" :"N");
        });

        // recevoir tous les airship thematics
        boolean all_notification_thematics_enable = Prefs.getBoolean("all_notifications_enable", true);
        // The initial state is set before the listener is attached on the next line, so opening
        // the dialog does not rewrite the thematics set.
        allThematicsSwitch.setChecked(all_notification_thematics_enable);
        allThematicsSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            Prefs.putBoolean("all_notifications_enable", checked);
            // Turning on stores every name from the notification_thematic array, and turning off
            // stores an empty set; earlier per-thematic picks are replaced either way.
            if (checked) {
                String[] notification_thematics = getResources().getStringArray(R.array.notification_thematic);
                Set<String> notifications_thematics_enable = new HashSet<>(Arrays.asList(notification_thematics));
                Prefs.putStringSet("list_thematics_enable", notifications_thematics_enable);
            } else {
                Prefs.putStringSet("list_thematics_enable", new HashSet<>());
            }
            // The rows are re-shown first, then the list items are rebuilt so their checks match
            // the set just written.
            updateNotificationsView();
            updateThematicsAdapterViews();
        });

        // gdpr
        view.findViewById(R.id.settings_gdpr_layout).setOnClickListener((View v) -> {
            try {
                // Opens the consent preferences screen; any exception thrown here is caught, so
                // the tap then has no further effect.
                Didomi.getInstance().showPreferences(mActivity);
            } catch (Exception ex) {
            }
        });

        // connection
        final View settingsConnectionSubscriberLayout = view.findViewById(R.id.settings_connection_subscriber_layout);
        mSubscriberTextView = view.findViewById(R.id.settings_connection_subscriber);
        settingsConnectionSubscriberLayout.setVisibility(View.VISIBLE);
        settingsConnectionSubscriberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 4 equals NB_CONNECTION - 1, so login() takes its DialogConnectLogin branch
                // instead of a provider sign-in.
                mCurrentConnection = 4;
                // An empty token counts as logged out here, and logout(false) only redraws
                // afterwards without starting a new login.
                if ( !TextUtils.isEmpty(mConnectToken) ) {
                    logout(false);
                } else {
                    login();
                }
            }
        });

        // This order fixes each button's index: 0 facebook, 1 twitter, 2 google, 3 linkedin, 4
        // leplus. It matches the provider names below and the drawable arrays in displayConnection
        // and logout.
        int[] connectionViewIds = {
                R.id.settings_connection_facebook,
                R.id.settings_connection_twitter,
                R.id.settings_connection_googleplus,
                R.id.settings_connection_linkedin,
                R.id.settings_connection_leplus,
        };

        for(int i = 0; i < NB_CONNECTION; i++) {
            mConnectView[i] = (TextView) view.findViewById(connectionViewIds[i]);
            // The tag carries the index so the shared click code can recover which button was
            // tapped.
            mConnectView[i].setTag(i);
            mConnectView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped index is stored before logout or login, so both act on this
                    // button; with a token present, logout(true) logs in with it afterwards unless
                    // it is the provider already connected.
                    mCurrentConnection = Integer.parseInt(v.getTag().toString());
                    if ( mConnectToken != null ) {
                        logout(true);
                    } else {
                        login();
                    }
                }
            });
        }

        // check play services
        mConnectView[2].setVisibility(GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS ?  View.VISIBLE : View.GONE );

        // update info from prefs
        mConnectProvider = Prefs.getString("connect_provider", null);
        mConnectToken = Prefs.getString("connect_token", null);
        // A provider name outside these five leaves mCurrentConnection unchanged, so no button is
        // highlighted if it is still -1.
        if ( mConnectProvider != null ) {
            if ( mConnectProvider.equals("facebook") )        mCurrentConnection = 0;
            else if ( mConnectProvider.equals("twitter") )    mCurrentConnection = 1;
            else if ( mConnectProvider.equals("google") )     mCurrentConnection = 2;
            else if ( mConnectProvider.equals("linkedin") )   mCurrentConnection = 3;
            else if ( mConnectProvider.equals("leplus"))      mCurrentConnection = 4;
        }

        displayConnection();

        // Polices
        RangeBar settings_size_fonts_slider = view.findViewById(R.id.settings_size_fonts_slider);
        settings_size_fonts_slider.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Only the right pin index is saved, under "fontsize"; the slider starts at index
                // 1 when nothing has been saved.
                Prefs.edit().putInt("fontsize", rightPinIndex).apply();
            }
        });
        settings_size_fonts_slider.setSeekPinByIndex(Prefs.getInt("fontsize", 1));
        return view;
    }

    /** **********************************************************************************************/
    /** Notifications **/
    /** **********************************************************************************************/
    private LinearLayout receiveAllLayout;
    private LinearLayout receiveFollowingAlertsLayout;

    /**
     * Visibility follows two flags that both default to true: notifications off hides all three
     * groups; on with all thematics shows only the receive-all row; on without all thematics also
     * shows the following-alerts row and the thematics list. In every case the current choice is
     * then passed to NotificationsManager.
     */
    private void updateNotificationsView() {
        // get airship prefs
        SharedPreferences airshipPrefs = UAirship.getApplicationContext()
                .getSharedPreferences("com.lorvoro.lib.airship.no_backup",
                        Context.MODE_PRIVATE);

        boolean notifications_enable = airshipPrefs.getBoolean("notifications_enable", true);
        boolean all_notification_thematics_enable = Prefs.getBoolean("all_notifications_enable", true);
        if (notifications_enable) {
            updateAllNotificationVisibility(true);
            if (all_notification_thematics_enable) {
                updateFollowingNotificationVisibility(false);
                updateThematicsNotificationsVisibility(false);
            } else {
                updateFollowingNotificationVisibility(true);
                updateThematicsNotificationsVisibility(true);
            }
        } else {
            updateAllNotificationVisibility(false);
            updateFollowingNotificationVisibility(false);
            updateThematicsNotificationsVisibility(false);
        }

        NotificationsManager.updateNotificationThematics(mActivity);
    }

    private View allNotificationsDivider;
    /**
     * Each of these helpers toggles a row together with its divider, so a hidden row leaves no
     * stray divider behind.
     */
    private void updateAllNotificationVisibility(boolean isVisible) {
        receiveAllLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        allNotificationsDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private View thematicNotificationsFollowingDivider;
    private void updateFollowingNotificationVisibility(boolean isVisible) {
        receiveFollowingAlertsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        thematicNotificationsFollowingDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private View thematicNotificationsDivider;
    private void updateThematicsNotificationsVisibility(boolean isVisible) {
        notificationThematicsList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        thematicNotificationsDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private RecyclerView notificationThematicsList;
    private NotificationThematicsAdapter thematicsAdapter;

    /**
     * Requires notificationThematicsList to be assigned already. The adapter is filled once here,
     * and its listener keeps list_thematics_enable in step with each item toggle.
     */
    private void initNotificationThematics() {
        thematicsAdapter = new NotificationThematicsAdapter(mActivity);
        notificationThematicsList.setAdapter(thematicsAdapter);
        Drawable divider = ContextCompat.getDrawable(mActivity, R.drawable.divider_vertical);
        DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(divider);
        notificationThematicsList.addItemDecoration(dividerItemDecoration);

        updateThematicsAdapterViews();

        thematicsAdapter.setListener((String thematic, boolean isValid) -> {
            Set<String> listThematicsEnable = Prefs.getStringSet("list_thematics_enable", new HashSet<>());
            // A new set is written instead of changing the one read from Prefs. For example,
            // stored {A,B} with B turned off writes {A}, and turning A on while {A} is stored
            // keeps {A}.
            Set<String> listThematicsEnableTemp = new HashSet<>();
            if (isValid) {
                listThematicsEnableTemp.addAll(listThematicsEnable);
                if (!listThematicsEnable.contains(thematic)) {
                    listThematicsEnableTemp.add(thematic);
                }
            } else {
                for(String currentThematicString: listThematicsEnable) {
                    if (!thematic.equals(currentThematicString)) {
                        listThematicsEnableTemp.add(currentThematicString);
                    }
                }
            }
            Prefs.putStringSet("list_thematics_enable", listThematicsEnableTemp);

            // Toggling a single thematic does not touch all_notifications_enable, so the
            // all-thematics switch keeps its state.
            NotificationsManager.updateNotificationThematics(mActivity);
        });

    }

    /**
     * Items follow the order of the resource array, and each is checked if its name is in the
     * stored set; stored names missing from the array produce no item. For example, array {A,B,C}
     * with stored {B} gives A off, B on and C off.
     */
    private void updateThematicsAdapterViews() {
        String[] notificationsThematics = getResources().getStringArray(R.array.notification_thematic);
        Set<String> listThematicsEnable = Prefs.getStringSet("list_thematics_enable", new HashSet<>());
        List<NotificationThematic> thematicsList = new ArrayList<NotificationThematic>();
        for (String currentThematicString: notificationsThematics) {
            boolean isCurrentThematicStringEnabled = listThematicsEnable.contains(currentThematicString);
            NotificationThematic currentNotificationThematic = new NotificationThematic(currentThematicString, isCurrentThematicStringEnabled);
            thematicsList.add(currentNotificationThematic);
        }
        thematicsAdapter.refresh(thematicsList);
    }

    /** **********************************************************************************************/
    /** Connexion **/
    /** **********************************************************************************************/
    public static final String ARG_DO_LOGIN = "do_login";

    /**
     * Sizes mConnectView and bounds the button loops; the last index, 4, is the one routed to the
     * in-app login dialog.
     */
    public static final int NB_CONNECTION = 5;

    private TextView[] mConnectView = new TextView[NB_CONNECTION];
    private TextView mSubscriberTextView = null;

    /**
     * -1 means no button is selected, and displayConnection then leaves all five inactive; any
     * other value is used directly as an index into mConnectView and the drawable arrays.
     */
    private int mCurrentConnection = -1;
    private String mConnectProvider = null;
    private String mConnectToken = null;

    /**
     * The text is the label, three spaces, then the second part only while the token is null; the
     * picto span sits on one of the spaces, with 14 dp on each side.
     */
    public void displaySubscriber() {
        String textLabel = getString( !TextUtils.isEmpty(mConnectToken) ? R.string.settings_deconnection_subscriber : R.string.settings_connection_subscriber );
        String textNoLabel = getString(R.string.settings_connection_subscriber_part_2);
        int leftMargin = Utils.dpToPx(14);
        int rightMargin = Utils.dpToPx(14);
        PaddingableImageSpan lockedSpan = new PaddingableImageSpan(mActivity, R.drawable.picto_subscriber, 0, leftMargin, rightMargin );
        SpannableString spannedSubscriberText = new SpannableString(textLabel + "   "+ ( mConnectToken != null ? "" : textNoLabel));
        // The span covers one character; for a 9-character label it runs from 10 to 11, replacing
        // the second of the three spaces with the picto.
        spannedSubscriberText.setSpan(lockedSpan, textLabel.length() + 1, textLabel.length() + 2, 0);
        mSubscriberTextView.setText(spannedSubscriberText, TextView.BufferType.SPANNABLE);
    }

    /**
     * All five buttons are first reset to the inactive icon and colour so that a previously active
     * button is cleared; then only mCurrentConnection, if set, gets the active icon and black
     * text.
     */
    public void displayConnection() {

        displaySubscriber();

        int[] activeDrawables = {
                R.drawable.facebook_active,
                R.drawable.twitter_active,
                R.drawable.google_plus_active,
                R.drawable.linkedin_active,
                R.drawable.le_plus_active,
        };

        int[] inactiveDrawables = {
                R.drawable.facebook_inactive,
                R.drawable.twitter_inactive,
                R.drawable.google_plus_inactive,
                R.drawable.linkedin_inactive,
                R.drawable.le_plus_inactive,
        };

        for(int i = 0; i < NB_CONNECTION; i++) {
            mConnectView[i].setCompoundDrawablesWithIntrinsicBounds(0, inactiveDrawables[i], 0, 0);
            mConnectView[i].setTextColor(getResources().getColor(R.color.settings_connection_inactive) );
        }

        if ( mCurrentConnection != -1 ) {
            mConnectView[mCurrentConnection].setCompoundDrawablesWithIntrinsicBounds(0, activeDrawables[mCurrentConnection], 0, 0);
            mConnectView[mCurrentConnection].setTextColor(getResources().getColor(android.R.color.black) );
        }
    }

    private void login() {
        // Indices 0 to 3 go to createOrGetAccountFromProvider with the index, and index 4 opens
        // DialogConnectLogin.
        if ( mCurrentConnection < NB_CONNECTION - 1 ) {
            createOrGetAccountFromProvider(mCurrentConnection);
        } else {
            DialogConnectLogin dialog = new DialogConnectLogin();
            dialog.setCloseListener(new OnCloseDialogClickListener() {
                @Override
                public void onDialogEditClosed(boolean reloadData) {
                    // Provider and token are re-read from Prefs and the buttons redrawn only when
                    // the login dialog reports reloadData; otherwise the fields stay as they were.
                    if (reloadData) {
                        mConnectProvider = Prefs.getString("connect_provider", null);
                        mConnectToken = Prefs.getString("connect_token", null);
                        displayConnection();
                    }
                }
            });
            dialog.showDialog(mActivity.getSupportFragmentManager(), "Login");
        }
    }

    interface LogoutListener {
        void onLogout();
    }

    private void logout(boolean doLoginAfter) {

        // The listener runs only when the user confirms; choosing No leaves the fields, token and
        // buttons untouched.
        LogoutDialogFragment dlg = new LogoutDialogFragment();
        dlg.setListener(new LogoutListener() {
            @Override
            public void onLogout() {

                String provider = "";
                // A provider stored as null never matches, and doReLogin stays true.
                switch(mCurrentConnection) {
                    case 0: provider = "facebook"; break;
                    case 1: provider = "twitter"; break;
                    case 2: provider = "google"; break;
                    case 3: provider = "linkedin"; break;
                    case 4: provider = "leplus"; break;
                }

                boolean doReLogin = true;
                // For example, if twitter is connected, tapping twitter (index 1) matches and only
                // logs out, while tapping facebook (index 0) does not match, so login() then
                // starts facebook.
                if ( provider.equalsIgnoreCase(mConnectProvider) ) {
                    doReLogin = false;
                }

                // Both fields are nulled before clearToken and any redraw, so displayConnection
                // and displaySubscriber see a logged-out state.
                mConnectProvider = null;
                mConnectToken = null;

                clearToken(mActivity);

                int[] inactiveDrawables = {
                        R.drawable.facebook_inactive,
                        R.drawable.twitter_inactive,
                        R.drawable.google_plus_inactive,
                        R.drawable.linkedin_inactive,
                        R.drawable.le_plus_inactive,
                };

                // Only the button at mCurrentConnection is redrawn here; a full redraw through
                // displayConnection happens only on the no-login path below.
                mConnectView[mCurrentConnection].setCompoundDrawablesWithIntrinsicBounds(0, inactiveDrawables[mCurrentConnection], 0, 0);
                mConnectView[mCurrentConnection].setTextColor(getResources().getColor(R.color.settings_connection_inactive) );

                if ( !doLoginAfter ) {
                    displayConnection();
                } else {
                    // log in with the newly chosen provider, unless it is the one just logged out
                    if ( doReLogin ) {
                        login();
                    }
                }

            }
        });
        dlg.show(mActivity.getSupportFragmentManager(), "logout");
    }

    public static class LogoutDialogFragment extends DialogFragment {

        /**
         * Set through setListener before the fragment is shown; the null check in the Yes handler
         * makes that button just close the dialog when no listener was set.
         */
        LogoutListener mListener;

        public void setListener(LogoutListener listener) {
            mListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.login_do_logout)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mListener != null) {
                                mListener.onLogout();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Takes no action, so this button only closes the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
