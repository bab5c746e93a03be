/*
 * Reads SIM and network details and shows the entry whose index is slot in eight text views.
 * onCreateView inflates the layout, and onViewCreated binds the views and then calls loadSimInfo.
 * loadSimInfo rebuilds simList from SubscriptionManager and TelephonyManager, copies the slot's
 * entry and the IMEI into a single SimSummary2, and passes it to bindSummary, which writes the
 * views. simList, summaryList, summary and lastSimInfo are shared fields, rewritten on each load.
 * Exceptions during loading are printed and leave the views showing whatever they held before.
 */
package app.netinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import model.SimInfo;
import model.SimSummary2;
import ss.autointernet.refresh.networkrefresher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows details for the second active SIM (SimInfoFragment, with slot 0, the first). Views are
 * bound in onViewCreated and filled by loadSimInfo through bindSummary, so both need the layout
 * that onCreateView inflated.
 */
public class SimInfoFragment2 extends Fragment {

    /**
     * Bound in onViewCreated and written only by bindSummary, so they stay null until the view
     * exists and a bindSummary call before that would throw.
     */
    public TextView signalView;
    public TextView imeiView;
    public TextView serialView;
    public TextView operatorView;
    public TextView operatorCodeView;
    public TextView networkTypeView;
    public TextView countryIsoView;
    public TextView dataRoamingView;

    /**
     * One SimInfo per active subscription, in the order getActiveSubscriptionInfoList returns
     * them, or a single entry from the TelephonyManager branch; cleared at the start of each load.
     */
    public ArrayList<SimInfo> simList = new ArrayList<>();
    /**
     * The entry built most recently; after a full load it belongs to the last subscription, which
     * need not be the one at slot.
     */
    public SimInfo lastSimInfo;
    public View rootView;
    public SimSummary2 summary;
    /**
     * Holds at most one summary, because loadSimInfo clears it before adding; bindSummary reads
     * only index 0.
     */
    public ArrayList<SimSummary2> summaryList = new ArrayList<>();
    // the list entry and IMEI slot this fragment shows: 1 here, 0 in SimInfoFragment
    public int slot = 1;

    /**
     * Attaches an empty argument bundle, so getArguments in onCreate and onViewCreated returns a
     * Bundle instead of null.
     */
    public static SimInfoFragment2 newInstance() {
        SimInfoFragment2 fragment = new SimInfoFragment2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * All eight views are looked up before loadSimInfo runs, because bindSummary writes to them;
     * loading first would reach bindSummary with null views.
     */
    @Override
    @SuppressLint({"MissingPermission", "HardwareIds", "SetTextI18n"})
    @TargetApi(28)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signalView = view.findViewById(R.id.tv_signal_strength_value);
        imeiView = view.findViewById(R.id.tv_imei_number_value);
        serialView = view.findViewById(R.id.tv_serial_number_value);
        operatorView = view.findViewById(R.id.tv_operator_value);
        operatorCodeView = view.findViewById(R.id.tv_operator_code_value);
        networkTypeView = view.findViewById(R.id.tv_network_type_value);
        countryIsoView = view.findViewById(R.id.tv_country_iso_value);
        dataRoamingView = view.findViewById(R.id.tv_data_roaming_value);
        // Passes the bundle attached by newInstance; onRestoreState has an empty body, so this
        // call has no effect.
        this.onRestoreState(this.getArguments());
        this.loadSimInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }



