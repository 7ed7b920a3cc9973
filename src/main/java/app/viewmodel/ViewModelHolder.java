package app.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Abstract holder for an owner's view models. The only way to get one here is create().
 */
public abstract class ViewModelHolder {

    public static <T extends LifecycleOwner & ViewModelStoreOwner>
            ViewModelHolder create(T owner) {
        // The owner must be both LifecycleOwner and ViewModelStoreOwner. Its own view-model store
        // backs the returned holder.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(
            String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
