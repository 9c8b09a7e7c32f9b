package wseemann.media.genesis1061.interfaces;

import wseemann.media.genesis1061.Models.Cliente;

/**
 * Receives the Cliente filled by Cliente.GetProfile, on the UI thread.
 */
public interface GetProfile {
    public void SetProfile(Cliente cliente);
}
