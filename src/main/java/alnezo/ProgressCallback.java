/*
 * Declares a callback interface that receives an integer progress value through onProgress.
 */
package alnezo;

public interface ProgressCallback {
    void onProgress(int progress);
}
