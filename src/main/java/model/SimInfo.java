package model;

/**
 * One active SIM, as SimInfoFragment2 reads it.
 */
public class SimInfo {
    public String operatorName;
    public String countryIso;
    public String serialNumber;
    public String operatorCode;
    public String networkType;
    public String dataRoaming;
    public String signalStrength;
}
