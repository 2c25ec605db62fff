/*
 * Wraps Android runtime permission checks so that each public method names one permission and its
 * own request code, in some cases picked by a boolean flag, and hands them to a shared private
 * checkPermission. That method returns true at once when the permission is granted. Otherwise it
 * starts a system request, or first shows an explanation dialog whose OK button starts it, and
 * returns false. The user's answer comes later through the activity's onRequestPermissionsResult
 * with the request code, so callers must match the codes defined here. Overloads taking an
 * explanation id can show the dialog; the others pass -1, which turns it off.
 */
package com.lorvoro.lib.managers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.DisplayUtils;
import com.lorvoro.lib.tools.MyLog;

/**
 * A manager to handle permissions IDs and operations in an easy way.
 *
 */
public class PermissionsManager {
    /**
     * Passed as a tag only by the log call in the granted branch; the not-granted message uses the
     * single-argument MyLog.d.
     */
    private static final String LOG_TAG = "PermissionsManager";

    // Permission group: android.Manifest.permission-group.CALENDAR
    public static final int REQUEST_CODE_READ_CALENDAR = 101;
    /**
     * The hundreds digit marks the group (1 calendar, 2 camera, 3 contacts, 4 location, 5
     * microphone, 6 phone, 7 sensors, 8 SMS, 9 storage) and the last digit the permission within
     * it, so 102 is the second calendar code. Every code must stay unique, because it is the only
     * thing that tells the result callback which request was answered.
     */
    public static final int REQUEST_CODE_WRITE_CALENDAR = 102;
    // Permission group: android.Manifest.permission-group.CONTACTS
    public static final int REQUEST_CODE_READ_CONTACTS = 301;
    /**
     * Contacts uses 30x while camera, declared after it, uses 20x, so check the numbers rather
     * than the order of declaration when adding a code.
     */
    public static final int REQUEST_CODE_WRITE_CONTACTS = 302;
    /**
     * GET_ACCOUNTS is grouped with contacts and takes the next free contacts code.
     */
    public static final int REQUEST_CODE_GET_ACCOUNTS = 303;
    // Permission group: android.Manifest.permission-group.CAMERA
    public static final int REQUEST_CODE_CAMERA = 201;
    // Permission group: android.Manifest.permission-group.LOCATION
    public static final int REQUEST_CODE_FINE_LOCATION = 401;
    /**
     * Fine and coarse location have separate codes, so the result callback can tell which
     * precision was asked for.
     */
    public static final int REQUEST_CODE_COARSE_LOCATION = 402;
    // Permission group: android.Manifest.permission-group.MICROPHONE
    public static final int REQUEST_CODE_RECORD_AUDIO = 501;
    // Permission group: android.Manifest.permission-group.PHONE
    public static final int REQUEST_CODE_READ_PHONE_STATE = 601;
    /**
     * Phone codes run from 601 to 607 in declaration order; another phone permission would take
     * 608.
     */
    public static final int REQUEST_CODE_CALL_PHONE = 602;
    public static final int REQUEST_CODE_READ_CALL_LOG = 603;
    public static final int REQUEST_CODE_WRITE_CALL_LOG = 604;
    public static final int REQUEST_CODE_ADD_VOICEMAIL = 605;
    public static final int REQUEST_CODE_USE_SIP = 606;
    public static final int REQUEST_CODE_PROCESS_OUTGOING_CALLS = 607;
    // Permission group: android.Manifest.permission-group.SENSORS
    public static final int REQUEST_CODE_BODY_SENSORS = 701;
    // Permission group: android.Manifest.permission-group.SMS
    public static final int REQUEST_CODE_SEND_SMS = 801;
    /**
     * This is the code checkSendReceiveSMSPermission sends when its send flag is false.
     */
    public static final int REQUEST_CODE_RECEIVE_SMS = 802;
    public static final int REQUEST_CODE_READ_SMS = 803;
    public static final int REQUEST_CODE_RECEIVE_WAP_PUSH = 804;
    public static final int REQUEST_CODE_RECEIVE_MMS = 805;
    // Permission group: android.Manifest.permission-group.STORAGE
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 901;
    /**
     * Chosen by checkExternalStoragePermission when read is false; 901 when it is true.
     */
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 902;

