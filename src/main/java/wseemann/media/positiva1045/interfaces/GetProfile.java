/*
 * Callback through which Cliente.GetProfile delivers the downloaded profile.
 */
package wseemann.media.positiva1045.interfaces;

import wseemann.media.positiva1045.Models.Cliente;

public interface GetProfile {
    void SetProfile(Cliente cliente);
}