    /**
     * If inflation throws, the exception is printed and rootView is returned as it stands, null on
     * a first creation; with a null view the fragment has no view and onViewCreated is not called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.rootView = inflater.inflate(R.layout.fragment_sim2, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.rootView;
    }




    /**
     * Rebuilds simList from the current telephony state and fills the views from the entry at slot
     * when it exists. Any exception, such as a denied permission, is printed and ends the
     * load with the views unchanged.
     */
    @TargetApi(23)
    public final void loadSimInfo() {
        // Cleared first so entries from an earlier load never mix with the new ones; summaryList
        // is cleared only once a new summary is built.
        this.simList.clear();



        // The locals start empty, and roaming starts at "OFF", so a field that a branch never sets
        // reaches SimInfo as an empty string, which bindSummary shows as "-".
        try {
            String operatorName="";
            String countryIso="";
            String serialNumber="";
            String operatorCode="";
            int dataRoaming = 0;
            String IMEI = "";
            String NetworkType="";
            String dataRoamingStatus="OFF";
            String RSRP = "";



            // Below API 22, or when READ_PHONE_STATE is not granted, the first branch reads one
            // set of values from the default TelephonyManager; otherwise the else branch walks the
            // active subscriptions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || ContextCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                TelephonyManager tm = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);

                // Each getter result is trimmed directly, so a null return throws here and the
                // outer catch ends the load; getInt on a missing roaming setting also throws into
                // that catch.
                operatorName = tm.getSimOperatorName().toString().trim();
                countryIso = tm.getSimCountryIso().toString().trim();
                serialNumber= tm.getSimSerialNumber().toString().trim();
                operatorCode = tm.getNetworkOperator().toString().trim();
                dataRoaming = Settings.Secure.getInt(this.getContext().getContentResolver(), Settings.Global.DATA_ROAMING);

                tm.getDeviceId().trim();

                NetworkType = networkTypeName(getContext());


                // signal strength in dBm of the first cell
                List<CellInfo> cellInfoList = tm.getAllCellInfo();
                // Only the first cell is examined; an empty list makes get(0) throw into the outer
                // catch, and an unregistered first cell or another cell type leaves RSRP empty.
                if (cellInfoList != null) {
                    if (cellInfoList.get(0).isRegistered()) {
                        if (cellInfoList.get(0) instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) tm.getAllCellInfo().get(0);
                            RSRP = String.valueOf(cellInfoWcdma.getCellSignalStrength().getDbm());
                        } else if (cellInfoList.get(0) instanceof CellInfoGsm) {
                            CellInfoGsm cellInfogsm = (CellInfoGsm) tm.getAllCellInfo().get(0);
                            RSRP = String.valueOf(cellInfogsm.getCellSignalStrength().getDbm());
                        } else if (cellInfoList.get(0) instanceof CellInfoLte) {
                            CellInfoLte cellInfolte = (CellInfoLte) tm.getAllCellInfo().get(0);
                            RSRP = String.valueOf(cellInfolte.getCellSignalStrength().getDbm());
                        }
                    }
                }


                if(tm.getLine1Number()!=null &&  tm.getLine1Number().trim().length()>0) {
                    tm.getLine1Number();
                }

                // Any value other than 0 or 1 keeps the initial "OFF".
                if(dataRoaming==0){
                    dataRoamingStatus="OFF";
                }else if(dataRoaming==1){
                    dataRoamingStatus="ON";
                }


                lastSimInfo = new SimInfo();
                lastSimInfo.operatorName = operatorName;
                lastSimInfo.countryIso = countryIso;
                lastSimInfo.serialNumber=serialNumber;
                lastSimInfo.operatorCode = operatorCode;
                lastSimInfo.networkType= NetworkType;
                lastSimInfo.dataRoaming = dataRoamingStatus;
                lastSimInfo.signalStrength= RSRP;
                simList.add(lastSimInfo);

                // This branch adds exactly one entry and returns before the summary step, so that
                // entry never reaches the views.
                return;

            }else{
                // SDK_INT is at least LOLLIPOP_MR1 (API level 22) here
                SubscriptionManager sam = SubscriptionManager.from(this.getContext());


                // A null return makes size() throw into the outer catch; an empty list adds no
                // entries, so nothing is bound.
                List<SubscriptionInfo> sil = sam.getActiveSubscriptionInfoList();


                // Index i is the position in both simList and the serving-cell list used for the
                // signal, so the two stay aligned only while both follow slot order.
                for (int i = 0; i < sil.size(); i++) {

                    operatorName = sil.get(i).getCarrierName().toString().trim();
                    countryIso = sil.get(i).getCountryIso().toString().trim();
                    serialNumber = sil.get(i).getIccId().toString().trim();
                    // MCC and MNC are joined as plain ints with no padding, so MCC 404 with MNC 5
                    // gives "4045".
                    operatorCode = sil.get(i).getMcc() + "" + sil.get(i).getMnc();



                    dataRoaming = sil.get(i).getDataRoaming();
                    if(sil.get(i).getNumber()!=null &&  sil.get(i).getNumber().trim().length()>0) {
                        sil.get(i).getNumber().toString().trim();
                    }

                    // Values other than 0 and 1 keep the status from the previous subscription, or
                    // "OFF" on the first pass.
                    if(dataRoaming==0){
                        dataRoamingStatus="OFF";
                    }else if(dataRoaming==1){
                        dataRoamingStatus="ON";
                    }

                    TelephonyManager tm = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // The IMEI is always read from this fragment's slot, the same slot the summary
                    // shows, and it is read again on every pass. A slot without one, or a platform
                    // that keeps it from ordinary apps (Android 10 and later), leaves it empty.
                    try {
                        tm.getDeviceId(0);
                        IMEI = tm.getDeviceId(slot);
                    } catch (SecurityException e) {
                        // Catching the SecurityException here keeps a refused IMEI read from
                        // ending the whole load; the null becomes "" on the next line.
                        IMEI = null;
                    }
                    IMEI = IMEI == null ? "" : IMEI.trim();

                    // networkTypeName reads the default TelephonyManager, so every subscription
                    // gets the same label.
                    NetworkType = networkTypeName(getContext());


                    // signal strength in dBm of the serving cell at this subscription's index
                    RSRP = "";
                    List<CellInfo> cellInfoList = tm.getAllCellInfo();
                    if (cellInfoList != null) {
                        // The list holds neighbour cells too, in any place: only the registered
                        // (serving) cells, one a SIM in slot order, are indexed.
                        List<CellInfo> servingCells = new ArrayList<>();
                        for (CellInfo cellInfo : cellInfoList) {
                            if (cellInfo.isRegistered()) {
                                servingCells.add(cellInfo);
                            }
                        }
                        cellInfoList = servingCells;
                    }
                    // Example: cells [LTE registered, LTE neighbour, GSM registered] filter to
                    // [LTE, GSM], so pass 0 reads the LTE dBm and pass 1 the GSM dBm. With a null
                    // list or fewer serving cells than i+1, RSRP stays at the empty value it was
                    // reset to above.
                    if (cellInfoList != null && cellInfoList.size() > i) {
                        if (cellInfoList.get(i).isRegistered()) {
                            // Only WCDMA, GSM and LTE cells give a value; a serving cell of any
                            // other type, such as CDMA, leaves RSRP empty.
                            if (cellInfoList.get(i) instanceof CellInfoWcdma) {
                                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfoList.get(i);
                                RSRP = String.valueOf(cellInfoWcdma.getCellSignalStrength().getDbm());
                            } else if (cellInfoList.get(i) instanceof CellInfoGsm) {
                                CellInfoGsm cellInfogsm = (CellInfoGsm) cellInfoList.get(i);
                                RSRP = String.valueOf(cellInfogsm.getCellSignalStrength().getDbm());
                            } else if (cellInfoList.get(i) instanceof CellInfoLte) {
                                CellInfoLte cellInfolte = (CellInfoLte) cellInfoList.get(i);
                                RSRP = String.valueOf(cellInfolte.getCellSignalStrength().getDbm());
                            }
                        }
                    }


                    // A new object per pass keeps each simList entry separate; the IMEI is not
                    // stored in SimInfo but stays in the local for the summary.
                    lastSimInfo = new SimInfo();
                    lastSimInfo.operatorName = operatorName;
                    lastSimInfo.countryIso = countryIso;
                    lastSimInfo.serialNumber=serialNumber;
                    lastSimInfo.operatorCode = operatorCode;
                    lastSimInfo.networkType= NetworkType;
                    lastSimInfo.dataRoaming = dataRoamingStatus;
                    lastSimInfo.signalStrength= RSRP;
                    simList.add(lastSimInfo);

                }


            }

