// Stand-in for the AMap SDK's SupportMapFragment: a support Fragment; the app only declares it
// and calls its inherited onDestroy.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
