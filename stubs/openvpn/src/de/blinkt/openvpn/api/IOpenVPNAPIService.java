// Stand-in for the remote API of "OpenVPN for Android" (package de.blinkt.openvpn), an AIDL interface
// that another app serves. Only the members that app/tunnel calls; a plain Binder-backed interface
// with no VPN behind it: bound to nothing, it refuses to start a tunnel.
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {
    /** Intent the user must confirm before this app may control OpenVPN, or null when allowed. */
    Intent prepare(String packageName) throws RemoteException;

    /** Intent to grant VpnService permission to OpenVPN, or null when granted. */
    Intent prepareVPNService() throws RemoteException;

    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static IOpenVPNAPIService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("de.blinkt.openvpn.api.IOpenVPNAPIService");
            if (local instanceof IOpenVPNAPIService) return (IOpenVPNAPIService) local;
            // A remote binder would be proxied through transact(); the stand-in has no other app to reach.
            return new Stub() {
                @Override public Intent prepare(String packageName) { return null; }
                @Override public Intent prepareVPNService() { return null; }
                @Override public void startVPN(String inlineConfig) throws RemoteException {
                    throw new RemoteException("OpenVPN for Android is not reachable");
                }
                @Override public void disconnect() { }
            };
        }

        @Override public IBinder asBinder() { return this; }
    }
}
