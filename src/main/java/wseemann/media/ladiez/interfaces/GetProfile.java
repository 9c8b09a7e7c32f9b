/*
 * Callback that receives the filled Cliente from Cliente.GetProfile.
 */
package wseemann.media.ladiez.interfaces;

import wseemann.media.ladiez.Models.Cliente;

public interface GetProfile {

    public void SetProfile(Cliente cliente);
}
