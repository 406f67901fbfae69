package th.co.zaltefen.fungus.management.callback;

/**
 * Interface to start a service queued in FungusServiceManagement.
 *
 */
public interface IServiceManagement {

    void onStartRequest();
}
