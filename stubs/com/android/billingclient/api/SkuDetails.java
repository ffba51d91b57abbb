// Stand-in for Google Play's billing library, which no registry here serves: see README.md.
package com.android.billingclient.api;

public class SkuDetails {
}
