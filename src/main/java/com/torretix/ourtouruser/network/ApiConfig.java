/*
 * Holds three mutable static base URLs, each ending in '?' so callers append query strings
 * directly.
 */
package com.torretix.ourtouruser.network;

//set services
public class ApiConfig {
    public static String serviceUrl = "https://backend.example/api/ws/service.php?";
    public static String tripPdfUrl = "https://travel-portal.example/app/adminportal/admin/trip_pdf.php?";
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/json?";

}
