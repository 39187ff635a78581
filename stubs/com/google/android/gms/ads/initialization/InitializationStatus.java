// Stand-in for the ads service's initialisation status.
package com.google.android.gms.ads.initialization;

/**
 * No methods here; the library's has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
