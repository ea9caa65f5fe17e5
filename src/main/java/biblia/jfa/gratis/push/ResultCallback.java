/*
 * Receives ApiRegistrar's server reply text, or null on failure.
 */
package biblia.jfa.gratis.push;

interface ResultCallback {
    void onResult(String response);
}
