// Stand-in for the ad service's future callback: one result or one failure.
package com.google.android.gms.internal.ads;

public interface Fy {
    void O(Throwable error);

    void zzb(Object result);
}
