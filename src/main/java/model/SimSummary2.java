package model;

/**
 * The SIM shown by a SIM fragment, with the IMEI of its slot.
 */
public class SimSummary2 extends SimInfo {
    public String imei;
}
