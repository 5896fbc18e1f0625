/*
 * Bundles a name, a client builder and a client key into one immutable descriptor, typed by the
 * options its builder accepts. The constructor's type parameter C ties the builder's client type
 * to the key's client type, so a key for one client type cannot be paired with a builder for
 * another. ClientBuilder offers two build overloads. The legacy one forwards to the other, which
 * throws unless a subclass overrides it. Client lists the connection, sign-in, scope and feature
 * queries a built client must answer.
 */
package api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ApiClientKey<O extends ApiClientKey.Options> {
    /**
     * The wildcard hides the client type that the constructor matched against clientBuilder's.
     */
    public final ClientKey<?> clientKey;
    public final ClientBuilder<?, O> clientBuilder;
    public final String name;

    public abstract static class ClientBuilder<T extends Client, O> extends ClientBuilderBase<T, O> {
        @Deprecated
        public T buildClientLegacy(Context context, Looper looper, ClientSettings clientSettings, O options, AnyClient.ConnectionCallbacks connectionCallbacks, AnyClient.ConnectionFailedCallbacks connectionFailedCallbacks) {
            // The legacy overload can delegate because ConnectionCallbacks and
            // ConnectionFailedCallbacks extend the internal ConnectionCallbacks and OnConnectionFailedListener.
            return buildClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedCallbacks);
        }

        public T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options, com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener connectionFailedCallbacks) {
            // Both overloads end here, so a builder that overrides neither fails on every build
            // call.
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    public abstract static class ClientBuilderBase<T extends ClientBase, O> {
    }

    public static class KeyBase<C extends ClientBase> {
    }

    /**
     * Declares no members and no equals, so two keys compare equal only when they are the same
     * instance.
     */
    public static final class ClientKey<C extends Client> extends KeyBase<C> {
    }

    public interface ClientBase {
    }

    /**
     * HasAccount and HasGoogleAccount are sub-interfaces for options that carry an Account or a
     * GoogleSignInAccount.
     */
    public interface Options {
        public interface HasAccount extends Options {
            Account getAccount();
        }

        public interface HasGoogleAccount extends Options {
            GoogleSignInAccount getGoogleSignInAccount();
        }
    }

    public interface Client extends ClientBase {
        void disconnect(String reason);

        void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes);

        boolean isConnecting();

        int getMinVersion();

        void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks);

        boolean providesSignIn();

        void onSignOut(BaseGmsClient.SignOutCallbacks callbacks);

        com.google.android.gms.common.Feature[] getFeatures();

        String getLastDisconnectMessage();

        boolean requiresSignIn();

        boolean isConnected();

        String getEndpointName();

        Set<Scope> getScopes();
    }

    /**
     * Fields are assigned once here and are final, so a descriptor never changes after
     * construction.
     */
    public <C extends Client> ApiClientKey(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
