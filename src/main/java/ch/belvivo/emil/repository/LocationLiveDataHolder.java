package ch.belvivo.emil.repository;

/**
 * Holds a shared {@link LocationLiveData} instance.
 */
public final class LocationLiveDataHolder {

    public static final LocationLiveDataHolder instance = new LocationLiveDataHolder();

    /**
     * Created once when the class loads; every user shares this single instance.
     */
    public static final LocationLiveData locationLiveData = new LocationLiveData();

}
