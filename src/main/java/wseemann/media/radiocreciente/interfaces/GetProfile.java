/*
 * Callback through which Cliente.GetProfile delivers the fetched profile once its background
 * request has ended.
 */
package wseemann.media.radiocreciente.interfaces;

import wseemann.media.radiocreciente.Models.Cliente;

public interface GetProfile {
    public void SetProfile(Cliente cliente);
}
