// Plain stand-in for Play services location (com.google.android.gms), whose client needs the Play services app
// (absent here, so a real client never connects): an API a client is built with.
package com.google.android.gms.common.api;

public final class Api {
}
