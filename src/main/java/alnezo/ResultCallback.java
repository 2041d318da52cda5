/*
 * Receives one integer result code, such as BlockCollectTask's codes from -5 to 0.
 */
package alnezo;

public interface ResultCallback {

    void onResult(int resultCode);
}
