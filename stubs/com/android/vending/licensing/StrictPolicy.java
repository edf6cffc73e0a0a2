// Stand-in for the Market licensing library's StrictPolicy: an empty marker object that
// LicenseChecker accepts and ignores.
package com.android.vending.licensing;

public class StrictPolicy {
}
