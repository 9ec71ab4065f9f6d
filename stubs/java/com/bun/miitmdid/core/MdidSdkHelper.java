// Stand-in for the MSA OAID device-identifier SDK (not served by any registry), which reads the
// device's advertising ids. This plain stand-in accepts any non-empty certificate, answers
// 1008616 (certificate error) without one, and otherwise hands the listener one random id per
// process as the device's OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
    public static final int INIT_INFO_RESULT_OK = 1008610;
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static boolean certAccepted;

    public static boolean InitCert(Context context, String cert) {
        certAccepted = cert != null && !cert.isEmpty();
        return certAccepted;
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (!certAccepted) {
            return INIT_ERROR_CERT_ERROR;
        }
        listener.onSupport(new IdSupplier() {
            public boolean isSupported() {
                return true;
            }

            public boolean isLimited() {
                return false;
            }

            public String getOAID() {
                return DEVICE_ID;
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }
        });
        return INIT_INFO_RESULT_OK;
    }
}
