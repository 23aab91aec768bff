package com.lorvevia.ergedd.dlna;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * The app's UPnP service, bound by DLNAHelper to find and control casting devices.
 */
public class DLNAService extends AndroidUpnpServiceImpl {
}
