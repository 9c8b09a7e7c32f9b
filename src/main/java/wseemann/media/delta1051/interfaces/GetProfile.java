/*
 * Callback that receives the filled Cliente once the profile fetch finishes.
 */
package wseemann.media.delta1051.interfaces;

import wseemann.media.delta1051.Models.Cliente;

public interface GetProfile {
    void SetProfile(Cliente c);
}
