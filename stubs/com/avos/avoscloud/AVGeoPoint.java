// Stand-in for LeanCloud's AVGeoPoint: in-process store, see README.
package com.avos.avoscloud;

/** A latitude/longitude pair stored as a field value. */
public class AVGeoPoint {
  final double latitude;
  final double longitude;

  public AVGeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
