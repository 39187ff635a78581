package androidx.lifecycle.runtime;

public final class R {
    /** Stores Resource Ids of views that conform to LifecycleOwner */
    public static final class id {
        /**
         * Resource id used as a view tag key; the value must match the generated resource table.
         */
        public static final int view_tree_lifecycle_owner = 2131165411;
    }
}
