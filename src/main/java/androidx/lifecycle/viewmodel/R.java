package androidx.lifecycle.viewmodel;

public final class R {
    /** Contains resource ids of views that conform to ViewModelStoreOwner */
    public static final class id {
        /**
         * Resource id used as a view tag key; the value must match the generated resource table.
         */
        public static final int view_tree_view_model_store_owner = 2131165413;
    }
}