            // this fragment shows the SIM of its slot
            if (this.simList.size() > slot) {

                // Reached only with at least slot+1 entries, two here, which only the subscription
                // branch can produce; clearing leaves this summary as the single entry bindSummary
                // reads.
                summaryList.clear();

                summary = new SimSummary2();
                summary.operatorName = simList.get(slot).operatorName;
                summary.countryIso = simList.get(slot).countryIso;
                summary.serialNumber = simList.get(slot).serialNumber;
                summary.operatorCode = simList.get(slot).operatorCode;
                summary.networkType = simList.get(slot).networkType;
                summary.dataRoaming = simList.get(slot).dataRoaming;
                // IMEI holds the value from the last loop pass; since every pass reads the same
                // slot, it belongs to the summarised SIM.
                summary.imei = IMEI;
                summary.signalStrength= simList.get(slot).signalStrength.trim();




                summaryList.add(summary);

                bindSummary();
            }

        } catch (Exception e) {
            // Printing and continuing here means a failure mid-load leaves simList partly filled
            // and the views unchanged.
            e.printStackTrace();
        }
    }



    /**
     * Receives the arguments bundle from onViewCreated; with an empty body nothing is restored.
     */
    public void onRestoreState(Bundle savedInstanceState) {

    }




    /**
     * Copies summaryList's first entry into the bound views, writing "-" for each empty field. An
     * empty summaryList writes nothing. It needs onViewCreated to have run and every summary field
     * to be non-null, since length() or toUpperCase() is called on each.
     */
    public final void bindSummary() {
        String signal = "", imeiNumber = "", sr_number = "", operator_name = "", operator_code = "", network_type = "", country_iso_name = "", data_roaming = "";
        if (this.summaryList.size() > 0) {
            signal = this.summaryList.get(0).signalStrength;
            imeiNumber = this.summaryList.get(0).imei;
            sr_number = this.summaryList.get(0).serialNumber;
            operator_name = this.summaryList.get(0).operatorName;
            operator_code = this.summaryList.get(0).operatorCode;
            network_type = this.summaryList.get(0).networkType;
            // Upper-casing happens before the empty check, so "in" shows as "IN" and "" still
            // shows "-".
            country_iso_name = this.summaryList.get(0).countryIso.toUpperCase();
            data_roaming = this.summaryList.get(0).dataRoaming;


            // An empty signal shows "-", like the other fields. A present value gets the " Dbm"
            // suffix, so "-85" shows as "-85 Dbm".
            String s_signal = "-";
            String s_imei = "-";
            String s_sr_number = "-";
            String s_operator_name = "-";
            String s_operator_code = "-";
            String s_network_type = "-";
            String s_country_iso_name = "-";
            String s_data_roaming = "-";

            if (signal.length() != 0) {
                s_signal = signal + " Dbm";
            }
            if (imeiNumber.length() != 0) {
                s_imei = imeiNumber;
            }
            if (sr_number.length() != 0) {
                s_sr_number = sr_number;
            }
            if (operator_name.length() != 0) {
                s_operator_name = operator_name;
            }
            if (operator_code.length() != 0) {
                s_operator_code = operator_code;
            }
            if (network_type.length() != 0) {
                s_network_type = network_type;
            }
            if (country_iso_name.length() != 0) {
                s_country_iso_name = country_iso_name;
            }
            if (data_roaming.length() != 0) {
                s_data_roaming = data_roaming;
            }

            this.signalView.setText(s_signal);
            this.imeiView.setText(s_imei);

            this.serialView.setText(s_sr_number);
            this.operatorView.setText(s_operator_name);
            this.operatorCodeView.setText(s_operator_code);
            this.networkTypeView.setText(s_network_type);
            this.countryIsoView.setText(s_country_iso_name);
            this.dataRoamingView.setText(s_data_roaming);

        }
    }



    /**
     * Maps the device's current network type to a generation label; for example NETWORK_TYPE_HSPAP
     * gives "3G". Any type not listed in the switch, including NETWORK_TYPE_UNKNOWN and NR,
     * returns "Unknown".
     */
    @SuppressLint("WrongConstant")
    public String networkTypeName(Context context) {
        TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int n = teleMan.getNetworkType();
        switch (n) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
        }
        return "Unknown";
    }




    /**
     * Any Exception from the superclass teardown is caught and dropped, so it does not leave this
     * method.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.toString();
        }
    }


}
