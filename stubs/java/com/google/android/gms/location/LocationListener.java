// Plain stand-in for Play services location (com.google.android.gms), whose client needs the Play services app
// (absent here, so a real client never connects): receives location updates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
