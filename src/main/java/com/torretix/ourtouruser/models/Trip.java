/*
 * Holds one trip as nineteen public string fields, set together by the constructor and open to
 * change afterwards, since none is final.
 */
package com.torretix.ourtouruser.models;

public class Trip {
    public String tripId;
    public String date;
    public String monthYear;
    public String time;
    public String startLocation;
    public String endLocation;
    public String tripStartDate;
    public String tripEndDate;
    public String tripStartTime;
    public String tripEndTime;
    public String typeOfVehicle;
    public String packageId;
    public String packageName;
    public String viaFromTo;
    /**
     * The distance is kept as text, so callers must parse it before doing arithmetic; the same
     * holds for the reading and the advance amount.
     */
    public String approxKms;
    public String pickupPoint;
    public String tripStartReading;
    public String tripType;
    public String advanceAmount;

    /**
     * All parameters are strings taken by position, so two swapped arguments still compile.
     * Nothing is checked, so null or empty values are stored exactly as given.
     */
    public Trip(String tripId, String date, String monthYear, String time, String startLocation, String endLocation, String tripStartDate, String tripEndDate, String tripStartTime, String tripEndTime, String typeOfVehicle, String packageId, String packageName, String viaFromTo, String approxKms, String pickupPoint, String tripStartReading, String tripType, String advanceAmount) {
        this.tripId = tripId;
        this.date = date;
        this.monthYear = monthYear;
        this.time = time;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.tripStartDate = tripStartDate;
        this.tripEndDate = tripEndDate;
        this.tripStartTime = tripStartTime;
        this.tripEndTime = tripEndTime;
        this.typeOfVehicle = typeOfVehicle;
        this.packageId = packageId;
        this.packageName = packageName;
        this.viaFromTo = viaFromTo;
        this.approxKms = approxKms;
        this.pickupPoint = pickupPoint;
        this.tripStartReading = tripStartReading;
        this.tripType = tripType;
        this.advanceAmount = advanceAmount;
    }
}
