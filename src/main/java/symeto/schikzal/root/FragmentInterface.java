package symeto.schikzal.root;

/**
 * A fragment shown over a FragmentedActivity, which can be asked to cancel itself.
 */
public interface FragmentInterface {
    /**
     * Called on back and by requestFragmentsCancel for every such fragment, active or not.
     */
    void requestCancel();
    /**
     * While true, the fragment blocks OK and the options menu of its activity.
     */
    boolean isActive();
}
