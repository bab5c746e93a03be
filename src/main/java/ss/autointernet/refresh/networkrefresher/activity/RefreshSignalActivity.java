/*
 * Runs a screen that refreshes network connections: after a confirmation dialog it switches Wi-Fi
 * and mobile data off and on, reaching hidden system methods through reflection, and shows a timed
 * series of status texts. Every step is a Runnable posted on one shared Handler; each status step
 * sets the text and removes itself, and a success or timeout task ends the run by showing the done
 * view. During a full refresh a signal-strength listener waits for a usable reading, then
 * reschedules the remaining steps on a shorter timetable and unregisters itself. The status text
 * doubles as run state, since the listener and the timeout compare it with rebuilt strings, and
 * mobileDataFailed turns a success into a failure. initTasks and initViews must run before any
 * refresh, as they create the handler, the tasks and the listener.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ss.autointernet.refresh.networkrefresher.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles its own button clicks through onClick; the public Runnable fields are the steps of a
 * refresh and are only usable once initTasks has set them.
 */
public class RefreshSignalActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout animationLayout;
    public ImageView backButton;
    /**
     * Besides display, this text acts as the refresh state: the signal listener and the timeout
     * compare it with strings rebuilt in the same format.
     */
    public TextView statusText;
    /**
     * Single handler on which every step is posted and removed; removeCallbacks matches by
     * instance, so each step field must keep the one object initTasks gives it.
     */
    public Handler handler;
    public Runnable stoppingTask;
    public Runnable gettingTask;
    public Runnable findingTask;
    public Runnable settingTask;
    public Runnable successStatusTask;
    public Runnable successFinalTask;
    public Runnable resetTask;
    public Runnable timeoutTask;
    /**
     * Rebuilt on each refresh button tap.
     */
    public AlertDialog.Builder dialog;
    public Runnable bestWifiTask;
    /**
     * Starts from the numused preference and rises by 1 in refreshAll plus 1 per refreshMobile
     * call, e.g. 3 for a full refresh while Wi-Fi is down (1 + 2 mobile passes) and 2 while it is
     * up.
     */
    public int refreshCount;
    public SharedPreferences preferences;
    public String prefsName;
    public TelephonyManager telephonyManager;
    public PhoneStateListener signalListener;
    /**
     * Connectivity service object last read by setMobileData through reflection; initTasks resets
     * it to null.
     */
    public Object serviceObject;
    public Runnable finishTask;
    public Runnable removeRetryTask;
    public RelativeLayout doneLayout;
    public ImageView allRefreshButton;
    public ImageView wifiRefreshButton;
    public ImageView dataRefreshButton;
    public RelativeLayout wifiRefreshLayout;
    public RelativeLayout allRefreshLayout;
    public RelativeLayout dataRefreshLayout;
    public Runnable wifiInfoTask;
    public Runnable wifiCheckTask;
    public Runnable wifiStopTask;
    // set when the last mobile data toggle could not be made
    public boolean mobileDataFailed;

    /**
     * Creates the handler and one Runnable per step; it must run before any post or removal,
     * because the step fields are null until then.
     */
    public final void initTasks() {
        handler = new Handler();
        serviceObject = null;
        prefsName = "MyPref";
        // Replaced right after in initViews by the stored count.
        refreshCount = 0;
        resetTask = new ResetRadioTask();
        stoppingTask = new StoppingStatusTask();
        findingTask = new FindingStatusTask();
        gettingTask = new GettingStatusTask();
        settingTask = new SettingStatusTask();
        successStatusTask = new SuccessStatusTask();
        finishTask = new FinishTask();
        successFinalTask = new SuccessFinalTask();
        wifiStopTask = new StoppingConnectionStatusTask();
        bestWifiTask = new BestWifiStatusTask();
        wifiInfoTask = new WifiInfoStatusTask();
        wifiCheckTask = new WifiCheckTask();
        timeoutTask = new TimeoutCheckTask();
        removeRetryTask = new RemoveRetryTask();
    }

    @SuppressLint("WrongConstant")
    public final void initViews() {
        setContentView(R.layout.activity_refresh_signal_new);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        animationLayout = (LinearLayout) findViewById(R.id.ll_animation);
        wifiRefreshButton = (ImageView) findViewById(R.id.btn_wifi_refresh);
        wifiRefreshButton.setOnClickListener(this);
        dataRefreshButton = (ImageView) findViewById(R.id.btn_data_refresh);
        dataRefreshButton.setOnClickListener(this);
        allRefreshButton = (ImageView) findViewById(R.id.btn_all_refresh);
        allRefreshButton.setOnClickListener(this);
        doneLayout = (RelativeLayout) findViewById(R.id.rl_done);
        doneLayout.setOnClickListener(this);
        // initTasks runs before the preferences are read, so its zero for refreshCount is
        // overwritten by the stored numused value, or by 1 when none is stored.
        initTasks();
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        refreshCount = preferences.getInt("numused", 1);
        preferences.getBoolean("hasrated", false);
        preferences.getBoolean("closeauto", false);
        preferences.getBoolean("wantnotif", false);
        statusText = findViewById(R.id.tv_no_network);
        // Created here but registered only in refreshAll, and it unregisters itself or is
        // unregistered by the end tasks or onDestroy.
        signalListener = new SignalStrengthListener();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("WrongConstant")
    public String getOperatorName() {
        // Read fresh on each call, so the setting and success texts carry the carrier name of that
        // moment; later comparisons rebuild the string and match only if the name has not changed.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * Removes the seven mobile-refresh steps, the timeout and both success tasks among them;
     * resetTask, the Wi-Fi steps, finishTask and removeRetryTask stay pending. Each removal has
     * its own try, so one failure does not skip the rest.
     */
    public void cancelTasks() {
        try {
            handler.removeCallbacks(stoppingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(gettingTask);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            handler.removeCallbacks(findingTask);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            handler.removeCallbacks(settingTask);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            handler.removeCallbacks(successStatusTask);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            handler.removeCallbacks(successFinalTask);
        } catch (Exception e7) {
            e7.printStackTrace();
        }
    }

    /**
     * Only 1 means on. Any other value means off.
     */
    public void setRadio(int status) {
        setRadioPower(this, status == 1);
    }

    public void refreshWifi() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi goes off here and back on at the end of this same call, with only the step
        // scheduling between; the texts follow at 0.2 s, 4 s, 7 s and 17 s, and only wifiCheckTask
        // at 17 s checks the result and ends the animation.
        wifiManager.setWifiEnabled(false);
        showAnimation();
        // Each pass posts one step; removing first means a repeated start leaves a single pending
        // copy of each step.
        for (int i = 0; i < 4; i++) {

            if (i == 0) {
                handler.removeCallbacks(wifiStopTask);
                handler.postDelayed(wifiStopTask, 200);
            } else if (i == 1) {
                handler.removeCallbacks(wifiInfoTask);
                handler.postDelayed(wifiInfoTask, 4000);
            } else if (i == 2) {
                handler.removeCallbacks(bestWifiTask);
                handler.postDelayed(bestWifiTask, 7000);
            } else if (i == 3) {
                handler.removeCallbacks(wifiCheckTask);
                handler.postDelayed(wifiCheckTask, 17000);
            }
        }
        wifiManager.setWifiEnabled(true);

    }

    public void enableButtons() {
        // An exception while enabling the three layouts is caught, so showDoneLayout still runs
        // and the done view appears in every case.
        try {
            wifiRefreshLayout.setEnabled(true);
            allRefreshLayout.setEnabled(true);
            dataRefreshLayout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDoneLayout();
    }

    // Toggles mobile data through the hidden setMobileDataEnabled method of the connectivity service
    public final void setMobileData(Method pmethod, boolean flag) {
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager localConnectivityManager = (ConnectivityManager) getSystemService("connectivity");

            // Reads the private mService field and calls the hidden setMobileDataEnabled(boolean)
            // through reflection. The listed checked exceptions are printed and swallowed, and any
            // other runtime exception reaches the caller; either way mobileDataFailed stays set,
            // so the refresh ends as a failure and not as a success.
            mobileDataFailed = true;
            Field localField1 = Class.forName(localConnectivityManager.getClass().getName()).getDeclaredField("mService");
            localField1.setAccessible(true);
            serviceObject = localField1.get(localConnectivityManager);

            Method localMethod3 = Class.forName(serviceObject.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
            localMethod3.setAccessible(true);
            localMethod3.invoke(serviceObject, new Object[]{flag});
            // Cleared only when invoke returns without throwing; the delayed switch-on call sets
            // and clears the flag again, so it reflects whichever call ran last.
            mobileDataFailed = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by refreshMobile only at API 9 and lower. It looks up the hidden getITelephony method
     * on the telephony manager's class and invokes it, and the checked reflection exceptions are
     * printed and swallowed.
     */
    public final void toggleTelephony(Context context, boolean flag) {
        TelephonyManager systemService = (TelephonyManager) getSystemService("phone");
        Class c = null;
        try {
            c = Class.forName(systemService.getClass().getName());
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Context telephonyService = (Context) getITelephonyMethod.invoke(systemService);
            Class.forName(telephonyService.getClass().getName());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the connection alone unless mobile data is connected or connecting; in that case data
     * is switched off and, 2 s later, on again.
     */
    public final void refreshMobile() {
        refreshCount++;
        showAnimation();

        ConnectivityManager localConnectivityManager;

        try {
            localConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // When mobile data is neither connected nor connecting, nothing is toggled, but the
            // counter and the animation are still updated.
            if ((localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)) {
                // Above API 9 the hidden connectivity method is used. At API 9 and lower
                // toggleTelephony runs twice around a 2 s sleep on the calling thread, which for a
                // dialog tap is the main thread, so the screen does not respond for that time.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    setMobileData(null, false);
                    // Switched on again 2 s later from the main looper, so the dialog button does
                    // not hold the UI. Posted apart from handler, whose tasks go when the screen
                    // is left, so that mobile data is never left off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMobileData(null, true);
                        }
                    }, 2000);
                } else {
                    toggleTelephony(this, false);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    toggleTelephony(this, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the full refresh. When Wi-Fi is neither connected nor connecting, a complete mobile
     * sequence is scheduled first and the later part runs as well, so the mobile toggle, the
     * listener registration and the resetTask posting each happen twice.
     */
    public void refreshAll() {

        refreshCount++;
        showAnimation();
        // The radio is switched on here, and resetTask switches it on again 9 s later, so the
        // refresh leaves it on.
        setRadio(1);
        ConnectivityManager localConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        int i;
        // Example with Wi-Fi down at API 7 or higher: steps at 0.2, 4, 7 and 17 s and
        // successFinalTask at 29 s, then timeoutTask at 70 s from the later part; i leaves this
        // loop at 4, so the later loop adds no step.
        if ((localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) && (localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTING)) {

            handler.postDelayed(resetTask, 9000);

            refreshMobile();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            for (i = 0; i < 4; i++) {

                if (i == 0) {
                    handler.removeCallbacks(stoppingTask);
                    handler.postDelayed(stoppingTask, 200);
                } else if (i == 1) {
                    handler.removeCallbacks(gettingTask);
                    handler.postDelayed(gettingTask, 4000);
                } else if (i == 2) {
                    handler.removeCallbacks(findingTask);
                    handler.postDelayed(findingTask, 7000);
                } else if (i == 3) {
                    handler.removeCallbacks(settingTask);
                    handler.postDelayed(settingTask, 17000);
                }
            }
            // ECLAIR_MR1 is API 7. At that level and up the success task is posted here and the
            // timeout further down, and older levels swap the two, so both end tasks are pending
            // either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                handler.postDelayed(successFinalTask, 29000);
            } else {
                handler.postDelayed(timeoutTask, 70000);
            }
        } else {
            // With Wi-Fi up, the later loop starts from the first step.
            i = 0;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched back on only when it was on before.
        boolean wifiWasEnabled = wifiManager.isWifiEnabled();
        // Only the resetTask posting separates switching Wi-Fi off and back on; no delay is waited
        // between them.
        wifiManager.setWifiEnabled(false);
        // Posted without removing first, so with Wi-Fi down this is a second pending copy of the
        // one posted above.
        handler.postDelayed(resetTask, 9000);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiWasEnabled) {
            wifi.setWifiEnabled(true);
        }

        refreshMobile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // Continues from where the first sequence stopped; ends after the finding or setting step
        for (; i < 4; i++) {

            if (i == 0) {
                handler.removeCallbacks(stoppingTask);
                handler.postDelayed(stoppingTask, 200);
            } else if (i == 1) {
                handler.removeCallbacks(gettingTask);
                handler.postDelayed(gettingTask, 4000);
            } else {
                if (i == 2) {
                    handler.removeCallbacks(findingTask);
                    handler.postDelayed(findingTask, 7000);
                } else if (i == 3) {
                    handler.removeCallbacks(settingTask);
                    handler.postDelayed(settingTask, 17000);
                }
                // Example from i = 0: stopping at 0.2 s, getting at 4 s, finding at 7 s; at i = 2
                // the counter jumps to 4, then to 5, and the loop ends, so settingTask is not
                // posted on this path.
                i += 2;
            }
        }

        // With Wi-Fi up at API 7 or higher, this 70 s timeout is the only end task, unless a
        // usable signal reading later replaces it with successStatusTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            handler.postDelayed(timeoutTask, 70000);
        } else {
            handler.postDelayed(successFinalTask, 29000);
        }
    }

    public void showAnimation() {
        // Hidden again only by showDoneLayout.
        animationLayout.setVisibility(View.VISIBLE);
    }

    public final void showDoneLayout() {
        // The task posted here only removes itself when it runs.
        handler.postDelayed(removeRetryTask, 1000);
        doneLayout.setVisibility(View.VISIBLE);
        animationLayout.setVisibility(View.GONE);
    }

    // Below API 21 the radio is toggled via the connectivity service, otherwise the cell info list rate is changed
    @SuppressLint({"WrongConstant"})
    public void setRadioPower(Object object, boolean flag) {
        // Below API 21 the hidden setRadio(int, boolean) of the connectivity service is tried
        // first with 0 and the flag; on success the method returns, and after any listed
        // reflection failure it falls through to the telephony path below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) getSystemService("connectivity");

                Field localField1 = Class.forName(localConnectivityManager.getClass().getName()).getDeclaredField("mService");
                localField1.setAccessible(true);
                Object radioInstance = localField1.get(localConnectivityManager);
                Class phoneClass = Class.forName(radioInstance.getClass().getName());

                Method[] m = phoneClass.getDeclaredMethods();
                for (Method method : m) {
                    // Logs the name of every declared method of the service class under the tag
                    // methods before setRadio is looked up.
                    Log.d("methods", method.getName());
                }

                Method method2 = phoneClass.getDeclaredMethod("setRadio", Integer.TYPE, Boolean.TYPE);
                method2.setAccessible(true);
                method2.invoke(radioInstance, new Object[]{Integer.valueOf(0), Boolean.valueOf(flag)});
                return;
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            }
        }

        try {
            TelephonyManager telephonyService = (TelephonyManager) getSystemService("phone");

            Method getITelephonyMethod = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);

            // Object returned by the hidden getITelephony; its class is searched for
            // setCellInfoListRate(int).
            Object phone = getITelephonyMethod.invoke(telephonyService);

            Class telephonyServiceClass = Class.forName(phone.getClass().getName());
            Method setCellInfoListRateMethod = telephonyServiceClass.getDeclaredMethod("setCellInfoListRate", Integer.TYPE);
            setCellInfoListRateMethod.setAccessible(true);
            // On passes 10 and off passes 0. The checked reflection failures below are printed and
            // swallowed, so the caller never learns whether the call worked.
            if (flag) {
                setCellInfoListRateMethod.invoke(phone, 10);
                return;
            }
            setCellInfoListRateMethod.invoke(phone, 0);
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once; onDestroy then drops the listener and every pending step.
        finish();
    }


    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onClick(View view) {
        // Each refresh button hides the done view and opens a confirmation that cannot be
        // dismissed by tapping outside; only the positive button starts work, and the negative one
        // just closes the dialog.
        switch (view.getId()) {
            case R.id.btn_wifi_refresh:
                doneLayout.setVisibility(View.GONE);
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Information");
                dialog.setMessage("This function will refresh your WiFi that means turn Off & On your WiFi and find the best WiFi nearby you and connect to it.");
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        // refreshWifi runs only while Wi-Fi is already enabled; otherwise a toast
                        // asks for it and nothing is scheduled.
                        if (wifiManager.isWifiEnabled()) {
                            refreshWifi();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enable Wifi !", Toast.LENGTH_LONG).show();
                        }


                    }
                });

                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
                dialog.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_wifi_black));
                dialog.setCancelable(false);
                dialog.show();

                break;
            case R.id.btn_data_refresh:
                doneLayout.setVisibility(View.GONE);
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Information");
                dialog.setMessage("This function will refresh your mobile data that means turn Off & On your mobile data to get better signal strength.");
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The data button starts the same full refresh as the all button, so Wi-Fi
                        // is toggled here too.
                        refreshAll();
                    }
                });

                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
                dialog.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_sim_card_black));
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.btn_all_refresh:
                doneLayout.setVisibility(View.GONE);
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Information");
                dialog.setMessage("This function will refresh both your Wifi and Mobile network.");
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        refreshAll();
                    }
                });

                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
                dialog.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_all_refresh_black));
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_done:
                // The done view closes the screen through onBackPressed.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Each status step sets its text and removes any further pending copy of itself; the stopping
     * text maps to step 0 in the signal listener.
     */
    public class StoppingStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText(R.string.status_stopping);
            handler.removeCallbacks(stoppingTask);
        }
    }

    /**
     * The listener maps this text to step 2.
     */
    public class GettingStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText(R.string.status_getting);
            handler.removeCallbacks(gettingTask);
        }
    }

    /**
     * The listener maps this text to step 3.
     */
    public class FindingStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText(R.string.status_finding);
            handler.removeCallbacks(findingTask);
        }
    }

    /**
     * Its text is two resources around the current operator name; the listener rebuilds this exact
     * string to detect step 4, so a change to the format must be made in both places.
     */
    public class SettingStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText(getResources().getString(R.string.status_setting_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_setting_part2));
            handler.removeCallbacks(settingTask);
        }
    }

    /**
     * Runs at 70 s, or in place of a success task when the mobile data toggle failed. If the text
     * is not already the success message, it shows a failure text chosen by SDK level and stops
     * the signal listener. It then clears all mobile steps in every case.
     */
    public class TimeoutCheckTask implements Runnable {

        @Override
        public void run() {
            enableButtons();
            // Same format the success tasks build; a success text shown earlier under the same
            // operator name matches, and then the failure text is not set.
            String test = getResources().getString(R.string.status_success_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_success_part2);

            if (!(statusText.getText().equals(test))) {
                handler.removeCallbacks(successStatusTask);
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                // JELLY_BEAN_MR1 is API 17: lower levels show fail1, level 17 and up fail2.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    statusText.setText(R.string.status_fail1);
                } else {
                    statusText.setText(R.string.status_fail2);
                }
            }
            handler.removeCallbacks(timeoutTask);
            // cancelTasks removes this task again along with both success tasks, so no success
            // text can replace the failure afterwards.
            cancelTasks();
        }
    }

    /**
     * Posted at 29 s only when Wi-Fi was down. Reports success, unless the mobile data toggle
     * failed, and cancels the pending timeout.
     */
    public class SuccessFinalTask implements Runnable {
        @Override
        public void run() {
            // Mobile data that could not be switched off and on was not refreshed: the refresh
            // ends as a failure, as at the timeout.
            if (mobileDataFailed) {
                timeoutTask.run();
                return;
            }
            enableButtons();
            statusText.setText(getResources().getString(R.string.status_success_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_success_part2));
            handler.removeCallbacks(successFinalTask);
            // cancelTasks also removes timeoutTask, so a failure text cannot follow the success
            // reported here.
            cancelTasks();
            // Unregistered here too, because weak readings may have kept the listener registered
            // until now.
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Posted only by the signal listener, 7 s or 25 s after a usable reading. It does not cancel
     * timeoutTask, so the timeout still runs later and keeps the success text because it matches.
     * When the mobile data toggle failed, it runs the timeout at once instead.
     */
    public class SuccessStatusTask implements Runnable {
        @Override
        public void run() {
            if (mobileDataFailed) {
                timeoutTask.run();
                return;
            }
            enableButtons();
            statusText.setText(getResources().getString(R.string.status_success_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_success_part2));
            // The listener is left as it is, since the listener unregisters itself right after
            // posting this task.
            handler.removeCallbacks(successStatusTask);
        }
    }

    /**
     * Wi-Fi step shown 7 s into refreshWifi; its text is a literal, not a resource.
     */
    public class BestWifiStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText("Finding best WiFi Network...");
            handler.removeCallbacks(bestWifiTask);
        }
    }

    /**
     * Wi-Fi step shown 4 s into refreshWifi.
     */
    public class WifiInfoStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText("Getting list of WiFi info...");
            handler.removeCallbacks(wifiInfoTask);
        }
    }

    /**
     * Wi-Fi step shown 0.2 s into refreshWifi.
     */
    public class StoppingConnectionStatusTask implements Runnable {
        @Override
        public void run() {
            statusText.setText("Stopping current connection...");
            handler.removeCallbacks(wifiStopTask);
        }
    }

    /**
     * Final Wi-Fi step, 17 s into refreshWifi; it reports the network name or offers the Wi-Fi
     * settings.
     */
    public class WifiCheckTask implements Runnable {
        @Override
        public void run() {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            String ssid = "";
            Log.e("networkinfo", "" + networkInfo);
            // With no active network, a dialog offers the Wi-Fi settings or cancel, and the method
            // returns before enableButtons, so the animation stays visible and no done view is
            // shown.
            if (networkInfo == null) {
                final SweetAlertDialog dialog = new SweetAlertDialog(RefreshSignalActivity.this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText("Info");
                dialog.setContentText("Could not connect to wifi. Save password to connect or refresh again.");
                dialog.setCancelText("cancel");
                dialog.setConfirmText("connect");
                dialog.showCancelButton(true);
                dialog.setCancelClickListener(new CancelButtonListener());
                dialog.setConfirmClickListener(new SettingsButtonListener());
                dialog.show();
                return;
            }
            // The SSID is read from the Wi-Fi manager whenever the active network is connected,
            // whatever its type; otherwise ssid keeps the value set above and only the two
            // resource parts surround it.
            if (networkInfo.isConnected()) {
                final WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = manager.getConnectionInfo();
                if (connectionInfo != null) {
                    ssid = connectionInfo.getSSID();
                }
            }
            statusText.setText(getResources().getString(R.string.status_setting_part1) + " " + ssid + " " + getResources().getString(R.string.status_setting_part2));
            handler.removeCallbacks(settingTask);
            enableButtons();
        }

        /**
         * Only closes the dialog.
         */
        public class CancelButtonListener implements SweetAlertDialog.OnSweetClickListener {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.cancel();
            }
        }

        /**
         * Closes the dialog and opens the system Wi-Fi settings screen.
         */
        public class SettingsButtonListener implements SweetAlertDialog.OnSweetClickListener {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.cancel();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }

    /**
     * Switches the radio on again after refreshAll, so that it is not left off. Removing itself
     * also drops a second pending copy.
     */
    public class ResetRadioTask implements Runnable {
        @Override
        public void run() {
            setRadio(1);
            handler.removeCallbacks(resetTask);
        }
    }

    /**
     * Removes any other pending copy of itself before closing the screen.
     */
    public class FinishTask implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(finishTask);
            finish();
        }
    }

    /**
     * Posted by showDoneLayout; running only removes pending copies of itself, so nothing visible
     * changes.
     */
    public class RemoveRetryTask implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(removeRetryTask);
        }
    }

    /**
     * Waits for the first usable reading after refreshAll registers it, then cancels the pending
     * mobile steps, reposts those after the step already shown on a short timetable, posts
     * successStatusTask and unregisters. Weak readings keep it registered so the next change is
     * checked.
     */
    public class SignalStrengthListener extends PhoneStateListener {
        public int gsmSignal;

        @Override
        @SuppressLint("NewApi")
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // 99 is the unknown value of getGsmSignalStrength; a reading of at least 5 that is not
            // 99 counts as usable, e.g. 4 and 99 are ignored and 12 is accepted.
            if (signalStrength.isGsm()) {
                this.gsmSignal = signalStrength.getGsmSignalStrength();
                if (this.gsmSignal >= 5) {
                    if (this.gsmSignal != 99) {
                        try {
                            // This also removes any pending timeoutTask and successFinalTask, so
                            // from here the run ends through the successStatusTask posted below.
                            cancelTasks();
                            // Maps the shown text to the next step: the setting text gives 4
                            // (nothing left), finding 3, getting 2, and anything else, the
                            // stopping text included, gives 0. No text maps to 1.
                            int status = 0;
                            if (statusText.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_setting_part2))) {
                                status = 4;
                            } else if (statusText.getText().equals(getResources().getString(R.string.status_finding))) {
                                status = 3;
                            } else if (statusText.getText().equals(getResources().getString(R.string.status_getting))) {
                                status = 2;
                            }

                            // Example for status 2: finding at 4 s and setting at 5 s are posted
                            // and success follows at 7 s; for status 0 all four steps run between
                            // 0.1 s and 5 s and success waits 25 s.
                            for (int i = status; i < 4; i++) {
                                if (i == 0) {
                                    handler.removeCallbacks(stoppingTask);
                                    handler.postDelayed(stoppingTask, 100);
                                } else if (i == 1) {
                                    handler.removeCallbacks(gettingTask);
                                    handler.postDelayed(gettingTask, 2000);
                                } else if (i == 2) {
                                    handler.removeCallbacks(findingTask);
                                    handler.postDelayed(findingTask, 4000);
                                } else if (i == 3) {
                                    handler.removeCallbacks(settingTask);
                                    handler.postDelayed(settingTask, 5000);
                                }
                            }
                            if (status == 0) {
                                handler.removeCallbacks(successStatusTask);
                                handler.postDelayed(successStatusTask, 25000);
                            } else {
                                handler.removeCallbacks(successStatusTask);
                                handler.postDelayed(successStatusTask, 7000);
                            }
                            // Unregistered after one usable reading, so later changes do not
                            // reschedule the steps.
                            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                            return;
                        } catch (Exception e) {
                            // If an exception comes before the unregister call, the listener stays
                            // registered and a later reading can try again.
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // Non-GSM readings are judged by CDMA dBm and Ec/Io and skipped only when both are
            // poor: -100 dBm with Ec/Io -140 is skipped, while -100 dBm with -100, or -90 dBm with
            // any Ec/Io, is accepted.
            int cdmaDbm = signalStrength.getCdmaDbm();
            int ecio = signalStrength.getCdmaEcio();
            if (cdmaDbm < -95) {
                if (ecio < -130) {
                    return;
                }
            }
            try {
                cancelTasks();
                int status = 0;
                if (statusText.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getOperatorName() + " " + getResources().getString(R.string.status_setting_part2))) {
                    status = 4;
                } else if (statusText.getText().equals(getResources().getString(R.string.status_finding))) {
                    status = 3;
                } else if (statusText.getText().equals(getResources().getString(R.string.status_getting))) {
                    status = 2;
                }

                // Ends after the finding or setting step
                for (int i = status; i < 4; i++) {
                    if (i == 0) {
                        handler.removeCallbacks(stoppingTask);
                        handler.postDelayed(stoppingTask, 100);
                    } else if (i == 1) {
                        handler.removeCallbacks(gettingTask);
                        handler.postDelayed(gettingTask, 2000);
                    } else {
                        // Example from 0: stopping, getting and finding are posted, then at i = 2
                        // the counter jumps to 5 and then to 6, so settingTask is skipped; from 2
                        // only finding is posted, from 3 only setting.
                        if (i == 2) {
                            handler.removeCallbacks(findingTask);
                            handler.postDelayed(findingTask, 4000);
                        } else if (i == 3) {
                            handler.removeCallbacks(settingTask);
                            handler.postDelayed(settingTask, 5000);
                            i += 6;
                        }
                        i += 3;
                    }
                }

                // Success waits 25 s when no step had been reached yet and 7 s otherwise, as in
                // the GSM branch.
                if (status == 0) {
                    handler.removeCallbacks(successStatusTask);
                    handler.postDelayed(successStatusTask, 25000);
                    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                    return;
                }
                handler.removeCallbacks(successStatusTask);
                handler.postDelayed(successStatusTask, 7000);
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first: it inflates the layout, creates the handler and tasks, and
        // registers the click listeners.
        super.onCreate(savedInstanceState);
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // The back arrow finishes the screen directly, as onBackPressed does.
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Leaving the screen ends the refresh: the signal listener and the pending steps go with it, so
     * none runs on the finished screen. The radio was switched on at the start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        // Passing null removes every callback and message on the handler, including resetTask,
        // finishTask and the Wi-Fi steps that cancelTasks leaves pending.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // An exception from the superclass resume is caught and dropped, so the screen stays up.
        try {
            super.onResume();
        } catch (Exception e) {
            e.toString();
        }
    }
}
