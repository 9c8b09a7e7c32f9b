/*
 * Receives the Cliente built by Cliente.GetProfile on the main thread.
 */
package wseemann.media.radhe.interfaces;

import wseemann.media.radhe.Models.Cliente;

public interface GetProfile {




    public abstract void SetProfile(Cliente cliente);

}