    /**
     * The -1 passed here is the sentinel that makes the four-argument version skip the explanation
     * dialog.
     */
    private static boolean checkPermission(final Activity activity, final String permission,
                                           final int permissionRequestCode) {
        return checkPermission(activity, permission, permissionRequestCode, -1);
    }

    /**
     * Holds all the decision logic for the public methods. It returns true only when the
     * permission is already granted. Every other path returns false after asking the system or
     * showing the dialog, so false means "not granted yet", not "denied".
     */
    private static boolean checkPermission(final Activity activity, final String permission,
                                           final int permissionRequestCode,
                                           final int permissionExplanation) {
        // If this returns PERMISSION_GRANTED, nothing is requested and the callback is not invoked
        // for this check.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The dialog appears only when the caller passed an explanation id and Android also
            // reports that a rationale should be shown, which it does after an earlier denial. On
            // a first request, or after the user has chosen not to be asked again, the request
            // goes straight to the system.
            MyLog.d("Permission (" + permission + ") isn't GRANTED !");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) &&
                    permissionExplanation != -1) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    // Runs when the user presses the dialog's button. This click, not
                    // checkPermission itself, issues the real request, so no result callback
                    // arrives until the button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses the same permission and request code captured from the enclosing
                        // call, so the callback sees the same code as a request made without the
                        // dialog.
                        requestPermission(activity, permission, permissionRequestCode);
                    }
                };
                // Title and button text are fixed resources and permissionExplanation supplies the
                // message, which is why the -1 sentinel is filtered out before this call.
                DisplayUtils.displayDialog(activity, R.string.permission, permissionExplanation, R.string.ok,
                        onClickListener, false);
            } else {
                // No explanation needed, we can request the permission.
                requestPermission(activity, permission, permissionRequestCode);
            }
            // Returned before the user has answered either the dialog or the system prompt. The
            // caller should continue once onRequestPermissionsResult reports the grant for this
            // code.
            return false;
        } else {
            // Granted branch: logged with LOG_TAG and returns true without contacting the system.
            MyLog.d(LOG_TAG, "Permission (" + permission + ") is GRANTED !");

            // Permission has already been granted
            return true;
        }
    }

    /**
     * Asks for exactly one permission per call. Android shows its prompt and later calls the
     * activity's onRequestPermissionsResult with permissionRequestCode and one-element permission
     * and result arrays.
     */
    private static void requestPermission(final Activity activity, String permission,
                                          int permissionRequestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                permissionRequestCode);
    }

    // Permission group: android.Manifest.permission-group.CALENDAR
    public static boolean checkCalendarPermission(final Activity activity, boolean read) {
        // Example: read=true asks for READ_CALENDAR with code 101, and read=false asks for
        // WRITE_CALENDAR with 102. Both ternaries test the same flag, which keeps each permission
        // paired with its code.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CALENDAR : android.Manifest.permission.WRITE_CALENDAR),
                (read ? REQUEST_CODE_READ_CALENDAR : REQUEST_CODE_WRITE_CALENDAR));
    }

    /**
     * Passing -1 as permissionExplanation behaves exactly like the two-argument overload above.
     */
    public static boolean checkCalendarPermission(final Activity activity, boolean read,
                                                  int permissionExplanation) {
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CALENDAR : android.Manifest.permission.WRITE_CALENDAR),
                (read ? REQUEST_CODE_READ_CALENDAR : REQUEST_CODE_WRITE_CALENDAR),
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.CONTACTS
    public static boolean checkContactsPermission(final Activity activity, boolean read) {
        // read=true maps to READ_CONTACTS/301, and false to WRITE_CONTACTS/302.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CONTACTS : android.Manifest.permission.WRITE_CONTACTS),
                (read ? REQUEST_CODE_READ_CONTACTS : REQUEST_CODE_WRITE_CONTACTS));
    }

    public static boolean checkContactsPermission(final Activity activity, boolean read,
                                                  int permissionExplanation) {
        // Even when the dialog is shown first, the eventual request still carries 301 or 302.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CONTACTS : android.Manifest.permission.WRITE_CONTACTS),
                (read ? REQUEST_CODE_READ_CONTACTS : REQUEST_CODE_WRITE_CONTACTS),
                permissionExplanation);
    }

    public static boolean checkGetAccountsPermission(final Activity activity) {
        // No flag here: the method always asks for GET_ACCOUNTS with code 303.
        return checkPermission(activity,
                android.Manifest.permission.GET_ACCOUNTS,
                REQUEST_CODE_GET_ACCOUNTS);
    }

    public static boolean checkGetAccountsPermission(final Activity activity, int permissionExplanation) {
        // Same permission and code as the overload above, plus the optional explanation dialog.
        return checkPermission(activity,
                android.Manifest.permission.GET_ACCOUNTS,
                REQUEST_CODE_GET_ACCOUNTS,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.CAMERA
    public static boolean checkCameraPermission(final Activity activity) {
        // Code 201. True means the camera permission is already held, false means wait for the
        // callback.
        return checkPermission(activity,
                android.Manifest.permission.CAMERA,
                REQUEST_CODE_CAMERA);
    }

    public static boolean checkCameraPermission(final Activity activity, int permissionExplanation) {
        // With a real explanation id, a user who denied the camera before sees the dialog before
        // the second prompt.
        return checkPermission(activity,
                android.Manifest.permission.CAMERA,
                REQUEST_CODE_CAMERA,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.LOCATION
    public static boolean checkLocationPermission(final Activity activity, boolean fine) {
        // fine=true asks for ACCESS_FINE_LOCATION with 401, and false asks for
        // ACCESS_COARSE_LOCATION with 402.
        return checkPermission(activity,
                (fine ? android.Manifest.permission.ACCESS_FINE_LOCATION : android.Manifest.permission.ACCESS_COARSE_LOCATION),
                (fine ? REQUEST_CODE_FINE_LOCATION : REQUEST_CODE_COARSE_LOCATION));
    }

    public static boolean checkLocationPermission(final Activity activity, boolean fine,
                                                  int permissionExplanation) {
        // The fine flag must match what the caller later checks in the callback, since 401 and 402
        // are reported separately.
        return checkPermission(activity,
                (fine ? android.Manifest.permission.ACCESS_FINE_LOCATION : android.Manifest.permission.ACCESS_COARSE_LOCATION),
                (fine ? REQUEST_CODE_FINE_LOCATION : REQUEST_CODE_COARSE_LOCATION),
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.MICROPHONE
    public static boolean checkRecordAudioPermission(final Activity activity) {
        // RECORD_AUDIO with code 501.
        return checkPermission(activity,
                android.Manifest.permission.RECORD_AUDIO,
                REQUEST_CODE_RECORD_AUDIO);
    }

    public static boolean checkRecordAudioPermission(final Activity activity, int permissionExplanation) {
        // Passing -1 here is the same as calling the one-argument version.
        return checkPermission(activity,
                android.Manifest.permission.RECORD_AUDIO,
                REQUEST_CODE_RECORD_AUDIO,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.PHONE
    public static boolean checkReadPhoneStatePermission(final Activity activity) {
        // READ_PHONE_STATE with code 601.
        return checkPermission(activity,
                android.Manifest.permission.READ_PHONE_STATE,
                REQUEST_CODE_READ_PHONE_STATE);
    }

    public static boolean checkReadPhoneStatePermission(final Activity activity, int permissionExplanation) {
        // Explanation-enabled form of the READ_PHONE_STATE check, still reporting 601.
        return checkPermission(activity,
                android.Manifest.permission.READ_PHONE_STATE,
                REQUEST_CODE_READ_PHONE_STATE,
                permissionExplanation);
    }

    public static boolean checkCallPhonePermission(final Activity activity) {
        // CALL_PHONE with code 602.
        return checkPermission(activity,
                android.Manifest.permission.CALL_PHONE,
                REQUEST_CODE_CALL_PHONE);
    }

    public static boolean checkCallPhonePermission(final Activity activity, int permissionExplanation) {
        // Explanation-enabled form of the CALL_PHONE check, still reporting 602.
        return checkPermission(activity,
                android.Manifest.permission.CALL_PHONE,
                REQUEST_CODE_CALL_PHONE,
                permissionExplanation);
    }

    public static boolean checkCallLogPermission(final Activity activity, boolean read) {
        // read=true asks for READ_CALL_LOG with 603, and false asks for WRITE_CALL_LOG with 604.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CALL_LOG : android.Manifest.permission.WRITE_CALL_LOG),
                (read ? REQUEST_CODE_READ_CALL_LOG : REQUEST_CODE_WRITE_CALL_LOG));
    }

    public static boolean checkCallLogPermission(final Activity activity, boolean read,
                                                 int permissionExplanation) {
        // Same read/write pairing as above, with the optional dialog.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_CALL_LOG : android.Manifest.permission.WRITE_CALL_LOG),
                (read ? REQUEST_CODE_READ_CALL_LOG : REQUEST_CODE_WRITE_CALL_LOG),
                permissionExplanation);
    }

    public static boolean checkAddVoicemailPermission(final Activity activity) {
        // ADD_VOICEMAIL with code 605.
        return checkPermission(activity,
                android.Manifest.permission.ADD_VOICEMAIL,
                REQUEST_CODE_ADD_VOICEMAIL);
    }

    public static boolean checkAddVoicemailPermission(final Activity activity,
                                                      int permissionExplanation) {
        // Explanation-enabled form of the voicemail check, still reporting 605.
        return checkPermission(activity,
                android.Manifest.permission.ADD_VOICEMAIL,
                REQUEST_CODE_ADD_VOICEMAIL,
                permissionExplanation);
    }

    public static boolean checkUseSIPPermission(final Activity activity) {
        // USE_SIP with code 606.
        return checkPermission(activity,
                android.Manifest.permission.USE_SIP,
                REQUEST_CODE_USE_SIP);
    }

    public static boolean checkUseSIPPermission(final Activity activity,
                                                int permissionExplanation) {
        // Explanation-enabled form of the SIP check, still reporting 606.
        return checkPermission(activity,
                android.Manifest.permission.USE_SIP,
                REQUEST_CODE_USE_SIP,
                permissionExplanation);
    }

    public static boolean checkProcessOutgoingCallsPermission(final Activity activity) {
        // PROCESS_OUTGOING_CALLS with code 607, the last phone-group code.
        return checkPermission(activity,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                REQUEST_CODE_PROCESS_OUTGOING_CALLS);
    }

    public static boolean checkProcessOutgoingCallsPermission(final Activity activity,
                                                              int permissionExplanation) {
        // Explanation-enabled form of the outgoing-calls check, still reporting 607.
        return checkPermission(activity,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                REQUEST_CODE_PROCESS_OUTGOING_CALLS,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.SENSORS
    public static boolean checkBodySensorsPermission(final Activity activity) {
        // BODY_SENSORS with code 701, the only sensors code.
        return checkPermission(activity,
                android.Manifest.permission.BODY_SENSORS,
                REQUEST_CODE_BODY_SENSORS);
    }

    public static boolean checkBodySensorsPermission(final Activity activity, int permissionExplanation) {
        // Explanation-enabled form of the body-sensors check.
        return checkPermission(activity,
                android.Manifest.permission.BODY_SENSORS,
                REQUEST_CODE_BODY_SENSORS,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.SMS
    public static boolean checkSendReceiveSMSPermission(final Activity activity, boolean send) {
        // send=true asks for SEND_SMS with 801, and send=false asks for RECEIVE_SMS with 802.
        // Reading SMS has its own method below.
        return checkPermission(activity,
                (send ? android.Manifest.permission.SEND_SMS : android.Manifest.permission.RECEIVE_SMS),
                (send ? REQUEST_CODE_SEND_SMS : REQUEST_CODE_RECEIVE_SMS));
    }

    public static boolean checkSendReceiveSMSPermission(final Activity activity, boolean send,
                                                        int permissionExplanation) {
        // Same send/receive pairing as above, with the optional dialog.
        return checkPermission(activity,
                (send ? android.Manifest.permission.SEND_SMS : android.Manifest.permission.RECEIVE_SMS),
                (send ? REQUEST_CODE_SEND_SMS : REQUEST_CODE_RECEIVE_SMS),
                permissionExplanation);
    }

    public static boolean checkReadSMSPermission(final Activity activity) {
        // READ_SMS with code 803.
        return checkPermission(activity,
                android.Manifest.permission.READ_SMS,
                REQUEST_CODE_READ_SMS);
    }

    public static boolean checkReadSMSPermission(final Activity activity, int permissionExplanation) {
        // Explanation-enabled form of the READ_SMS check.
        return checkPermission(activity,
                android.Manifest.permission.READ_SMS,
                REQUEST_CODE_READ_SMS,
                permissionExplanation);
    }

    public static boolean checkReceiveWapPushPermission(final Activity activity) {
        // RECEIVE_WAP_PUSH with code 804.
        return checkPermission(activity,
                android.Manifest.permission.RECEIVE_WAP_PUSH,
                REQUEST_CODE_RECEIVE_WAP_PUSH);
    }

    public static boolean checkReceiveWapPushPermission(final Activity activity,
                                                        int permissionExplanation) {
        // Explanation-enabled form of the WAP push check.
        return checkPermission(activity,
                android.Manifest.permission.RECEIVE_WAP_PUSH,
                REQUEST_CODE_RECEIVE_WAP_PUSH,
                permissionExplanation);
    }

    public static boolean checkReceiveMMSPermission(final Activity activity) {
        // RECEIVE_MMS with code 805.
        return checkPermission(activity,
                android.Manifest.permission.RECEIVE_MMS,
                REQUEST_CODE_RECEIVE_MMS);
    }

    public static boolean checkReceiveMMSPermission(final Activity activity, int permissionExplanation) {
        // Explanation-enabled form of the MMS check.
        return checkPermission(activity,
                android.Manifest.permission.RECEIVE_MMS,
                REQUEST_CODE_RECEIVE_MMS,
                permissionExplanation);
    }

    // Permission group: android.Manifest.permission-group.STORAGE
    public static boolean checkExternalStoragePermission(final Activity activity, boolean read) {
        // read=true asks for READ_EXTERNAL_STORAGE with 901, and false asks for
        // WRITE_EXTERNAL_STORAGE with 902.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                (read ? REQUEST_CODE_READ_EXTERNAL_STORAGE : REQUEST_CODE_WRITE_EXTERNAL_STORAGE));
    }

    public static boolean checkExternalStoragePermission(final Activity activity, boolean read,
                                                         int permissionExplanation) {
        // Last overload: the same storage pairing, with the optional explanation dialog.
        return checkPermission(activity,
                (read ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                (read ? REQUEST_CODE_READ_EXTERNAL_STORAGE : REQUEST_CODE_WRITE_EXTERNAL_STORAGE),
                permissionExplanation);
    }
}
