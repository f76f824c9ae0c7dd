// Stands in for the ads wrapper library's AdLoadListener.
package adloader;

public interface AdLoadListener {
    void adLoaded(int adIndex);

    void adLoadFailed(String errorMessage);
}
