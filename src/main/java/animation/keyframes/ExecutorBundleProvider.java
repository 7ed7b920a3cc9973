/*
 * Builds a new ExecutorBundle on each get() call by asking four other InstanceProviders for an
 * executor, a data store, an API client and a config, in that order.
 */
package animation.keyframes;

import java.util.concurrent.Executor;

import bundle.ApiClient;
import bundle.ExecutorBundle;
import config.Config;
import data.DataStore;
import provider.InstanceProvider;

public class ExecutorBundleProvider implements InstanceProvider {

    /**
     * These are typed as Object, so each is cast to InstanceProvider only inside get(); a wrong
     * type fails with ClassCastException there, not at construction.
     */
    public final Object executorProvider;
    public final Object dataProvider;
    public final Object apiProvider;
    public final Object configProvider;

    public ExecutorBundleProvider(Object executorProvider, Object dataProvider, Object apiProvider, Object configProvider) {
        this.executorProvider = executorProvider;
        this.dataProvider = dataProvider;
        this.apiProvider = apiProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        Executor executor = (Executor) ((InstanceProvider) executorProvider).get();
        DataStore dataStore = (DataStore) ((InstanceProvider) dataProvider).get();
        ApiClient apiClient = (ApiClient) ((InstanceProvider) apiProvider).get();
        Config config = (Config) ((InstanceProvider) configProvider).get();
        return new ExecutorBundle(executor, dataStore, apiClient, config);
    }
}
