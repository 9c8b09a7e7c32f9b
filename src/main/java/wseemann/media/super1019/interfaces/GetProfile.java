/*
 * Callback that receives the Cliente filled by Cliente.GetProfile, on the UI thread.
 */
package wseemann.media.super1019.interfaces;

import wseemann.media.super1019.Models.Cliente;

public interface GetProfile {
    void SetProfile(Cliente cliente);
}
